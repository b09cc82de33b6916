/*
 * Plays songs from a list that MusicClass loads through the content resolver, while InstructClass
 * movement commands and a BallView swing run alongside playback. Two static Runnables share one
 * static Handler and run every 500 ms. The first updates the seek bar and time text and moves on
 * to the next song when the current one ends. The second sends one random movement command and
 * moves the ball's Y angle. The buttons, onActivityResult (the index picked in MusicListActivity)
 * and the end-of-song branch all load a song the same way: play its URL, restart both loops, then
 * set the seek bar max, title and total time. Static fields carry the player, the list, the
 * position and the loop flags between these callers.
 */
package com.cyritro.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyritro.entity.Music;
import com.cyritro.method.MusicClass;
import com.cyritro.receiver.PowerReceiver;
import com.cyritro.view.BallRenderer;
import com.cyritro.view.BallView;
import com.ixtevo.sdk.InstructClass;

import java.util.List;

public class MusicActivity extends Activity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {

	Button bt_music_previous, bt_music_next, bt_music_list;

	/**
	 * Static so the static progress loop can swap play and pause when a playlist ends or the next
	 * song starts.
	 */
	public static Button bt_music_pause;

	public static Button bt_music_play;

	FrameLayout fl_music_qiu;

	static TextView tv_music_current_time, tv_music_total_time,
			tv_music_song_title;

	static SeekBar sb_music;

	/**
	 * Index of the current song in listMusic, or -1 when none is chosen; previous, next and play
	 * do nothing while it is -1.
	 */
	static int position = -1;

	public static MediaPlayer player;

	public static MusicClass musicClass;

	public static InstructClass instructClass;

	static BallView ballView;

	static Music music;

	/**
	 * The one handler on which both loops are posted; removeCallbacks on it is the only way the
	 * loops stop.
	 */
	public static Handler handler = new Handler();

	public static List<Music> listMusic;

	MyApplication application = MyApplication.getInstance();

	PowerReceiver powerReceiver;

	Intent intent_service;

	/**
	 * Last seek bar value the user dragged to, in milliseconds, applied to the player when the
	 * touch ends.
	 */
	int progress = 0;

	/**
	 * Set true on every progress tick and cleared wherever the loop is cancelled, so callers know
	 * whether a pending tick must be removed before posting a new one.
	 */
	public static boolean ishandler_run = false;

	public static boolean ishandler_run_twirl = false;

	static BallRenderer renderer = new BallRenderer();

	/**
	 * Y angle given to the ball, swung between -50 and 50 in steps of 10; iswidth holds the
	 * direction, true meaning it rises.
	 */
	static int width = 0;

	static boolean iswidth = true;

	/**
	 * False while the user drags the seek bar, so the loop does not move the thumb back under
	 * their finger.
	 */
	static boolean isprogress = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music);
		System.out.println("MusicActivity---onCreate");
		// 设置调整音量的时候音量变化的是STREAM_MUSIC
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Listens for screen-off broadcasts; unregistered in onDestroy.
		powerReceiver = new PowerReceiver();
		IntentFilter powerFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		registerReceiver(powerReceiver, powerFilter);
		 InitUI();
		 InitData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("MusicActivity---onStart");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		System.out.println("MusicActivity---onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("MusicActivity---onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("MusicActivity---onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("MusicActivity---onStop");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	public void InitUI() {
		fl_music_qiu = (FrameLayout) findViewById(R.id.fl_music_qiu);
		// 展示music的信息
		tv_music_current_time = (TextView) findViewById(R.id.tv_music_current_time);
		tv_music_total_time = (TextView) findViewById(R.id.tv_music_total_time);
		tv_music_song_title = (TextView) findViewById(R.id.tv_music_song_title);

		bt_music_previous = (Button) findViewById(R.id.bt_music_previous);
		bt_music_next = (Button) findViewById(R.id.bt_music_next);
		bt_music_pause = (Button) findViewById(R.id.bt_music_pause);
		bt_music_play = (Button) findViewById(R.id.bt_music_play);
		bt_music_list = (Button) findViewById(R.id.bt_music_list);

		// 跳转播放
		sb_music = (SeekBar) findViewById(R.id.sb_music);

		// The ball is built in code and placed in the frame layout, because the layout file does
		// not hold it.
		ballView = new BallView(this);

		fl_music_qiu.addView(ballView);

		WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = m.getDefaultDisplay();

		// Transport buttons are squares of 9% of the display height, and the list button 10%; on a
		// 1280 px tall display that is 115 px and 128 px.
		bt_music_previous.setWidth((int) (display.getHeight() * 0.09));
		bt_music_previous.setHeight((int) (display.getHeight() * 0.09));
		bt_music_play.setWidth((int) (display.getHeight() * 0.09));
		bt_music_play.setHeight((int) (display.getHeight() * 0.09));
		bt_music_pause.setWidth((int) (display.getHeight() * 0.09));
		bt_music_pause.setHeight((int) (display.getHeight() * 0.09));
		bt_music_next.setWidth((int) (display.getHeight() * 0.09));
		bt_music_next.setHeight((int) (display.getHeight() * 0.09));
		bt_music_list.setWidth((int) (display.getHeight() * 0.1));
		bt_music_list.setHeight((int) (display.getHeight() * 0.1));

		bt_music_previous.setOnClickListener(this);
		bt_music_next.setOnClickListener(this);
		bt_music_pause.setOnClickListener(this);
		bt_music_play.setOnClickListener(this);
		bt_music_list.setOnClickListener(this);

		sb_music.setOnSeekBarChangeListener(this);
	}

	public void InitData() {
		// Records this screen as the current one in the application object.
		application.setActivity(MyApplication.MUSICACTIVITY);
		application.setBaseActivity(this);

		musicClass = MusicClass.Initialize();

		instructClass = InstructClass.Initialize();

		// The static loops read this player for position and duration, so it must be set before
		// any song is posted.
		player = musicClass.getPlayer();

		ContentResolver cr = this.getContentResolver();

		// Sent once per screen; onDestroy sends the matching off command.
		instructClass.processONTaillight();

		// MusicListActivity builds its list with the same SelectMusic call, and the index it
		// returns is used against this list.
		listMusic = musicClass.SelectMusic(cr);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_music_previous:
			if (position == -1) {

			} else {
				// No wrap-around: at the first song, previous does nothing.
				if (position > 0) {
					position--;

					music = listMusic.get(position);
					musicClass.onPlayMusic(music.getUrl());
					// Removing pending ticks before posting keeps exactly one chain of each loop;
					// otherwise each chain would repost itself and ticks would double.
					if (ishandler_run == true) {
						ishandler_run = false;
						handler.removeCallbacks(run);
					}
					if (ishandler_run_twirl == true) {
						ishandler_run_twirl = false;
						handler.removeCallbacks(run_twirl);
					}
					handler.post(run);
					handler.post(run_twirl);
					// Read after onPlayMusic, so the duration is the new song's.
					int time = player.getDuration();
					setMax();
					setTitle(music);
					musicClass.setTime(time, tv_music_total_time);
					bt_music_play.setVisibility(View.GONE);
					bt_music_pause.setVisibility(View.VISIBLE);
				} else {

				}
			}

			break;
		case R.id.bt_music_play:
			if (position == -1) {

			} else {
				// setVisibility reads isPlaying after the resume, so it shows the pause button.
				musicClass.onContinueMusic();
				// 设置按钮是暂停还是开始
				setVisibility();
				// 开始更新播放进度，并让机器人和球体随音乐转动
				handler.post(run);
				handler.post(run_twirl);
			}
			break;
		case R.id.bt_music_pause:
			// Pausing stops movement and cancels both loops, and clears their flags to match.
			instructClass.processStopMoving();
			musicClass.onPauseMusic();
			setVisibility();
			ishandler_run = false;
			ishandler_run_twirl = false;
			handler.removeCallbacks(run);
			handler.removeCallbacks(run_twirl);
			break;
		case R.id.bt_music_next:
			if (position == -1) {

			} else {
				// No wrap-around: at the last song, next does nothing.
				if (position < listMusic.size() - 1) {
					position++;

					music = listMusic.get(position);

					musicClass.onPlayMusic(music.getUrl());
					if (ishandler_run == true) {
						ishandler_run = false;
						handler.removeCallbacks(run);
					}
					if (ishandler_run_twirl == true) {
						ishandler_run_twirl = false;
						handler.removeCallbacks(run_twirl);
					}

					handler.post(run);
					handler.post(run_twirl);

					int time = player.getDuration();
					setMax();
					setTitle(music);
					musicClass.setTime(time, tv_music_total_time);

					bt_music_play.setVisibility(View.GONE);
					bt_music_pause.setVisibility(View.VISIBLE);

				} else {

				}
			}
			break;
		case R.id.bt_music_list:
			Intent intent = new Intent(this, MusicListActivity.class);
			// Request code 0; the chosen index comes back through onActivityResult.
			startActivityForResult(intent, 0);
			break;
		}
	}

	/**
	 * Progress loop, every 500 ms. The song counts as finished when the whole seconds of the seek
	 * bar max (the duration in ms) equal the whole seconds of the position. For example, max
	 * 185432 and position 185020 both give 185. The totalSeconds != 0 check keeps this from firing
	 * before setMax has run.
	 */
	public static Runnable run = new Runnable() {
		@Override
		public void run() {
			ishandler_run = true;
			int totalSeconds = sb_music.getMax() / 1000;
			int currentSeconds = player.getCurrentPosition() / 1000;
			if ((totalSeconds == currentSeconds) && (totalSeconds != 0)) {
				System.out.println("我来了");
				// Both loops stop here; in the branch that moves on to the next song they are
				// posted again from scratch.
				handler.removeCallbacks(run);
				handler.removeCallbacks(run_twirl);
				instructClass.processStopMoving();
				// 播放列表是否执行到底
				if (position == listMusic.size() - 1) {
					// 如果播放完了整个播放列表，将所有控件的值归为0或者默认，按钮变回开始播放的按钮，并不再方法run()进行循环
					bt_music_play.setVisibility(View.VISIBLE);
					bt_music_pause.setVisibility(View.GONE);
					position = -1;
					sb_music.setProgress(0);
					tv_music_current_time.setText("00:00");
					tv_music_total_time.setText("00:00");
					tv_music_song_title.setText(null);

				} else {
					// Moves to the next song and posts both loops again; this run has just been
					// removed and is not rescheduled itself.
					position++;

					music = listMusic.get(position);
					musicClass.onPlayMusic(music.getUrl());

					handler.post(run);
					handler.post(run_twirl);
					int time = player.getDuration();

					setMax();
					setTitle(music);
					musicClass.setTime(time, tv_music_total_time);
					bt_music_play.setVisibility(View.GONE);
					bt_music_pause.setVisibility(View.VISIBLE);
				}
			} else {
				// Progress is in milliseconds because setMax uses the duration in milliseconds.
				if (isprogress) {
					sb_music.setProgress(player.getCurrentPosition());
					musicClass.setTime(player.getCurrentPosition(),
							tv_music_current_time);
				}
				// No end yet, so the tick comes back in 500 ms.
				handler.postDelayed(run, 500);
			}
		}
	};

	// 随机让机器人移动或转向，同时让球体左右摆动
	public static Runnable run_twirl = new Runnable() {
		@Override
		public void run() {
			ishandler_run_twirl = true;
			// Math.random() is in [0, 1), so n is 0 to 3 with equal chance, picking one of four
			// movement commands per tick.
			int n = (int) (Math.random() * 4);
			switch (n) {
			case 0:
				instructClass.processStartMovingBefore();
				break;
			case 1:
				instructClass.processStartMovingAfter();
				break;
			case 2:
				instructClass.processStartSpinLeft();
				break;
			case 3:
				instructClass.processStartSpinRight();
				break;
			}

			System.out.println(width);

			// Bounces between the limits. Starting at 0 and rising, the angle goes 10, 20, 30, 40,
			// 50; at 50 the direction flips, giving 40 and so on down to -50, where it flips back.
			if (width >= 50) {
				iswidth = false;
			} else {
				if (width <= -50) {
					iswidth = true;
				}
			}
			if (iswidth == true) {
				width = width + 10;
			} else {
				width = width - 10;
			}
			// Writes the angle straight into the ball's state, then asks the view to redraw.
			ballView.renderer.ballClass.mAngleY = width;
			ballView.requestRender();

			handler.postDelayed(run_twirl, 500);

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("111");
		// Data is null when the list screen closes without a result, for example on Back; then
		// nothing changes.
		if (data != null) {
			System.out.println("222");
			position = data.getExtras().getInt("position");
			music = listMusic.get(position);
			musicClass.onPlayMusic(music.getUrl());
			// Pending ticks are removed before posting, so a song picked mid-play does not start a
			// second chain of each loop.
			if (ishandler_run == true) {
				handler.removeCallbacks(run);
			}
			if (ishandler_run_twirl == true) {
				handler.removeCallbacks(run_twirl);
			}
			handler.post(run);
			handler.post(run_twirl);
			int time = player.getDuration();
			setMax();
			setTitle(music);
			musicClass.setTime(time, tv_music_total_time);
			bt_music_play.setVisibility(View.GONE);
			bt_music_pause.setVisibility(View.VISIBLE);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 当播放进度改变时
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// The loop's own setProgress calls arrive with fromUser false and are ignored here, so
		// only drags are stored.
		if (fromUser == true) {
			this.progress = progress;
			musicClass.setTime(progress, tv_music_current_time);
		}

	}

	// 当播放进度开始触碰时
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Pauses loop updates and puts the thumb back at the last dragged value.
		isprogress = false;
		sb_music.setProgress(progress);
	}

	// 当播放进度点停止触碰时
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		isprogress = true;
		// The seek is done only when the drag ends, so the player is not sought on every move.
		player.seekTo(progress);
	}

	public static void setMax() {
		// Max is the duration in milliseconds, so seek bar values can go straight to seekTo.
		sb_music.setMax(player.getDuration());
	}

	public static void setTitle(Music music) {
		tv_music_song_title.setText(music.getTitle());
	}

	public static void setVisibility() {
		// Shows pause while playing and play otherwise, so exactly one of the two buttons is
		// visible.
		if (player.isPlaying()) {
			bt_music_play.setVisibility(View.GONE);
			bt_music_pause.setVisibility(View.VISIBLE);
		} else {
			bt_music_play.setVisibility(View.VISIBLE);
			bt_music_pause.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("MusicActivity---onDestroy");
		// Stops the player only if it exists and is playing.
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
		}
		// Halts movement and cancels both loops so no tick runs after the screen is gone.
		instructClass.processStopMoving();
		ishandler_run = false;
		ishandler_run_twirl = false;
		handler.removeCallbacks(run);
		unregisterReceiver(powerReceiver);
		handler.removeCallbacks(run_twirl);
		// Pairs with processONTaillight in InitData.
		instructClass.processOFFTaillight();
		// The next music screen shows no song, so play there must not resume this one.
		position = -1;
	}

}
