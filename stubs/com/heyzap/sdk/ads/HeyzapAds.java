// Stand-in for the Heyzap ad SDK, which no registry here serves: starting it does nothing.
package com.heyzap.sdk.ads;

import android.app.Activity;

public class HeyzapAds {

	public static void start(String publisherId, Activity activity) {
	}
}
