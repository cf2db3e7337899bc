// Stand-in for AdRequest of Google's Mobile Ads SDK, which no registry here serves: an ad
// request that holds nothing, since no ad is fetched.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
