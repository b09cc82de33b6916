/*
 * Keeps one shared MediaPlayer in a singleton and forwards play, pause, continue and stop calls to
 * it. It also lists the audio files in the device's external media store and writes millisecond
 * times as mm:ss into a TextView. Callers get the instance from Initialize(), so every control
 * method acts on the same player. Pausing or stopping after onPlayMusic therefore affects the
 * track that call started.
 */
package com.cyritro.method;

import android.content.ContentResolver;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.provider.MediaStore.Audio.Media;
import android.widget.TextView;

import com.cyritro.entity.Music;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MusicClass {
	
	MediaPlayer player;
	private static MusicClass musicClass;
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call, so
	 * all callers share one MediaPlayer.
	 */
	public static MusicClass Initialize(){
		if(musicClass==null){
			musicClass = new MusicClass();
		}
		return musicClass;
	}
	
	private MusicClass(){
		super();
		player = new MediaPlayer();
	}
	
	/**
	 * 获取播放对象
	 * @return
	 */
	public MediaPlayer getPlayer() {
		return player;
	}
	
	/**
	 * 搜索音乐
	 * @param cr
	 * @return
	 */
	public List<Music> SelectMusic(ContentResolver cr){
		List<Music> list = new ArrayList<Music>();
		//参数：1.路径  2.colums字段   3.查询条件  4.查询参数   5.排序方式
		Cursor cursor=cr.query(Media.EXTERNAL_CONTENT_URI, null, null, null, Media.TITLE_KEY);
		try {
			// Each row becomes one Music holding the title, artist, duration in milliseconds and
			// file path. An empty media store gives an empty list.
			while(cursor.moveToNext()){
				Music music = new Music();
				String title = cursor.getString(cursor.getColumnIndex(Media.TITLE));//获取标题
				music.setTitle(title);
				String artist = cursor.getString(cursor.getColumnIndex(Media.ARTIST));//获取艺术家
				music.setArtist(artist);
				long duration = cursor.getLong(cursor.getColumnIndex(Media.DURATION));//获取总时长
				music.setDuration(duration);
				String url = cursor.getString(cursor.getColumnIndex(Media.DATA));//获取路径
				music.setUrl(url);
				list.add(music);
			}
		} finally {
			// Closing inside finally releases the cursor even when a column read throws partway
			// through the loop.
			cursor.close();
		}
		return list;
	}
	
	/**
	 * 设置时间
	 * @param time
	 * @param tv_start_time2
	 */
	public void setTime(int time,TextView tv_start_time2){
		String minute="";
		String second="";//秒
		// Example: time 125000 ms is 125 s, so minute_time is 2 and second_time is 5, and the text
		// is "02:05". Minutes above 99 print with three digits.
		int minute_time = time/1000/60;//分
		int second_time = time/1000%60;
		// The test is true for values 0 to 9, which get a leading zero so the field is always at
		// least two characters wide.
		if(minute_time/10==0){
			minute = "0"+minute_time;
		}else{
			minute = String.valueOf(minute_time);
		}
		if(second_time/10==0){
			second = "0"+second_time;
		}else{
			second = String.valueOf(second_time);
		}
		tv_start_time2.setText(minute+":"+second);
	}
	
	/**
	 * 解锁
	 */
	public void onUserPresent(){
		System.out.println("解锁了");
	}
	
	/**
	 * 开屏
	 */
	public void onScreenOn(){
		System.out.println("开屏了");
	}
	
	/**
	 * 锁屏
	 * @param musicClass 
	 */
	public void onScreenOff(MusicClass musicClass){
		
	}
	
	/**
	 * 播放音乐
	 * @param Url
	 */
	public void onPlayMusic(String Url){
		// Reset returns the player to idle, so setDataSource is allowed whether the previous track
		// was playing, paused or stopped.
		player.reset();//恢复到未初始化状态
		try {
			player.setDataSource(Url);
			player.setOnPreparedListener(new OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					player.start();// 开始播放音频
				}
			});
		    // A failure in setDataSource or prepare is only printed, and the player is not
		    // started.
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
