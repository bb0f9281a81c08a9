package com.cyvidor.seeratunnabi.quran.hadees.utils;

/**
 * Ad ids handed to the ad SDKs. These are placeholders, not live ids.
 */
public class UtilAds {
	public static final String APPNEXTID = "appnext-placeholder-id";
	public static final String ADMOBINID = "admob-interstitial-placeholder-id";
	public static final String HEYZEBID = "heyzap-placeholder-id";
}
