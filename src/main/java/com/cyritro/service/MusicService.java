/*
 * A bound service that owns its own MediaPlayer. A client binds, receives MusicBinder, and calls
 * getService() to reach this instance and drive playback directly. The player is created along
 * with the service and released in onDestroy.
 */
package com.cyritro.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Binder;
import android.os.IBinder;

import java.io.IOException;

public class MusicService  extends Service {
	
	MediaPlayer player = new MediaPlayer();
	MusicBinder musicBinder = new MusicBinder();
	
	public MediaPlayer getPlayer() {
		return player;
	}

	/**
	 * Replaces the player that the control methods and onDestroy act on.
	 */
	public void setPlayer(MediaPlayer player) {
		this.player = player;
	}

	/**
	 * Returns the enclosing service, so clients in the same process can call its methods without
	 * IPC.
	 */
	public class MusicBinder extends Binder{
		public MusicService getService(){
			return MusicService.this;
		}
	}
	
	public void onCreate(){
		super.onCreate();
		System.out.println("MusicService---onCreate");
	}
	
	public void onStart(Intent intent, int startId){
		super.onStart(intent, startId);
		System.out.println("MusicService---onStart");
	}
	
	public void onDestroy(){
		super.onDestroy();
		System.out.println("MusicService---onDestroy");
		// Release frees the native player, and it cannot be reused after this.
		player.release();
	}
	
	public boolean onUnbind(Intent intent){
		System.out.println("MusicService---onUnbind");
		return super.onUnbind(intent);
	}

	public IBinder onBind(Intent intent) {
		System.out.println("MusicService---onBind");
		return musicBinder;
	}
	
	/**
	 * 播放音乐
	 * @param Url
	 */
	public void onPlayMusic(final String Url){
		// Plays a track by resetting to idle, setting the path, then preparing synchronously. Any
		// failure is only printed.
		player.reset();//恢复到未初始化状态
		try {
			player.setDataSource(Url);
			player.setOnPreparedListener(new OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					player.start();// 开始播放音频
				}
			});
		    player.prepare();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 暂停音乐
	 */
	public void onPauseMusic(){
		player.pause();
	}
	
	/**
	 * 继续播放音乐
	 */
	public void onContinueMusic(){
		player.start();
	}
	
	/**
	 * 停止播放音乐
	 */
	public void onStopMusic(){
		player.stop();
	}
	
}
