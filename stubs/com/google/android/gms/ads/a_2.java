package com.google.android.gms.ads;

/** Stand-in for the ad library's ad listener; no ad service is reached. */
public abstract class a_2 {

	/** Called when a full-screen ad has closed. */
	public abstract void a();
}
