package com.google.android.gms.ads;

/** Stand-in for the ad library's ad request; no ad service is reached. */
public final class d_2 {

	/** The test-device id of emulators. */
	public static final String a = "TEST_EMULATOR";
}
