package com.cyvidor.seeratunnabi.quran.hadees.utils;

/**
 * One playable entry: the audio's url and its duration text as stored ("mm:ss").
 */
public class Audios {
	private final String uri;
	private final String duration;

	public Audios(String uri, String duration) {
		this.uri = uri;
		this.duration = duration;
	}

	public String getUri() {
		return uri;
	}

	public String getDuration() {
		return duration;
	}
}
