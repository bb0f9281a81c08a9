package com.cyvidor.seeratunnabi.quran.hadees.utils;

import java.util.Locale;

/**
 * Time and progress arithmetic for the players' elapsed time and seek bar.
 */
public class Utilities {

	/**
	 * Formats milliseconds as "mm:ss", with the hours in front ("h:mm:ss") when there are any.
	 */
	public String milliSecondsToTimer(long milliseconds) {
		long totalSeconds = milliseconds / 1000;
		long hours = totalSeconds / 3600;
		long minutes = (totalSeconds % 3600) / 60;
		long seconds = totalSeconds % 60;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}

	/**
	 * The whole percentage that currentDuration is of totalDuration; 0 while the total is unknown.
	 */
	public int getProgressPercentage(long currentDuration, long totalDuration) {
		if (totalDuration <= 0) {
			return 0;
		}
		return (int) (currentDuration * 100 / totalDuration);
	}
}
