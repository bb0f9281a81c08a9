/*
 * Lists the audio entries of one category and opens the player for the tapped entry. onCreate sets
 * up the window and ads, then initialized does the data work. It reads the category id from the
 * launching intent, looks up the category name for the header, and binds the category's audio
 * cursor to the list through AudioCursorAdapter. onItemClick hands the player the tapped row id
 * and position plus the id list built from that cursor, so the player gets the whole category at
 * once. The bottom icons jump to the other screens.
 */
package com.cyvidor.seeratunnabi.quran.hadees;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.appnext.appnextsdk.Appnext;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.cyvidor.seeratunnabi.quran.hadees.database.DbHelperClass;
import com.cyvidor.seeratunnabi.quran.hadees.utils.UtilAds;

import java.util.ArrayList;

public class AudioListActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Static, so any reader sees the value stored by the most recently initialized instance; it is
	 * set in initialized from the "categoryId" extra.
	 */
	public static long categoryId;
	private DbHelperClass dbHandler;
	TextView h_title;
	public static String name;
	private Cursor cursor;
	Intent it;
	ListView listView;
	private AudioCursorAdapter adapter;
	ImageView b_home, b_list, b_info, b_help;
	Appnext appnext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Both window calls must come before setContentView; requesting a window feature after
		// content is set throws.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.audio_list);
		// Runs after setContentView because the banner view is looked up in the inflated
		// audio_list layout.
		BannerAdmob();
		appnext = new Appnext(this);
		appnext.setAppID(UtilAds.APPNEXTID);		
		appnext.showBubble(); 
		initialized();

	}

	public void initialized() {
		b_home = (ImageView) findViewById(R.id.img_home);
		b_list = (ImageView) findViewById(R.id.img_list);
		b_info = (ImageView) findViewById(R.id.img_info);
		b_help = (ImageView) findViewById(R.id.img_help);

		b_home.setOnClickListener(this);
		b_list.setOnClickListener(this);
		b_info.setOnClickListener(this);
		b_help.setOnClickListener(this);
		h_title = (TextView) findViewById(R.id.headerTitle);
		it = getIntent();
		listView = (ListView) findViewById(R.id.list);
		// A missing extra yields 0, and that 0 is then passed to both database lookups below.
		categoryId = it.getLongExtra("categoryId", 0);
		dbHandler = new DbHelperClass(AudioListActivity.this);
		// Only the name column is read from this cursor's current row, so it is closed at once.
		// The audio cursor below stays open because the adapter keeps reading from it.
		Cursor tmp = dbHandler.getCategory(categoryId);
		AudioListActivity.name = tmp.getString(tmp.getColumnIndex("name"));
		tmp.close();
		h_title.setText(AudioListActivity.name);
		cursor = dbHandler.getAudioList(categoryId);
		Log.d("cursor size", "" + cursor.getCount());
		adapter = new AudioCursorAdapter(this, R.layout.audio_row, cursor);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	public class AudioCursorAdapter extends CursorAdapter {
		private int layoutId;

		public AudioCursorAdapter(Context context, int layoutId, Cursor cursor) {
			super(context, cursor);
			this.layoutId = layoutId;
		}

		@Override
		public void bindView(View layout, Context context, Cursor cursor) {
			// The background is set on every bind because the list reuses row views.
			layout.findViewById(R.id.row).setBackgroundResource(R.drawable.common_row_bg_selector);
			String name = cursor.getString(cursor.getColumnIndex("name"));
			boolean isNew = (cursor.getInt(cursor.getColumnIndex("is_new")) == 1);

			final TextView textView = (TextView) layout.findViewById(R.id.name);
			textView.setText(name);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			View layout = LayoutInflater.from(context).inflate(layoutId, null);
			bindView(layout, context, cursor);
			return layout;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The player receives the row id, the category, this id list and the position. Tapping the
		// third row sends position 2 together with that row's id. CursorAdapter supplies the id
		// from the cursor's _id column.
		ArrayList<Integer> audioIds = dbHandler.getAudioIdList(cursor);

		Intent it = new Intent(this, PlayAudioFile.class);
		it.putExtra("audioId", id);
		it.putExtra("categoryId", categoryId);
		it.putIntegerArrayListExtra("audioList", audioIds);
		it.putExtra("audioPosition", position);
		startActivity(it);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.img_info:
			startActivity(new Intent(this, InfoActivity.class));
			break;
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

	public void BannerAdmob() {
		AdView adView = (AdView) this.findViewById(R.id.adViewaudiolist);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

}
