/*
 * Every method is empty, so nothing loads or shows.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** Stand-in for the ad library's banner view: it loads and shows no ad. */
public final class g extends View {

	public g(Context context) {
		super(context);
	}

	public void a(String unitId) {
	}

	public void a(f_2 size) {
	}

	public void a(d_2 request) {
	}

	public void a(a_2 listener) {
	}

	/** Destroys the banner. */
	public void d() {
	}
}
