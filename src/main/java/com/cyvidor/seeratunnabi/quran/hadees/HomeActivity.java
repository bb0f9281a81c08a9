/*
 * Home screen whose buttons lead to the category list, info, help and a store search for more
 * apps. onCreate requests a banner, loads an interstitial that shows itself once loaded, starts an
 * Appnext bubble, then wires the buttons. Pressing back loads another interstitial before the
 * default back handling runs.
 */
package com.cyvidor.seeratunnabi.quran.hadees;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.appnext.appnextsdk.Appnext;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.cyvidor.seeratunnabi.quran.hadees.utils.UtilAds;

public class HomeActivity extends Activity implements View.OnClickListener {

	ImageView b_list, b_about, b_help, b_more;
	private PublisherInterstitialAd interstitialAd;
	Appnext appnext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home);
		// Runs after setContentView because the banner view is looked up in the home layout.
		BannerAdmob();
		InterstitialAdmob();

		appnext = new Appnext(this);
		appnext.setAppID(UtilAds.APPNEXTID);
		appnext.showBubble();
		initialized();
	}

	public void InterstitialAdmob() {
		interstitialAd = new PublisherInterstitialAd(this);
		interstitialAd.setAdUnitId(UtilAds.ADMOBINID);
		PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);

		// Shows the ad the moment loading finishes, so the interstitial appears without any
		// further call.
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {

				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				}
			}
		});
	}

	public void BannerAdmob() {
		AdView adView = (AdView) this.findViewById(R.id.adViewhome);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	/**
	 * Must run after setContentView, since each button is found in the home layout.
	 */
	private void initialized() {
		b_more = (ImageView) findViewById(R.id.img_more);
		b_list = (ImageView) findViewById(R.id.img_list);
		b_about = (ImageView) findViewById(R.id.img_about);
		b_help = (ImageView) findViewById(R.id.img_help);

		b_more.setOnClickListener(this);
		b_list.setOnClickListener(this);
		b_about.setOnClickListener(this);
		b_help.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_more:
			// Wrapped in a chooser so the user picks which app handles the store search.
			Intent moreApps = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:\"examplepublisher\""));
			startActivity(Intent.createChooser(moreApps, getString(R.string.share_chooser)));
			break;
		case R.id.img_list:
			startActivity(new Intent(this, CategoryListActivity.class));
			break;
		case R.id.img_about:
			startActivity(new Intent(this, InfoActivity.class));
			break;
		case R.id.img_help:
			startActivity(new Intent(this, HelpActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Starts a fresh interstitial load, then super.onBackPressed finishes this activity as
		// usual; the ad appears only if that load completes.
		InterstitialAdmob();
		super.onBackPressed();
	}
}
