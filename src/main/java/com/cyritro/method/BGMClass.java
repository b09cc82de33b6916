package com.cyritro.method;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;

import java.io.IOException;

/**
 * Plays the app's raw sounds on the MediaPlayer it was given.
 */
public class BGMClass {

	Context context;
	MediaPlayer player;

	/**
	 * The player belongs to the caller; after onPlayMusics has released it, it must not be used
	 * again.
	 */
	public BGMClass(Context context, MediaPlayer player) {
		super();
		this.context = context;
		this.player = player;
	}

	/**
	 * 循环播放
	 * @param resId raw资源
	 */
	public void onPlayMusic(int resId) {
		if (load(resId)) {
			// While looping, completion never fires, so this sound plays until it is paused or
			// stopped.
			player.setLooping(true);
			player.start();
		}
	}

	/**
	 * 播放一次，播放完毕后释放播放器
	 * @param resId raw资源
	 */
	public void onPlayMusics(int resId) {
		if (load(resId)) {
			player.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.start();
		}
	}

	/**
	 * 暂停
	 */
	public void onPauseMusic() {
		// pause, start and stop throw IllegalStateException in the wrong player state, such as
		// before prepare; it is logged and ignored.
		try {
			player.pause();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 继续播放
	 */
	public void onContinueMusic() {
		try {
			player.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 停止
	 */
	public void onStopMusic() {
		try {
			player.stop();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	private boolean load(int resId) {
		// Reset first so that a player that played or stopped before takes a new source.
		player.reset();
		try {
			AssetFileDescriptor afd = context.getResources().openRawResourceFd(resId);
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			// The descriptor may be closed as soon as setDataSource returns.
			afd.close();
			player.prepare();
			return true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Any failure returns false, and the callers then skip start, so nothing plays.
		return false;
	}
}
