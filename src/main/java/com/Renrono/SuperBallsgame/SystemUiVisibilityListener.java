/*
 * Re-applies Main's immersive full-screen flags whenever system bar visibility changes, so
 * revealed bars hide again.
 */
package com.Renrono.SuperBallsgame;

import android.view.View;

final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {

	private Main owner;

	SystemUiVisibilityListener(Main main) {
		owner = main;
	}

	@Override
	public final void onSystemUiVisibilityChange(int visibility) {
		owner.hideSystemUi();
	}

}
