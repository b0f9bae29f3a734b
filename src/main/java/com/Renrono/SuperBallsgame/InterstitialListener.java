/*
 * Ad listener holding one Main, so that the close callback can reach that activity when an ad
 * ends.
 */
package com.Renrono.SuperBallsgame;

import com.google.android.gms.ads.a_2;

final class InterstitialListener extends a_2 {

	private Main owner;

	InterstitialListener(Main main) {
		owner = main;
	}

	@Override
	public final void a() {
		// Re-hides the system bars once the full-screen ad has closed.
		owner.hideSystemUi();
	}

}
