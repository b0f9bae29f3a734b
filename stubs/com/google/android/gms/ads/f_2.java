package com.google.android.gms.ads;

/** Stand-in for the ad library's ad sizes; no ad service is reached. */
public final class f_2 {

	/** The size that fits the screen width. */
	public static final f_2 g = new f_2();
}
