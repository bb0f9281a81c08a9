/*
 * Plays one audio entry from a category, chosen by its position in a list of database ids passed
 * in the launching Intent, and lets the user step back and forth, pause, stop and download it.
 * onCreate builds the views, reads the extras to fill the title and duration from the database,
 * then loads the category's audio list. onStart binds and starts MediaPlayerService, whose
 * connection callback hands that list over, and playback calls then go to the bound service with
 * the current position. Downloads run in an AsyncTask that writes the file to external storage and
 * reports progress through a notification helper.
 */
package com.cyvidor.seeratunnabi.quran.hadees;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.appnext.appnextsdk.Appnext;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.cyvidor.seeratunnabi.quran.hadees.database.DbHelperClass;
import com.cyvidor.seeratunnabi.quran.hadees.utils.Audios;
import com.cyvidor.seeratunnabi.quran.hadees.utils.NotificationHelper;
import com.cyvidor.seeratunnabi.quran.hadees.utils.UtilAds;
import com.cyvidor.seeratunnabi.quran.hadees.utils.Utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class PlayAudioFile extends Activity implements View.OnClickListener {

	/**
	 * Index into array, moved by Prev and Next and handed to the service by startAudio, so the
	 * service's list must be in the same order as the id list.
	 */
	int audioPosition;
	public static ImageView pause, play, previousPlay, forwardPlay, download;
	ImageView b_home, b_help, b_info, b_list;
	public static TextView title, duration;
	Intent it;
	public static String endTime, db_name, mp3;
	ArrayList<Integer> array;
	/**
	 * Static flag read by the play button: true makes it start the current position anew through
	 * the service, false makes it pause or resume the running player. Being static, it outlives
	 * this activity, which is why onDestroy sets it back to true.
	 */
	public static boolean media = true;
	Cursor cursor, l_cursor, listCursor, nam_cursor, local_cursor;
	private DbHelperClass dbHelper;
	static long totalDuration;
	static MediaPlayer mediaPlayer;
	public static long audioId;
	private ArrayList<Audios> audioList;
	static Utilities utils;
	static SeekBar seekBar;
	Appnext appnext;
	static TextView start_curr;
	static Handler handler = new Handler();
	static int _progress;
	long categoryId;
	public static ProgressBar progressBar;
	public static TextView downloadText;
	public static ProgressBar downloadProgressBar;
	boolean checkPlaying = false;
	private MediaPlayerService musicSrv;
	private Intent playIntent;
	private boolean musicBound = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.audio_view1);
		BannerAdmob();
		appnext = new Appnext(this);
		appnext.setAppID(UtilAds.APPNEXTID);
		appnext.showBubble();
		initialize();
		intent_initialized();
		getAudioList();
	}

	/**
	 * Must run after initialize, because it writes into the duration and title views that
	 * initialize looks up.
	 */
	private void intent_initialized() {
		it = getIntent();

		// get extras from Intent
		audioPosition = it.getIntExtra("audioPosition", 0);
		categoryId = it.getLongExtra("categoryId", 0);
		dbHelper = new DbHelperClass(this);
		array = it.getIntegerArrayListExtra("audioList");
		// audioPosition is a position in the passed id list; audioId is the database id at that
		// position. A missing "audioPosition" extra selects the first entry.
		audioId = array.get(audioPosition);
		cursor = dbHelper.getAudioById(audioId);
		endTime = cursor.getString(cursor.getColumnIndex("duration"));
		db_name = cursor.getString(cursor.getColumnIndex("name"));
		cursor.close();
		duration.setText(endTime);
		title.setText(db_name + "");
	}

	/**
	 * Uses categoryId, so it has to follow intent_initialized; the list it builds is passed to the
	 * service only when binding completes.
	 */
	private void getAudioList() {
		dbHelper = new DbHelperClass(this);
		l_cursor = dbHelper.getAudioList(categoryId);
		audioList = dbHelper.getUriAndDur(l_cursor);
	}

	private void initialize() {
		audioList = new ArrayList<Audios>();

		b_home = (ImageView) findViewById(R.id.img_home);
		b_list = (ImageView) findViewById(R.id.img_list);
		b_info = (ImageView) findViewById(R.id.img_info);
		b_help = (ImageView) findViewById(R.id.img_help);

		// set OnClickListener
		b_home.setOnClickListener(this);
		b_list.setOnClickListener(this);
		b_info.setOnClickListener(this);
		b_help.setOnClickListener(this);

		play = (ImageView) findViewById(R.id.playPause);
		previousPlay = (ImageView) findViewById(R.id.buttonPrev);
		forwardPlay = (ImageView) findViewById(R.id.buttonNext);
		pause = (ImageView) findViewById(R.id.stop);
		download = (ImageView) findViewById(R.id.buttonDownloadImage);
		progressBar = (ProgressBar) findViewById(R.id.playPauseLoading);
		downloadProgressBar = (ProgressBar) findViewById(R.id.downloadingDialog);

		title = (TextView) findViewById(R.id.headerTitle);
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		// A range of 0 to 99 steps; the bar starts disabled so the user cannot drag it.
		seekBar.setMax(99);
		seekBar.setEnabled(false);
		duration = (TextView) findViewById(R.id.time);
		start_curr = (TextView) findViewById(R.id.listened);

		play.setOnClickListener(this);
		previousPlay.setOnClickListener(this);
		forwardPlay.setOnClickListener(this);
		pause.setOnClickListener(this);
		download.setOnClickListener(this);

		// Created here so it exists before any download task touches it.
		notificationHelper = new NotificationHelper(this);

		appnext.showBubble();

	}

	NotificationHelper notificationHelper;

	@Override
	public void onClick(View v) {
		// Each navigation button stops playback in the service before opening the next screen and
		// finishing this one, so audio does not keep going behind another activity.
		switch (v.getId()) {
		case R.id.img_info:
			musicSrv.stopPlaying();// stop old Audio;
			startActivity(new Intent(this, InfoActivity.class));
			finish();
			break;
		case R.id.img_help:
			musicSrv.stopPlaying();// stop old Audio;
			startActivity(new Intent(this, HelpActivity.class));
			finish();
			break;
		case R.id.img_list:
			musicSrv.stopPlaying();// stop old Audio;
			// The list screen gets the same categoryId back, so it reopens on the category that
			// was playing.
			startActivity(new Intent(this, AudioListActivity.class).putExtra("categoryId", categoryId));
			finish();
			break;
		case R.id.img_home:

			musicSrv.stopPlaying();// stop old Audio;
			startActivity(new Intent(this, HomeActivity.class));
			finish();
			break;
		case R.id.buttonPrev:

			// The position is lowered before the check. At 0 it becomes -1, the else branch sets
			// it back to 0 and disables Prev, and nothing else changes.
			audioPosition = audioPosition - 1;
			if (audioPosition >= 0) {
				musicSrv.stopPlaying();// stop old Audio;
				// reset returns the MediaPlayer to its idle state so another source can be set on
				// it.
				musicSrv.getMediaPlayer().reset();
				media = true;
				audioId = array.get(audioPosition);
				cursor = dbHelper.getAudioById(audioId);
				endTime = cursor.getString(cursor
						.getColumnIndex("duration"));
				db_name = cursor.getString(cursor.getColumnIndex("name"));
				cursor.close();
				duration.setText(endTime);
				title.setText(db_name + "");
				play.setImageResource(R.drawable.player_play);

				startAudio(audioPosition);
				forwardPlay.setEnabled(true);

			} else {
				audioPosition = 0;
				previousPlay.setEnabled(false);
			}
			break;
		case R.id.playPause:
			// When media is false a track is already loaded, so the button only toggles pause.
			// Resuming calls start on the service's player directly instead of going through
			// startAudio.
			if (!media) {
				if (musicSrv.isPlaying()) {
					musicSrv.pausePlaying();
					media = false;
					play.setImageResource(R.drawable.player_play);
				} else {
					musicSrv.getMediaPlayer().start();

					media = false;
					play.setImageResource(R.drawable.player_pause);
				}
			} else {

				startAudio(audioPosition);

			}

			break;
		case R.id.stop:
			// Setting media to true makes the next Play press start the track over through
			// startAudio rather than resume.
			media = true;
			musicSrv.stopPlaying();

			break;
		case R.id.buttonNext:
			audioPosition = audioPosition + 1;
			// For example, with 5 entries at position 3, Next gives 4, which passes the check,
			// loads that row and plays it.
			if (audioPosition < audioList.size()) {
				media = true;
				musicSrv.stopPlaying();
				musicSrv.getMediaPlayer().reset();
				audioId = array.get(audioPosition);
				cursor = dbHelper.getAudioById(audioId);
				endTime = cursor.getString(cursor
						.getColumnIndex("duration"));
				db_name = cursor.getString(cursor.getColumnIndex("name"));
				cursor.close();
				duration.setText(endTime);
				title.setText(db_name + "");
				play.setImageResource(R.drawable.player_play);

				startAudio(audioPosition);

				previousPlay.setEnabled(true);

			} else {
				// Past the end, the index is parked at the last entry, so the next Prev lands on
				// the one before it. With 5 entries, Next from 4 gives 4 and then Prev gives 3.
				audioPosition = array.size() - 1;
				forwardPlay.setEnabled(false);
			}
			break;

		case R.id.buttonDownloadImage:
			if (isNetworkAvailable()) {
				// Uses the current audioId, which Prev and Next keep in step with audioPosition.
				startDownload(audioId);
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.noConnectionMsg, Toast.LENGTH_SHORT).show();
			}

			break;

		default:
			break;
		}

	}

	/**
	 * True only when there is an active network and it reports itself connected; with no active
	 * network the info is null and the result is false.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * The service plays from the list it got in setList, so the position means the same entry in
	 * that list.
	 */
	private void startAudio(int audioPosition) {

		musicSrv.setAudio(audioPosition);
		musicSrv.playAudio();

	}

	/**
	 * The row's name becomes the file name and its url the download source. Both are also stored
	 * in the static fields db_name and mp3.
	 */
	private void startDownload(long audioId) {
		cursor = dbHelper.getAudioById(audioId);
		db_name = cursor.getString(cursor.getColumnIndex("name"));
		mp3 = cursor.getString(cursor.getColumnIndex("url"));
		cursor.close();
		new DownloadFileAsync().execute(mp3, db_name);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs each time the activity becomes visible, and the null check binds and starts
		// the service only once per instance. Starting it as well as binding keeps it alive until
		// onDestroy calls stopService.
		if (playIntent == null) {
			playIntent = new Intent(this, MediaPlayerService.class);
			bindService(playIntent, musicConnection, Context.BIND_AUTO_CREATE);
			startService(playIntent);
		}

	}

	// method to pick song when clicked from list
	public void songPicked(View view) {
		// The view's tag must hold a decimal list position, otherwise parseInt throws
		// NumberFormatException.
		musicSrv.setAudio(Integer.parseInt(view.getTag().toString()));
		musicSrv.playAudio();
	}

	// methods to handle service binding and stopping
	@Override
	protected void onDestroy() {
		// Undoes what onStart set up and resets the static play flag, so the next instance starts
		// with a fresh Play.
		unbindService(musicConnection);
		stopService(playIntent);
		musicSrv = null;
		media = true;
		super.onDestroy();
	}

	public void BannerAdmob() {
		// Admob view call
		AdView adView = (AdView) findViewById(R.id.adViewmp);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

	}

	/**
	 * Bridges the activity and the service. Binding starts in onStart, after onCreate has already
	 * loaded audioList, so the callback has a list to pass on.
	 */
	private ServiceConnection musicConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// get service
			MediaPlayerService.MusicBinder binder = (MediaPlayerService.MusicBinder) service;
			// get MediaPlayerService
			musicSrv = binder.getService();
			// pass list
			musicSrv.setList(audioList);
			musicBound = true;

		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// Called when the service's connection is lost; only the bound flag changes here.
			musicBound = false;

		}
	};

	/*** Async task class to download an audio file to external storage with progress notification */
	private class DownloadFileAsync extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread. Hiding the download button while the spinner shows stops a
			// second tap from starting another task.
			downloadProgressBar.setVisibility(View.VISIBLE);
			download.setVisibility(View.GONE);
			notificationHelper.createNotification();

		}

		@Override
		protected String doInBackground(String... url) {
			URL url_path;
			File outputFile = null;
			try {
				url_path = new URL(url[0]);
				String Name = url[1];
				Log.d("MUFTI NAME IS: ", url[1]);
				HttpURLConnection c = (HttpURLConnection) url_path
						.openConnection();
				c.connect();
				c.getResponseCode();

				// The target folder is the app's name under the external storage root, created
				// with any missing parents.
				String PATH = Environment.getExternalStorageDirectory() + "/"
						+ getResources().getString(R.string.app_name) + "/";

				File file = new File(PATH);
				if (!file.exists()) {
					file.mkdirs();
				}

				int totalSize = c.getContentLength();// get total size here

				// Opening a FileOutputStream on an existing name truncates it, so downloading the
				// same entry again overwrites the earlier file.
				outputFile = new File(file, Name + ".mp3");

				FileOutputStream fos = new FileOutputStream(outputFile);
				InputStream is = c.getInputStream();
				// Data is copied in 1 KB chunks, and progress is published after each chunk when the
				// server gave the length (-1 when it did not).
				byte[] buffer = new byte[1024];
				int len1 = 0;
				long total = 0;

				while ((len1 = is.read(buffer)) != -1) {
					total += len1;
					if (totalSize > 0) {
						// The product is computed on the long total, so large files do not
						// overflow. For example, 1,024,000 of 2,048,000 bytes gives 102,400,000 /
						// 2,048,000 = 50.
						publishProgress("" + (int) ((total * 100) / totalSize));// update
																			// progress
					}
					fos.write(buffer, 0, len1);
				}
				fos.flush();
				fos.close();
				is.close();

			} catch (IOException e) {
				// A partial file would be played instead of the stream, so it is removed.
				if (outputFile != null) {
					outputFile.delete();
				}
				return e.toString();
			}
			// null means the file was saved; onPostExecute restores the button in every case and
			// completes the notification only then.
			return null;

		}

		@Override
		protected void onProgressUpdate(String... values) {
			// Runs on the UI thread and turns the percentage string sent by doInBackground back
			// into an int for the notification.
			notificationHelper.progressUpdate(Integer.parseInt(values[0]));

		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread whatever the outcome. A null result means the save succeeded,
			// and any other value is the exception text returned from the catch block.
			downloadProgressBar.setVisibility(View.GONE);
			download.setVisibility(View.VISIBLE);
			if (result == null) {
				notificationHelper.completed();
			} else {
				notificationHelper.failed();
			}
		}

	}

}
