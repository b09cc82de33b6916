/*
 * Plain holder for one song, with a getter and setter per field and no checks on the values.
 */
package com.cyritro.entity;

/**
 * One song from the phone's media store.
 */
public class Music {
	String title;//标题
	String artist;//艺术家
	/**
	 * Milliseconds; MusicAdapter casts it to int before formatting it as mm:ss.
	 */
	long duration;//总时长(毫秒)
	String url;//路径

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
