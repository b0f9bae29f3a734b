/*
 * Scores live only in the client's map, so nothing reaches a server, and the span and collection
 * given to a load are ignored.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.b.a.a.a;

/**
 * Stand-in for the games library's leaderboards. No game server is reached: scores stay in the
 * signed-in client.
 */
public final class c_2 {

	public static final class e {

		/** Submits a score; the leaderboard keeps the best. */
		public static void a(a.Client client, String id, long score) {
			Long best = client.scores.get(id);
			if (best == null || score > best)
				client.scores.put(id, score);
		}

		/** The Intent that shows the leaderboard. */
		public static Intent a(a.Client client, String id) {
			return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboard", id);
		}

		/** Loads the player's own score for the given time span and collection. */
		public static PendingScore a(a.Client client, String id, int span, int collection) {
			return new PendingScore(client.scores.get(id));
		}
	}

	public interface ScoreCallback {
		/** Receives the player's score, or null when there is none. */
		void a(Long score);
	}

	public static final class PendingScore {
		private final Long score;

		PendingScore(Long score) {
			this.score = score;
		}

		public void a(ScoreCallback callback) {
			callback.a(score);
		}
	}
}
