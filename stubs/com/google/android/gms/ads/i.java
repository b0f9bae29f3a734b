/*
 * A load completes one main-loop turn later without any network, and c reports the close at once.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad library's interstitial. No ad service is reached: a load reports loading,
 * then loaded on the next turn of the main loop; showing it closes it at once.
 */
public final class i {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private a_2 listener;
	private boolean loading, loaded;

	public i(Context context) {
	}

	public void a(String unitId) {
	}

	public void a(a_2 listener) {
		this.listener = listener;
	}

	public void a(d_2 request) {
		loading = true;
		handler.post(new Runnable() {
			public void run() {
				loading = false;
				loaded = true;
			}
		});
	}

	/** Whether an ad is loaded. */
	public boolean a() {
		return loaded;
	}

	/** Whether an ad is loading. */
	public boolean b() {
		return loading;
	}

	/** Shows the loaded ad; the listener hears when it closes. */
	public void c() {
		loaded = false;
		if (listener != null)
			listener.a();
	}
}
