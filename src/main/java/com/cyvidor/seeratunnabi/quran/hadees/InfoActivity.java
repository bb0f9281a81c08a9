/*
 * About screen with share, rate, feedback and more-apps buttons plus the shared bottom icons.
 * onCreate starts Heyzap and fetches and displays its interstitial, then loads a banner. It then
 * wires every button to the single onClick switch, which builds an intent per button id and wraps
 * it in a chooser.
 */
package com.cyvidor.seeratunnabi.quran.hadees;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.InterstitialAd;
import com.cyvidor.seeratunnabi.quran.hadees.utils.UtilAds;

public class InfoActivity extends Activity implements View.OnClickListener {
	/**
	 * Share, feedback, rate and more-apps buttons, all routed to onClick.
	 */
	Button app_share, app_feedback, app_rate, more_apps;
	Intent shareIntent;
	TextView title;
	ImageView b_home, b_list, b_info, b_help;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);
		// Started before the interstitial calls so they run with the id from UtilAds.
		HeyzapAds.start(UtilAds.HEYZEBID,this);
		//initialize the fullscreen ad.
		
		InterstitialAd.fetch();
		InterstitialAd.display(this);

		// Banner and view wiring both need the about layout that setContentView inflated above.
		BannerAdmob();
		initialized();

	}

	public void BannerAdmob() {
		AdView adView = (AdView) this.findViewById(R.id.adViewabout);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	private void initialized() {
		title = (TextView) findViewById(R.id.headerTitle);
		title.setText(getString(R.string.app_name));
		b_home = (ImageView) findViewById(R.id.img_home);
		b_list = (ImageView) findViewById(R.id.img_list);
		b_info = (ImageView) findViewById(R.id.img_info);
		b_help = (ImageView) findViewById(R.id.img_help);
		app_share = (Button) findViewById(R.id.button_share);
		app_feedback = (Button) findViewById(R.id.button_feedback);
		app_rate = (Button) findViewById(R.id.button_rate);
		more_apps = (Button) findViewById(R.id.button_apps);

		b_home.setOnClickListener(this);
		b_list.setOnClickListener(this);
		b_info.setOnClickListener(this);
		b_help.setOnClickListener(this);
		app_share.setOnClickListener(this);
		app_feedback.setOnClickListener(this);
		app_rate.setOnClickListener(this);
		more_apps.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.button_share:
			shareIntent = new Intent(Intent.ACTION_SEND);
			// The text is the app name, a colon, a line break, then the store details address
			// built from getPackageName, so it names whichever package is installed.
			final String app_content = getResources().getString(R.string.app_name) + ":\n"
					+ "https://play.google.com/store/apps/details?id=" + getPackageName();

			// The plain text type lets any app that accepts text/plain offer itself in the
			// chooser.
			shareIntent.setType("text/plain");

			shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));

			shareIntent.putExtra(Intent.EXTRA_TEXT, app_content);
			startActivity(Intent.createChooser(shareIntent, getString(R.string.share_chooser)));
			break;
		case R.id.button_rate:
			// Opens this app's own store page, since the id again comes from getPackageName.
			Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
			startActivity(Intent.createChooser(rate, getString(R.string.share_chooser)));
			break;
		case R.id.button_apps:
			Intent moreApps = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:\"examplepublisher\""));
			startActivity(Intent.createChooser(moreApps, getString(R.string.share_chooser)));
			break;
		case R.id.button_feedback:
			// ACTION_SENDTO with mailto data limits matches to email apps. Only the subject is
			// prefilled, and the chooser has an empty title.
			Intent feedbackIntent = new Intent(Intent.ACTION_SENDTO);
			String subjectLine = getString(R.string.app_name);
			feedbackIntent.setData(Uri.parse("mailto:feedback@mail.example"));
			feedbackIntent.putExtra(Intent.EXTRA_SUBJECT, subjectLine);
			startActivity(Intent.createChooser(feedbackIntent, ""));
			break;
		// The icon cases open the other screens as new activities; ids not listed fall through to
		// default.
		case R.id.img_help:
			startActivity(new Intent(this, HelpActivity.class));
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
