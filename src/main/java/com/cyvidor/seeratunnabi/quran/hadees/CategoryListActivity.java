/*
 * Shows the top-level category list and opens AudioListActivity for the tapped category. onCreate
 * sets up the window, a banner and a Heyzap interstitial, and wires the bottom icons. It then has
 * DbHelperClass create the database before querying the category list into CursorDataAdapter. The
 * tapped row's id becomes the "categoryId" extra that AudioListActivity reads back.
 */
package com.cyvidor.seeratunnabi.quran.hadees;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.InterstitialAd;
import com.cyvidor.seeratunnabi.quran.hadees.database.DbHelperClass;
import com.cyvidor.seeratunnabi.quran.hadees.utils.UtilAds;

import java.io.IOException;

public class CategoryListActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

	DbHelperClass dbHandler;
	private Cursor cursor;
	CursorDataAdapter adapter;
	ListView listview;
	TextView title;
	Context c;
	ImageView b_home, b_list, b_info, b_help;
	private PublisherInterstitialAd interstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, since requestWindowFeature throws once content has been
		// set.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.category_list);
		BannerAdmob();
		// The SDK is started with the id from UtilAds before the interstitial is fetched and then
		// displayed.
		HeyzapAds.start(UtilAds.HEYZEBID, this);
		InterstitialAd.fetch();
		InterstitialAd.display(this);

		initialized();

		dbHandler = new DbHelperClass(CategoryListActivity.this);
		title = (TextView) findViewById(R.id.headerTitle);
		title.setText(getString(R.string.app_name));
		listview = (ListView) findViewById(R.id.list);
		// createDatabase runs before getCategoryList so the query has a database to read. If it
		// throws IOException, the trace is printed and the list gets no adapter, so it stays
		// empty.
		try {
			dbHandler.createDatabase();
			cursor = dbHandler.getCategoryList();
			adapter = new CursorDataAdapter(this, R.layout.category_row, cursor);
			listview.setAdapter(adapter);
			listview.setOnItemClickListener(this);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public class CursorDataAdapter extends CursorAdapter {
		TextView textView;
		private int layoutId;

		public CursorDataAdapter(Context context, int layoutId, Cursor cursor) {
			super(context, cursor);
			this.layoutId = layoutId;
		}

		@Override
		public void bindView(View layout, Context context, Cursor cursor) {
			// Each row shows only the "name" column; newView inflates category_row and fills it
			// through this same method.
			String name = cursor.getString(cursor.getColumnIndex("name"));
			textView = (TextView) layout.findViewById(R.id.name);
			textView.setText(name);

		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {

			View layout = LayoutInflater.from(context).inflate(layoutId, null);
			bindView(layout, context, cursor);
			return layout;
		}
	}

	/**
	 * Looks up the banner in the inflated layout, so it only works after setContentView.
	 */
	public void BannerAdmob() {
		AdView adView = (AdView) this.findViewById(R.id.adViewCatlist);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	private void initialized() {
		b_home = (ImageView) findViewById(R.id.img_home);
		b_list = (ImageView) findViewById(R.id.img_list);
		b_info = (ImageView) findViewById(R.id.img_info);
		b_help = (ImageView) findViewById(R.id.img_help);

		b_home.setOnClickListener(this);
		b_list.setOnClickListener(this);
		b_info.setOnClickListener(this);
		b_help.setOnClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Intent it = new Intent(CategoryListActivity.this, AudioListActivity.class);
		// id is the row's _id value, which CursorAdapter exposes, so the next screen can query
		// exactly that category.
		it.putExtra("categoryId", id);
		startActivity(it);
	}

	@Override
	public void onClick(View v) {
		// Each icon opens its screen as a new activity on top of this one; ids not listed fall
		// through to default and do nothing.
		switch (v.getId()) {
		case R.id.img_info:
			startActivity(new Intent(this, InfoActivity.class));
			break;
		case R.id.img_help:
			startActivity(new Intent(this, HelpActivity.class));
			break;
		case R.id.img_home:
			startActivity(new Intent(this, HomeActivity.class));
			break;

		default:
			break;
		}
	}

}
