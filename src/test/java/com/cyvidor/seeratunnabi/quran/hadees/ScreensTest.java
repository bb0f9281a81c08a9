/*
 * Opens Home, Help and About through Robolectric and checks, by the intents each click starts,
 * that they open the app's other screens or send chooser intents for the store, sharing, rating
 * and feedback. Help is also checked for the numbered rows it builds from a string array. The
 * static helpers open, click, assertOpens and chosen are also used by the list and player tests,
 * so those screens open the same way.
 */
package com.cyvidor.seeratunnabi.quran.hadees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Home, Help and About: the screens that only show content and start other screens. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	static <T extends Activity> T open(Class<T> screen) {
		// A null intent lets Robolectric build a default one for the screen.
		return open(screen, null);
	}

	/** Starts the screen with the intent (a default one when null) and runs what it posted. */
	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		// Runs what the screen posted during setup, so views filled by posted work exist before
		// the test reads them.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Clicks the view and returns the intent that the click started, or null. */
	static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// getNextStartedActivity removes the intent it returns, so each click is checked only
		// against what that click started; it gives null when the click started nothing.
		return shadowOf(activity).getNextStartedActivity();
	}

	static void assertOpens(Activity activity, int id, Class<?> screen) {
		assertEquals(screen.getName(), click(activity, id).getComponent().getClassName());
	}

	/** The chooser's target intent, after checking that a chooser was started. */
	static Intent chosen(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The intent the chooser would hand to the chosen app.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/**
	 * The store search that Home and About both open.
	 */
	static final Uri MORE_APPS = Uri.parse("market://search?q=pub:\"examplepublisher\"");

	@Test
	public void homeOpensEachScreenAndTheStoreSearch() {
		HomeActivity home = open(HomeActivity.class);
		assertOpens(home, R.id.img_list, CategoryListActivity.class);
		assertOpens(home, R.id.img_about, InfoActivity.class);
		assertOpens(home, R.id.img_help, HelpActivity.class);
		Intent more = chosen(click(home, R.id.img_more));
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertEquals(MORE_APPS, more.getData());

		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	@Test
	public void helpNumbersTheRowsAndSeparatesOnlyTheLast() {
		HelpActivity help = open(HelpActivity.class);
		String[] content = help.getResources().getStringArray(R.array.help_content);
		ViewGroup container = help.findViewById(R.id.container);
		assertEquals(content.length, container.getChildCount());
		for (int i = 0; i < content.length; i++) {
			View row = container.getChildAt(i);
			// Row i shows its number, a dash and the string; for example, the first row reads "1-
			// " followed by content[0].
			assertEquals((i + 1) + "- " + content[i], ((TextView) row.findViewById(R.id.text)).getText().toString());
			// Only the last row's separator is visible; every other row's is gone.
			assertEquals(i == content.length - 1 ? View.VISIBLE : View.GONE, row.findViewById(R.id.separator).getVisibility());
		}
		assertEquals(help.getString(R.string.app_name), ((TextView) help.findViewById(R.id.headerTitle)).getText().toString());

		assertOpens(help, R.id.img_home, HomeActivity.class);
		assertOpens(help, R.id.img_list, CategoryListActivity.class);
		assertOpens(help, R.id.img_info, InfoActivity.class);
		// The Help icon on the Help screen starts nothing.
		assertNull(click(help, R.id.img_help));
	}

	@Test
	public void aboutSharesRatesListsAppsAndTakesFeedback() {
		InfoActivity about = open(InfoActivity.class);
		String appName = about.getString(R.string.app_name);
		// The store page for this package, which the share text ends with.
		String store = "https://play.google.com/store/apps/details?id=" + about.getPackageName();

		Intent share = chosen(click(about, R.id.button_share));
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals(appName, share.getStringExtra(Intent.EXTRA_SUBJECT));
		// The share text is the app name, a colon, a newline, then the store URL.
		assertEquals(appName + ":\n" + store, share.getStringExtra(Intent.EXTRA_TEXT));

		Intent rate = chosen(click(about, R.id.button_rate));
		// Rating opens the market details uri for this package.
		assertEquals(Uri.parse("market://details?id=" + about.getPackageName()), rate.getData());

		assertEquals(MORE_APPS, chosen(click(about, R.id.button_apps)).getData());

		Intent feedback = chosen(click(about, R.id.button_feedback));
		assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
		// Feedback is sent through a mailto uri with the app name as subject.
		assertEquals("mailto", feedback.getData().getScheme());
		assertEquals(appName, feedback.getStringExtra(Intent.EXTRA_SUBJECT));

		assertOpens(about, R.id.img_home, HomeActivity.class);
		assertOpens(about, R.id.img_list, CategoryListActivity.class);
		assertOpens(about, R.id.img_help, HelpActivity.class);
	}
}
