/*
 * Shows numbered help text from the help_content string array, with a banner and an interstitial
 * that shows as soon as it loads. initialized fills the header and wires the bottom icons. It then
 * inflates one help_row per array entry and appends it to the container in order.
 */
package com.cyvidor.seeratunnabi.quran.hadees;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.cyvidor.seeratunnabi.quran.hadees.utils.UtilAds;

public class HelpActivity extends Activity  implements View.OnClickListener {

	TextView title;
	ImageView b_home, b_list, b_info, b_help;
	private PublisherInterstitialAd interstitialAd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help);
		BannerAdmob();
		InterstitialAdmob();
		initialized();

	}
	/**
	 * Expects content to be set already, since every lookup here reads the help layout.
	 */
	private void initialized() {
		title = (TextView) findViewById(R.id.headerTitle);
		title.setText(getString(R.string.app_name));
		b_home = (ImageView) findViewById(R.id.img_home);
		b_list = (ImageView) findViewById(R.id.img_list);
		b_info = (ImageView) findViewById(R.id.img_info);
		b_help = (ImageView) findViewById(R.id.img_help);

		b_home.setOnClickListener(this);
		b_list.setOnClickListener(this);
		b_info.setOnClickListener(this);
		b_help.setOnClickListener(this);

		String[] helpContent = getResources().getStringArray(R.array.help_content);
		ViewGroup container = (ViewGroup) findViewById(R.id.container);
		// Rows are appended at index getChildCount, so they keep array order; an empty array adds
		// no rows.
		for (int i = 0; i < helpContent.length; i++) {
			String content = helpContent[i];
			View layout = LayoutInflater.from(this).inflate(R.layout.help_row, null);
			((TextView) layout.findViewById(R.id.text)).setText((i + 1) + "- " + content);
			// Only the last row shows its separator; with three entries, only the row for i == 2
			// does.
			if (i == (helpContent.length - 1)) {
				layout.findViewById(R.id.separator).setVisibility(View.VISIBLE);
			}
			container.addView(layout, container.getChildCount());
		}
	}

	public void BannerAdmob() {
		AdView adView = (AdView) this.findViewById(R.id.adViewhelp);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}
	
	/**
	 * The listener shows the ad from onAdLoaded, so it appears whenever loading finishes; the
	 * isLoaded check guards the show call.
	 */
	public void InterstitialAdmob() {
		interstitialAd = new PublisherInterstitialAd(this);
		interstitialAd.setAdUnitId(UtilAds.ADMOBINID);
		PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);

		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {

				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		// Tapping an icon starts its activity; unlisted ids fall through to default.
		switch (v.getId()) {
		case R.id.img_info:
			startActivity(new Intent(this, InfoActivity.class));
			break;
		case R.id.img_list:
			startActivity(new Intent(this, CategoryListActivity.class));
			break;
		case R.id.img_home:
			startActivity(new Intent(this, HomeActivity.class));
			break;

		default:
			break;
		}
	}

}
