/*
 * Checks the category list, a category's audio list and the DbHelperClass queries behind them,
 * under Robolectric. A tapped category opens AudioListActivity with that category's id. A tapped
 * audio hands the player the audio id, the category, the category's ids in list order and the
 * tapped position. The queries keep to one category, and a second createDatabase keeps rows added
 * after the first. rowNames and tapRow read and tap the rows the way the list shows them.
 */
package com.cyvidor.seeratunnabi.quran.hadees;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvidor.seeratunnabi.quran.hadees.database.DbHelperClass;
import com.cyvidor.seeratunnabi.quran.hadees.utils.Audios;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The categories, a category's audios, and the queries behind them. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	static List<String> rowNames(ListView list) {
		// Makes the ListView lay out its adapter's rows; without this getChildCount is 0 and no
		// names are read.
		shadowOf(list).populateItems();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
		}
		return names;
	}

	static Intent tapRow(ListView list, int position) {
		// Passes the adapter's item id for the row, the id the click listener receives, then
		// returns the activity the click started.
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		return shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity();
	}

	@Test
	public void categoriesListByNameAndOpenTheTappedOne() {
		CategoryListActivity screen = ScreensTest.open(CategoryListActivity.class);
		ListView list = screen.findViewById(R.id.list);
		assertEquals(Arrays.asList("The Makkan years", "The Hijrah", "The Madinan years"), rowNames(list));

		Intent opened = tapRow(list, 1);
		assertEquals(AudioListActivity.class.getName(), opened.getComponent().getClassName());
		// The second row, "The Hijrah", gives categoryId 2, so the extra carries the row's
		// database id rather than its position.
		assertEquals(2L, opened.getLongExtra("categoryId", 0));
	}

	@Test
	public void audioListShowsTheCategoryAndHandsTheTappedAudioToThePlayer() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioListActivity.class).putExtra("categoryId", 2L);
		AudioListActivity screen = ScreensTest.open(AudioListActivity.class, intent);
		assertEquals("The Hijrah", ((TextView) screen.findViewById(R.id.headerTitle)).getText().toString());
		ListView list = screen.findViewById(R.id.list);
		assertEquals(Arrays.asList("The pledges of Aqabah", "The journey to Madinah"), rowNames(list));

		Intent play = tapRow(list, 1);
		assertEquals(PlayAudioFile.class.getName(), play.getComponent().getClassName());
		assertEquals(5L, play.getLongExtra("audioId", 0));
		assertEquals(2L, play.getLongExtra("categoryId", 0));
		// Category 2 holds ids 4 and 5 in this order, so tapping position 1 hands over audioId 5
		// with audioPosition 1.
		assertEquals(Arrays.asList(4, 5), play.getIntegerArrayListExtra("audioList"));
		assertEquals(1, play.getIntExtra("audioPosition", -1));
	}

	@Test
	public void queriesKeepToOneCategoryInListOrderAndTheDatabaseIsMadeOnce() throws Exception {
		DbHelperClass db = new DbHelperClass(RuntimeEnvironment.getApplication());
		db.createDatabase();
		// Three categories come from the script; this adds a fourth, and the count of 4 after the
		// second createDatabase shows the existing database was kept.
		db.getWritableDatabase().execSQL("INSERT INTO category (_id, name) VALUES (?, ?)", new Object[] { 9, "Added" });
		db.createDatabase();
		assertEquals(4, db.getCategoryList().getCount());

		Cursor audios = db.getAudioList(3);
		assertEquals(Arrays.asList(6, 7, 8), db.getAudioIdList(audios));
		// Reuses the cursor getAudioIdList left after its last row; this works because each helper
		// starts with moveToFirst.
		ArrayList<Audios> entries = db.getUriAndDur(audios);
		assertEquals(3, entries.size());
		for (int i = 0; i < 3; i++) {
			Cursor audio = db.getAudioById(6 + i);
			assertEquals(audio.getString(audio.getColumnIndex("url")), entries.get(i).getUri());
			assertEquals(audio.getString(audio.getColumnIndex("duration")), entries.get(i).getDuration());
		}
		assertEquals("The Madinan years", db.getCategory(3).getString(1));
	}
}
