/*
 * Checks the timer text and the progress percentage at their edges.
 */
package com.cyvidor.seeratunnabi.quran.hadees.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilitiesTest {
	private final Utilities utils = new Utilities();

	@Test
	public void timerShowsMinutesAndSecondsWithHoursOnlyWhenThereAreAny() {
		// 999 ms is 0 whole seconds, so the timer shows "00:00".
		assertEquals("00:00", utils.milliSecondsToTimer(999));
		assertEquals("24:10", utils.milliSecondsToTimer((24 * 60 + 10) * 1000L));
		assertEquals("59:59", utils.milliSecondsToTimer(3_599_999));
		// 3605000 ms is 1 h 0 min 5 s, so the hour appears without a leading zero.
		assertEquals("1:00:05", utils.milliSecondsToTimer(3_605_000));
	}

	@Test
	public void progressIsTheWholePercentageAndZeroWhileTheLengthIsUnknown() {
		// The integer division 100000 / 3000 gives 33.
		assertEquals(33, utils.getProgressPercentage(1_000, 3_000));
		assertEquals(100, utils.getProgressPercentage(3_000, 3_000));
		assertEquals(0, utils.getProgressPercentage(1_000, 0));
	}
}
