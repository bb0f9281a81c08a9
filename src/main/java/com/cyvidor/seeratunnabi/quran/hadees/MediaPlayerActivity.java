/*
 * Plays one track at a time from a list of track ids passed in the Intent. For each track it looks
 * up the url, duration and name in the database, then plays a saved copy from external storage
 * when one exists and streams the url otherwise. onCreate only reads the list and starting
 * position and wires the buttons; nothing plays until the play button calls playAudio, which
 * prepares asynchronously and starts in onPrepared. Previous and Next move audioPosition through
 * the list, reset the player and play again. A static Runnable on a static Handler refreshes the
 * elapsed time and seek bar every 100 ms, and a background task saves the current track to the
 * same folder playAudio checks.
 */
package com.cyvidor.seeratunnabi.quran.hadees;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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

/**
 * The activity is its own click, buffering, completion, touch and prepared listener, so every
 * callback below reads and writes the same fields.
 */
public class MediaPlayerActivity extends Activity implements OnClickListener, OnBufferingUpdateListener, OnCompletionListener, OnTouchListener,OnPreparedListener {

	/**
	 * These are static so the static progress Runnable can reach them. Track changes reset the
	 * player, and the Runnable always reads whichever instance is current.
	 */
	static MediaPlayer mediaPlayer;
	private int categoryId;
	String mp3;
	String db_name;
	long audioId;
	ImageView play, pause, download,previousPlay,forwardPlay,b_home,b_list,b_info,b_help;
	ProgressDialog pd;
	/**
	 * Track length in milliseconds, recorded by onPrepared; onTouch maps seek-bar steps onto it.
	 */
	private int lengthOfAudio;
	private DbHelperClass dbHelper;
	static TextView start_curr;
	TextView title, duration,downloadText;
	Cursor cursor;
	String endTime;
	static SeekBar seekBar;
	ProgressBar progressBar,downloadProgressBar;
	static long totalDuration;
	static Utilities utils;
	Intent it;
	Appnext appnext;
	NotificationHelper notificationHelper;
	boolean isPLAYING = false;
	boolean next=false,previous=false;
	/**
	 * Index into array; previousPlaying and nextPlaying keep it within 0 to size-1 after each
	 * move.
	 */
	int audioPosition;
	/**
	 * Track ids from the Intent's audioList extra, in play order.
	 */
	ArrayList<Integer> array;

	private static final Handler handler = new Handler();

	/**
	 * Tick loop that updates the elapsed-time label and the seek bar from the current player.
	 */
	private static final Runnable r = new Runnable() {
		public void run() {
			try {
				// Duration is read again on each tick, so it follows a track change without extra
				// bookkeeping.
				totalDuration = mediaPlayer.getDuration();
				
				long currentDuration = mediaPlayer.getCurrentPosition();
				start_curr.setText(utils.milliSecondsToTimer(currentDuration));

				int progress = utils.getProgressPercentage(currentDuration, totalDuration);

				
				seekBar.setProgress(progress);
				// The repost sits inside the try, so any exception ends the loop. One example is
				// the call that follows onBackPressed setting mediaPlayer to null.
				handler.postDelayed(this, 100);
			} catch (Exception e) {

			}
		}
	};

	public void BannerAdmob(){
        AdView mAdView = (AdView) findViewById(R.id.adViewmp);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.audio_view1);
		BannerAdmob();

		appnext=new Appnext(this);
		appnext.setAppID(UtilAds.APPNEXTID);
		appnext.showBubble();
		// Neither call starts playback; the first track is only loaded when the play button is
		// pressed.
		intent_initialized();
		initialized();

	}

	private void intent_initialized() {

		it = getIntent();
		// Falls back to 0 when the extra is absent.
		audioPosition =  it.getIntExtra("audioPosition",0);
		dbHelper = new DbHelperClass(this);
		Log.d("audioPosition ", "" + audioPosition);
		Log.d("category ", "" + categoryId);
        // getIntegerArrayListExtra returns null when the extra is missing, so the size call below
        // requires the caller to supply audioList.
        array = it.getIntegerArrayListExtra("audioList");

		Log.d("array size ", " " + array.size());
        for (int i=0;i<array.size();i++) {
            Log.d("array ids ", " " + array.get(i));
        }
		// audioId holds the database id of the current track; playAudio and startDownload look it
		// up.
		audioId = array.get(audioPosition);

	}


	private void initialized() {

		// The static field is replaced, so the Runnable and the listeners below all use this
		// player.
		mediaPlayer = new MediaPlayer();

        b_home=(ImageView)findViewById(R.id.img_home);
        b_list=(ImageView)findViewById(R.id.img_list);
        b_info=(ImageView)findViewById(R.id.img_info);
        b_help=(ImageView)findViewById(R.id.img_help);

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
		downloadText = (TextView) findViewById(R.id.buttonDownloadText);

		seekBar = (SeekBar) findViewById(R.id.seekbar);
		// Max 99 gives steps 0 to 99, which onTouch multiplies by one hundredth of the track
		// length.
		seekBar.setMax(99);
		// A touch listener rather than a change listener, so seeking happens on touch events while
		// playing.
		seekBar.setOnTouchListener(this);
		// The title comes from a static field on AudioListActivity, not from the database row.
		title.setText(""+ AudioListActivity.name);
		duration = (TextView) findViewById(R.id.time);
		start_curr = (TextView) findViewById(R.id.listened);

		play.setOnClickListener(this);
		previousPlay.setOnClickListener(this);
		forwardPlay.setOnClickListener(this);
		pause.setOnClickListener(this);
		download.setOnClickListener(this);

		utils = new Utilities();
		notificationHelper = new NotificationHelper(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		// These listeners are set once; the prepared listener is set again by playAudio before
		// each prepare.
		mediaPlayer.setOnCompletionListener(this);
	}
	
	


	/**
	 * Schedules only the first tick, after which the Runnable reposts itself. Each caller removes
	 * r before playAudio so only one loop runs.
	 */
	public static void updateProgressBar() {
		handler.postDelayed(r, 100);
	}
	
	
	
	/**
	 * setDataSource is only valid on a player with no source yet, so callers reset the player
	 * first. The cursor must be positioned on the row for this id.
	 */
	private void playAudio(long audioTrack) {


		cursor = dbHelper.getAudioById(audioTrack);

		mp3 = cursor.getString(cursor.getColumnIndex("url"));
		endTime = cursor.getString(cursor.getColumnIndex("duration"));
		db_name=cursor.getString(cursor.getColumnIndex("name"));
		// The cursor is closed before the asynchronous prepare, so none stays open during
		// playback.
		cursor.close();

		Log.d("not orignal ", " " + mp3);
		Log.d("not orignal ", " " + endTime);
		Log.d("not orignal ", " " + db_name);

		// play the downloaded copy if present, otherwise stream from the url
		File sdcard = Environment.getExternalStorageDirectory();
		// The saved copy is kept in a fixed folder under external storage and named after the name
		// column plus .mp3. DownloadFileAsync writes to the same path.
		File file1 = new File(sdcard.getPath()+"/"+"السيرة النبوية"+"/",db_name+".mp3");
		if(file1.exists()) {
			duration.setText(endTime);
			// The play button is swapped for a spinner until onPrepared swaps them back.
			play.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);

			try {
				mediaPlayer.setDataSource(sdcard.getPath()+"/"+"السيرة النبوية"+"/" + db_name + ".mp3");
				mediaPlayer.setOnPreparedListener(this);
				// prepareAsync returns at once, and playback begins in onPrepared.
				mediaPlayer.prepareAsync();
				// The tick loop starts alongside preparation, not from onPrepared.
				updateProgressBar();
			} catch (Exception e) {
				e.printStackTrace();
				play.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
			}
		}else {
			duration.setText(endTime);
			play.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);

			try {
				mediaPlayer.setDataSource(mp3);
				mediaPlayer.setOnPreparedListener(this);
				mediaPlayer.prepareAsync();
				updateProgressBar();
			} catch (Exception e) {
				e.printStackTrace();
				play.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
			}

		}

	}

	@Override
	public void onCompletion(MediaPlayer mp) {


	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// percent runs from 0 to 100 of the stream buffered and is shown as the seek bar's
		// secondary progress.
		seekBar.setSecondaryProgress(percent);
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when no network is active, so both checks are needed.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	@Override
	public void onClick(View v) {


		// This first switch handles the navigation ids and the second handles playback ids. No id
		// is in both, so each click runs at most one case.
		switch (v.getId()) {


			case R.id.img_info:
				startActivity(new Intent(MediaPlayerActivity.this, InfoActivity.class));
				break;
			case R.id.img_help:
				startActivity(new Intent(MediaPlayerActivity.this,HelpActivity.class));
				break;
			case R.id.img_list:
				startActivity(new Intent(MediaPlayerActivity.this,CategoryListActivity.class));
				break;
			case R.id.img_home:
				startActivity(new Intent(MediaPlayerActivity.this,HomeActivity.class));
				break;

			default:
				break;
		}

		switch (v.getId()) {

			case R.id.buttonPrev:
				if (isNetworkAvailable()) {
					previousPlaying();
				} else {
					Toast.makeText(getApplicationContext(), R.string.noConnectionMsg, Toast.LENGTH_SHORT).show();
				}
				break;

			case R.id.playPause:
				// The connection is checked before playAudio chooses between the saved copy and
				// the stream.
				if (isNetworkAvailable()) {
					if (mediaPlayer != null) {
						if (mediaPlayer.isPlaying()) {
							// Play always restarts the current track from the beginning. The
							// player is stopped, reset to idle and loaded again, because
							// setDataSource needs an idle player.
							mediaPlayer.stop();
						}
						mediaPlayer.reset();
					}
					// Removes the old tick loop so playAudio starts only one.
					handler.removeCallbacks(r);
					seekBar.setProgress(0);
					seekBar.setSecondaryProgress(0);
					duration.setText("00:00");
					start_curr.setText("00:00");
					playAudio(audioId);
				} else {
					Toast.makeText(getApplicationContext(), R.string.noConnectionMsg, Toast.LENGTH_SHORT).show();
				}

				break;
			case R.id.stop:
				stopPlaying();
				break;
			case R.id.buttonNext:
				if (isNetworkAvailable()) {
					nextPlaying();
				} else {
					Toast.makeText(getApplicationContext(), R.string.noConnectionMsg, Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.buttonDownloadImage:
				if (isNetworkAvailable()) {
					// Downloads the current track, the one audioId points at.
					startDownload(audioId);
				} else {
					Toast.makeText(getApplicationContext(), R.string.noConnectionMsg, Toast.LENGTH_SHORT).show();
				}
				break;
		}

	}

	/**
	 * Does nothing unless playing. The player is reset because a stopped MediaPlayer cannot
	 * start again without being prepared.
	 */
	private void stopPlaying() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			mediaPlayer.reset();
			handler.removeCallbacks(r);
			seekBar.setProgress(0);
			seekBar.setSecondaryProgress(0);
			duration.setText("00:00");
			start_curr.setText("00:00");
			play.setEnabled(true);
		}
	}

	private void previousPlaying() {

		Log.d("pre org audioid",""+audioPosition);
		// The decrement happens before the bounds check; at the first track audioPosition goes back
		// to 0.
		audioPosition = audioPosition-1;
		Log.d("decrement audioid",""+audioPosition);
		if(audioPosition>=0){
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				mediaPlayer.reset();
			}
			// The id is read only after the bounds check, so array.get is never called with -1.
			audioId = array.get(audioPosition);
			Log.d("pre audioid",""+audioPosition);
			handler.removeCallbacks(r);
			seekBar.setProgress(0);
			seekBar.setSecondaryProgress(0);
			duration.setText("00:00");
			start_curr.setText("00:00");
			playAudio(audioId);
			// Moving back re-enables Next, which nextPlaying disables at the end of the list.
			forwardPlay.setEnabled(true);
		}else {
			audioPosition = 0;
			// Previous stays disabled until a successful nextPlaying enables it again.
			previousPlay.setEnabled(false);
		}

	}

	private void nextPlaying() {
		Log.d("org audioid",""+audioPosition);
		// Past the last track audioPosition goes back to the last index. With 5 ids it stays 4, and
		// Previous then moves to index 3.
		audioPosition = audioPosition+1 ;
		Log.d("increment audioid",""+audioPosition);

		if(audioPosition<array.size()){
			Log.d("next audioid",""+audioPosition);
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				mediaPlayer.reset();
			}
			// Reached only for an index below array.size(), so the get call stays in range.
			audioId = array.get(audioPosition);
			handler.removeCallbacks(r);
			seekBar.setProgress(0);
			seekBar.setSecondaryProgress(0);
			duration.setText("00:00");
			start_curr.setText("00:00");
			playAudio(audioId);
			previousPlay.setEnabled(true);
		}else {
			audioPosition = array.size()-1;
			forwardPlay.setEnabled(false);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Seeks only while playing; touches while stopped or preparing move the bar but not
		// playback.
		if (mediaPlayer.isPlaying()) {
			SeekBar tmpSeekBar = (SeekBar) v;
			// Integer division comes first. A 245,678 ms track gives 2,456 ms per step, so
			// progress 50 seeks to 122,800 ms.
			mediaPlayer.seekTo((lengthOfAudio / 100) * tmpSeekBar.getProgress());
		}
		// Returning false lets the SeekBar still handle the touch and move its thumb.
		return false;
	}

	@Override
	public void onBackPressed() {

		// The release path runs only while playing; otherwise only super.onBackPressed runs.
		if (mediaPlayer.isPlaying()) {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
				// Setting the static field to null makes any later tick throw and stop;
				// removeCallbacks below also cancels a pending tick.
				mediaPlayer = null;
				handler.removeCallbacks(r);
				seekBar.setProgress(0);
				seekBar.setSecondaryProgress(0);
				duration.setText("00:00");
				start_curr.setText("00:00");
				}
			}
		super.onBackPressed();
	}

	private void startDownload(long audioId) {
		
		// Reads url and name again for this id, overwriting the mp3 and db_name fields that
		// playAudio also fills.
		cursor = dbHelper.getAudioById(audioId);
		mp3 = cursor.getString(cursor.getColumnIndex("url"));
		db_name=cursor.getString(cursor.getColumnIndex("name"));
		cursor.close();

		// Arguments are positional: index 0 is the url and index 1 the file name, as
		// doInBackground reads them.
		new DownloadFileAsync().execute(mp3,db_name);
		

	}


	@Override
	public void onPrepared(MediaPlayer mp) {

		// Stored for onTouch's mapping from seek-bar steps to milliseconds.
		lengthOfAudio = mp.getDuration();
		mp.start();
		play.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Runs the HTTP copy off the main thread. onPreExecute and onPostExecute run on the main
	 * thread and toggle the download button, label and notification.
	 */
	private class DownloadFileAsync extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			downloadProgressBar.setVisibility(View.VISIBLE);
			download.setVisibility(View.GONE);
			downloadText.setText(R.string.downloading);
			// The notification created here is marked completed or failed in onPostExecute.
			notificationHelper.createNotification();
		}

		@Override
		protected String doInBackground(String... url) {
			File outputFile = null;
			try {
				URL url_path = new URL(url[0]);
                Log.d("URL IS :",url[0]);
                String Name =url[1];
                Log.d("MUFTI NAME IS: ", url[1]);

				HttpURLConnection c = (HttpURLConnection) url_path
						.openConnection();
				c.connect();

				final int responseCode = c.getResponseCode();

				Log.d("Response From Server",responseCode + "");
				String PATH = Environment.getExternalStorageDirectory()+"/"+"السيرة النبوية"+"/";
				Log.d("Tavrin", "PATH: " + PATH);

				File file = new File(PATH);
				if (!file.exists()) {
					// Creates the folder and any missing parents on the first download.
					file.mkdirs();
				}
				outputFile = new File(file, Name+".mp3");
				// Any existing file of the same name is overwritten.
				FileOutputStream fos = new FileOutputStream(outputFile);

				InputStream is = c.getInputStream();

				// Copies the body in 1024-byte chunks until read returns -1 at end of stream.
				byte[] buffer = new byte[1024];
				int len1 = 0;
				while ((len1 = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len1);
				}
				fos.flush();
				fos.close();
				is.close();
				Log.d("Response From Server",responseCode + "");
			} catch (IOException e) {
				Log.e("Tavrin", "Error: " + e);
				// A partial file would be played instead of the stream, so it is removed.
				if (outputFile != null) {
					outputFile.delete();
				}
				// The non-null string tells onPostExecute to report failure.
				return e.toString();
			}
			Log.i("Tavrin", "Check Your File.");
			return null;
		}

		/**
		 * Runs whether or not the copy succeeded; doInBackground returns null when it did and the
		 * error when it did not.
		 */
		@Override
		protected void onPostExecute(String error) {
			// hide the download progress once the download has ended
			downloadProgressBar.setVisibility(View.GONE);
			download.setVisibility(View.VISIBLE);
			downloadText.setText(R.string.download);
			if (error == null) {
				notificationHelper.completed();
			} else {
				notificationHelper.failed();
			}
		}
	}


}
