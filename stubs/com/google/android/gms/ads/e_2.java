/*
 * b ignores the device id it is given.
 */
package com.google.android.gms.ads;

/** Stand-in for the ad library's ad request builder; no ad service is reached. */
public final class e_2 {

	/** Adds a test device; the stand-in serves no ads, test or real. */
	public e_2 b(String deviceId) {
		return this;
	}

	public d_2 a() {
		return new d_2();
	}
}
