// Stand-in for the Heyzap ad SDK's interstitial, which no registry here serves: it fetches and shows nothing.
package com.heyzap.sdk.ads;

import android.app.Activity;

public class InterstitialAd {

	public static void fetch() {
	}

	public static void display(Activity activity) {
	}
}
