/*
 * Drives the two player screens under Robolectric. PlayAudioFile plays through a
 * MediaPlayerService that the test builds and binds by hand. MediaPlayerActivity keeps its player
 * in a static field. The shadow player gives every source LENGTH ms of audio after PREPARE ms of
 * preparing. Time moves only when idleFor advances the main looper, so checks after a play first
 * idle for the preparation. Downloads come from a local HttpServer whose url is written into audio
 * 1's row, and waitUntil polls until the screen shows the result. tearDown destroys the open
 * screen and stops the server, so no player or server outlives its test.
 */
package com.cyvidor.seeratunnabi.quran.hadees;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyvidor.seeratunnabi.quran.hadees.database.DbHelperClass;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** The two player screens: playing, moving through the entries, downloading and leaving. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	static final int LENGTH = 10_000, PREPARE = 50;
	/**
	 * The body the server sends, compared byte for byte with the saved file.
	 */
	static final byte[] MP3 = "served mp3 bytes".getBytes();
	final Application app = RuntimeEnvironment.getApplication();
	MediaPlayerService service;
	Activity screen;
	ActivityController<? extends Activity> controller;
	HttpServer server;

	@Before
	public void setUp() {
		// The host's part: every source that a player opens lasts LENGTH ms.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(LENGTH, PREPARE));
	}

	/** Ends the screen as Android would, so that no player state outlives its test. */
	@After
	public void tearDown() {
		close();
		if (server != null) {
			server.stop(0);
		}
	}

	static Intent entries(Context context, Class<?> player, int position) {
		// Both players read the same extras: category 1, the ids 1, 2 and 3 in order, and the
		// position of the entry to show first.
		return new Intent(context, player).putExtra("categoryId", 1L)
				.putIntegerArrayListExtra("audioList", new ArrayList<Integer>(Arrays.asList(1, 2, 3)))
				.putExtra("audioPosition", position);
	}

	/** Opens PlayAudioFile on the first category's entry at position, bound to its service as Android binds it. */
	void openPlayer(int position) {
		Intent intent = entries(app, PlayAudioFile.class, position);
		ActivityController<PlayAudioFile> player = Robolectric.buildActivity(PlayAudioFile.class, intent).create();
		// Builds the service here and registers its binder for the service's component, so the
		// activity's bind in start receives this instance and the test can read service's player.
		service = Robolectric.buildService(MediaPlayerService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlayerService.class), service.onBind(intent));
		// Starts the screen only after the registration above; a bind made earlier would not get
		// this service.
		player.start().resume().visible();
		// Runs what the start posted to the main looper without moving the clock.
		idleFor(0);
		controller = player;
		screen = player.get();
	}

	void close() {
		if (controller != null) {
			// Ends the screen in reverse lifecycle order, then clears controller so a later call,
			// such as the one in tearDown, does nothing.
			controller.pause().stop().destroy();
			controller = null;
		}
	}

	void openMediaPlayerActivity(int position) {
		// setup runs create, start, resume and visible together; no service is registered because
		// this screen holds its own player.
		controller = Robolectric.buildActivity(MediaPlayerActivity.class, entries(app, MediaPlayerActivity.class, position)).setup();
		screen = controller.get();
	}

	static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	void click(int id) {
		screen.findViewById(id).performClick();
	}

	String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	int image(int id) {
		// Compares icons by the drawable resource id they were made from, such as
		// R.drawable.player_pause.
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static String source(MediaPlayer player) {
		return shadowOf(player).getDataSource().toString();
	}

	void assertEntry(String name, String duration) {
		assertEquals(name, text(R.id.headerTitle));
		assertEquals(duration, text(R.id.time));
	}

	@Test
	public void playStartsPausesResumesFollowsSeeksStopsAndCompletes() {
		openPlayer(0);
		assertEntry("Birth and childhood", "24:10");
		SeekBar seekBar = screen.findViewById(R.id.seekbar);
		// The seek bar stays disabled until something is playing.
		assertFalse(seekBar.isEnabled());

		click(R.id.playPause);
		idleFor(PREPARE);
		MediaPlayer mp = service.getMediaPlayer();
		assertTrue(mp.isPlaying());
		assertEquals(DataSource.toDataSource("https://audio.example/seerah/01.mp3").toString(), source(mp));
		assertEquals(R.drawable.player_pause, image(R.id.playPause));
		assertTrue(seekBar.isEnabled());
		// Of the 2050 ms, 50 go to preparing and 2000 to playing, so the listened text is "00:02"
		// and the bar shows 2000 * 100 / 10000 = 20.
		idleFor(2050);
		assertEquals("00:02", text(R.id.listened));
		assertEquals(20, seekBar.getProgress());

		seekBar.setProgress(50);
		// setProgress alone does not seek; the listener's onStopTrackingTouch does, and 50% of
		// 10000 ms is 5000 ms.
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		idleFor(0);
		assertEquals(LENGTH / 2, mp.getCurrentPosition());

		click(R.id.playPause);
		assertFalse(mp.isPlaying());
		assertEquals(R.drawable.player_play, image(R.id.playPause));
		click(R.id.playPause);
		assertTrue(mp.isPlaying());
		assertEquals(R.drawable.player_pause, image(R.id.playPause));

		click(R.id.stop);
		assertFalse(mp.isPlaying());
		assertEquals("00:00", text(R.id.listened));
		assertEquals(0, seekBar.getProgress());
		assertFalse(seekBar.isEnabled());

		click(R.id.playPause);
		// Prepares, then plays to the end; completion puts back the play icon, "00:00" and the
		// disabled bar, just as stop does.
		idleFor(PREPARE + LENGTH);
		assertFalse(mp.isPlaying());
		assertEquals(R.drawable.player_play, image(R.id.playPause));
		assertEquals("00:00", text(R.id.listened));
		assertFalse(seekBar.isEnabled());
	}

	@Test
	public void prevAndNextChangeTheEntryAndDisableThemselvesAtTheEnds() {
		openPlayer(0);
		// At the first entry, a Prev click leaves Prev disabled and the entry unchanged.
		click(R.id.buttonPrev);
		assertFalse(screen.findViewById(R.id.buttonPrev).isEnabled());

		click(R.id.buttonNext);
		// Next also starts playing the new entry, so it is checked after the preparation time.
		idleFor(PREPARE);
		assertEntry("The first revelation", "31:45");
		assertTrue(service.isPlaying());
		assertEquals(DataSource.toDataSource("https://audio.example/seerah/02.mp3").toString(), source(service.getMediaPlayer()));
		assertTrue(screen.findViewById(R.id.buttonPrev).isEnabled());

		click(R.id.buttonNext);
		assertEntry("The open call", "28:02");
		click(R.id.buttonNext);
		// The third entry is the last of the three ids, so Next disables itself there.
		assertFalse(screen.findViewById(R.id.buttonNext).isEnabled());

		click(R.id.buttonPrev);
		assertEntry("The first revelation", "31:45");
		assertTrue(screen.findViewById(R.id.buttonNext).isEnabled());
	}

	@Test
	public void withoutNetworkOrCopyPlayAndDownloadOnlyToast() {
		openPlayer(0);
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is the no-connection case for both play and download.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		String noConnection = app.getString(R.string.noConnectionMsg);

		click(R.id.playPause);
		idleFor(PREPARE);
		assertEquals(noConnection, ShadowToast.getTextOfLatestToast());
		assertFalse(service.isPlaying());

		ShadowToast.reset();
		// Resets the toast record so this check cannot pass on the toast from the play click.
		click(R.id.buttonDownloadImage);
		assertEquals(noConnection, ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.buttonDownloadImage).getVisibility());
	}

	/** Serves MP3 with the status on this machine's loopback and points the first entry's url at it. */
	void serveFirstEntry(int status) throws Exception {
		// Port 0 takes any free port on the loopback, which the url below reads back.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// Sends the same body for any status, so the 500 case still delivers MP3 bytes and
			// only the status can keep the file from being saved.
			exchange.sendResponseHeaders(status, MP3.length);
			try (OutputStream body = exchange.getResponseBody()) {
				body.write(MP3);
			}
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/01.mp3";
		// Changes audio 1's url in the app's database; each test calls this before opening a
		// screen.
		new DbHelperClass(app).getWritableDatabase().execSQL("UPDATE audio SET url = ? WHERE _id = ?", new Object[] { url, 1 });
	}

	static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// Tries up to 400 times with 25 ms sleeps, about 10 s, draining the main looper each time
		// so that work the download posts back can run.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails the test if the condition never held within the tries.
		assertTrue(done.getAsBoolean());
	}

	/** Clicks Download, checks the button hides meanwhile, then that the notification and the file tell whether it completed. */
	File download(boolean completes) throws Exception {
		View button = screen.findViewById(R.id.buttonDownloadImage);
		button.performClick();
		// The button hides and the downloading view shows at once on click, before any data has
		// arrived.
		assertEquals(View.GONE, button.getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.downloadingDialog).getVisibility());
		waitUntil(() -> button.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, screen.findViewById(R.id.downloadingDialog).getVisibility());

		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Reads the first notification posted.
		Notification done = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals(app.getString(completes ? R.string.download_complete : R.string.download_failed), done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The finished notification is no longer ongoing, so it can be dismissed.
		assertEquals(0, done.flags & Notification.FLAG_ONGOING_EVENT);

		// The copy is saved under the external storage folder named after the app, as the entry's
		// name plus ".mp3".
		File file = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name) + "/Birth and childhood.mp3");
		if (completes) {
			assertArrayEquals(MP3, Files.readAllBytes(file.toPath()));
		} else {
			assertFalse(file.exists());
		}
		return file;
	}

	@Test
	public void downloadSavesTheEntryWhichThenPlaysFromTheCopy() throws Exception {
		serveFirstEntry(200);
		openPlayer(0);
		File copy = download(true);

		click(R.id.playPause);
		idleFor(PREPARE);
		assertTrue(service.isPlaying());
		// Once the copy exists, play opens the file's path instead of the url.
		assertEquals(DataSource.toDataSource(copy.getPath()).toString(), source(service.getMediaPlayer()));
	}

	@Test
	public void navigationStopsTheAudioOpensTheScreenAndClosesThePlayer() {
		int[] buttons = { R.id.img_list, R.id.img_home, R.id.img_info, R.id.img_help };
		// Parallel to buttons: the screen each button should open.
		Class<?>[] screens = { AudioListActivity.class, HomeActivity.class, InfoActivity.class, HelpActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			// Each round opens a new player, because every button click finishes the screen.
			openPlayer(1);
			click(R.id.playPause);
			idleFor(PREPARE);
			click(buttons[i]);
			assertFalse(service.isPlaying());
			assertTrue(screen.isFinishing());
			Intent next = shadowOf(screen).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// Destroys this round's screen before the next round replaces controller.
			close();
			if (i == 0) {
				// The list intent carries the player's category, so the opened list shows category
				// 1's title.
				Activity list = ScreensTest.open(AudioListActivity.class, next);
				assertEquals("The Makkan years", ((TextView) list.findViewById(R.id.headerTitle)).getText().toString());
			}
		}
	}

	/** Presses the button of MediaPlayerActivity and checks that it plays the entry of that duration. */
	void pressAndPlay(int button, String duration) {
		click(button);
		idleFor(PREPARE);
		assertEquals(duration, text(R.id.time));
		// This screen keeps its player in a static field, which the test reads directly.
		assertTrue(MediaPlayerActivity.mediaPlayer.isPlaying());
	}

	@Test
	public void mediaPlayerActivityPlaysMovesSeeksStopsAndReleasesOnBack() {
		openMediaPlayerActivity(1);
		pressAndPlay(R.id.playPause, "31:45");

		SeekBar seekBar = screen.findViewById(R.id.seekbar);
		seekBar.setProgress(50);
		long now = SystemClock.uptimeMillis();
		// This screen seeks on a touch down on the bar, unlike PlayAudioFile, which seeks when
		// tracking stops; 50% gives 5000 ms.
		seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		idleFor(0);
		assertEquals(LENGTH / 2, MediaPlayerActivity.mediaPlayer.getCurrentPosition());

		pressAndPlay(R.id.buttonPrev, "24:10");
		click(R.id.buttonPrev);
		assertFalse(screen.findViewById(R.id.buttonPrev).isEnabled());

		pressAndPlay(R.id.buttonNext, "31:45");
		pressAndPlay(R.id.buttonNext, "28:02");
		click(R.id.buttonNext);
		assertFalse(screen.findViewById(R.id.buttonNext).isEnabled());
		pressAndPlay(R.id.buttonPrev, "31:45");
		pressAndPlay(R.id.buttonNext, "28:02");

		click(R.id.stop);
		assertFalse(MediaPlayerActivity.mediaPlayer.isPlaying());
		assertEquals("00:00", text(R.id.listened));

		pressAndPlay(R.id.playPause, "28:02");
		// Plays the entry to its end; the next play starts the same entry again.
		idleFor(LENGTH);
		pressAndPlay(R.id.playPause, "28:02");
		screen.onBackPressed();
		// Back releases the player and sets the static field to null.
		assertNull(MediaPlayerActivity.mediaPlayer);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void mediaPlayerActivityDownloadsIntoTheSameFolder() throws Exception {
		serveFirstEntry(200);
		openMediaPlayerActivity(0);
		TextView label = screen.findViewById(R.id.buttonDownloadText);
		assertEquals(app.getString(R.string.download), label.getText().toString());
		download(true);
		// The label reads "download" before and after the download.
		assertEquals(app.getString(R.string.download), label.getText().toString());
	}

	@Test
	public void aDownloadThatTheServerRefusesLeavesNoFileAndIsReportedAsFailed() throws Exception {
		serveFirstEntry(500);
		openPlayer(0);
		download(false);
		// Closes the first screen so its player is released before the second screen opens; both
		// screens must report the refused download as failed.
		close();
		openMediaPlayerActivity(0);
		download(false);
	}
}
