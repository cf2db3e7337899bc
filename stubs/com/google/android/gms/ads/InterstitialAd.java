// Stand-in for InterstitialAd of Google's Mobile Ads SDK, which no registry here serves: no
// network; it counts as loaded once loadAd is called, and show() only logs.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

	private String adUnitId;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest adRequest) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Logs even if loadAd never ran; the SDK shows nothing then.
	 */
	public void show() {
		Log.i("InterstitialAd", "shown " + adUnitId);
	}
}
