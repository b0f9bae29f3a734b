/*
 * f marks the client signed in and calls c at once, while g clears the flag without calling d.
 */
package com.google.b.a.a;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the games library's sign-in helper activity. No sign-in service is reached: a sign-in
 * the player asks for succeeds at once, and the client keeps the player's leaderboard scores.
 */
public abstract class a extends Activity {

	private final Client client = new Client();

	/** Called when a sign-in succeeds. */
	public abstract void c();

	/** Called when a sign-in fails or the player signs out. */
	public abstract void d();

	public Client e() {
		return client;
	}

	/** A sign-in the player asked for. */
	public void f() {
		client.signedIn = true;
		c();
	}

	/** Signs out. */
	public void g() {
		client.signedIn = false;
	}

	public static final class Client {
		boolean signedIn;
		/** Best score per leaderboard id. */
		public final Map<String, Long> scores = new HashMap<String, Long>();

		/** Whether the player is signed in. */
		public boolean d() {
			return signedIn;
		}
	}
}
