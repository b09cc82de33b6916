/*
 * Runs a free-ball game that drives the device in a random direction once a second while music
 * plays. The on button sets isStart and posts the Runnable, which sends one of four start commands
 * and posts itself again after 1000 ms. The off button removes the Runnable, sends stop and stops
 * the music. onStop halts the chain and the device and pauses the music, and onResume restarts
 * both if the game was on. The tail light stays on from InitData until onDestroy, which also
 * releases the player.
 */
package com.cyritro.activity;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.cyritro.method.BGMClass;
import com.ixtevo.sdk.InstructClass;

//自由球游戏小百科

public class GameFreeBallActivity extends Activity implements View.OnClickListener {
	Button bt_game_free_ball_on, bt_game_free_ball_off;

	MediaPlayer player;
	BGMClass bgmClass;
	InstructClass instructClass;

	MyApplication application = MyApplication.getInstance();

	/**
	 * Whether the game is running; onStop, onResume and onDestroy use it to decide what to do with
	 * the chain and the music.
	 */
	boolean isStart = false;

	Handler handler = new Handler();
	// 每秒随机发送一个移动或转弯指令
	Runnable run = new Runnable() {
		@Override
		public void run() {
			// Math.random() is below 1, so the product is below 4 and the cast gives 0 to 3, each
			// about equally likely.
			int direction = (int) (Math.random() * 4);
			switch (direction) {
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
			default:
				break;
			}
			// Reposting keeps the chain going; it stops only when removeCallbacks(run) is called.
			handler.postDelayed(run, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (BuildConfig.DEBUG) {
			System.out.println("GameFreeBallActivity---onCreate");
		}

		setContentView(R.layout.game_free_ball);

		// The player is created before InitUI and InitData and released in onDestroy.
		player = new MediaPlayer();
		bgmClass = new BGMClass(this, player);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		InitUI();
		InitData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (BuildConfig.DEBUG)
			System.out.println("GameFreeBallActivity---onStart");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (BuildConfig.DEBUG)
			System.out.println("GameFreeBallActivity---onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (BuildConfig.DEBUG)
			System.out.println("GameFreeBallActivity---onResume");

		if (isStart) {
			// A pause without a stop left the chain running: it is started once, not twice.
			handler.removeCallbacks(run);
			handler.post(run);
			bgmClass.onContinueMusic();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (BuildConfig.DEBUG)
			System.out.println("GameFreeBallActivity---onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (BuildConfig.DEBUG)
			System.out.println("GameFreeBallActivity---onStop");

		// The chain is removed before stop is sent, so no queued step can start the device again
		// afterwards.
		handler.removeCallbacks(run);
		if (isStart) {
			instructClass.processStopMoving();
			bgmClass.onPauseMusic();
		}
	}

	// 初始化UI *********************************************************************************************************
	public void InitUI() {
		bt_game_free_ball_on = (Button) findViewById(R.id.bt_game_free_ball_on);
		bt_game_free_ball_off = (Button) findViewById(R.id.bt_game_free_ball_off);

		WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay();

		// The buttons are squares with a side of 10% of the display width, for example 128 pixels
		// on a display 1280 pixels wide.
		bt_game_free_ball_on.setWidth((int) (d.getWidth() * 0.1));
		bt_game_free_ball_on.setHeight((int) (d.getWidth() * 0.1));

		bt_game_free_ball_off.setWidth((int) (d.getWidth() * 0.1));
		bt_game_free_ball_off.setHeight((int) (d.getWidth() * 0.1));

		// Only one of the two buttons is visible at a time; onClick swaps them.
		bt_game_free_ball_on.setVisibility(View.VISIBLE);
		bt_game_free_ball_off.setVisibility(View.GONE);

		bt_game_free_ball_on.setOnClickListener(this);
		bt_game_free_ball_off.setOnClickListener(this);
	}

	public void InitData() {
		instructClass = InstructClass.Initialize();

		// Tells the application that this screen is current; onDestroy sets it back to none.
		application.setActivity(MyApplication.GAMEFREEBALLACTIVITY);
		application.setBaseActivity(this);

		instructClass.processONTaillight();
	}

	// 添加点击事件 ****************************************************************************************************
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_game_free_ball_on:
			bt_game_free_ball_on.setVisibility(View.GONE);
			bt_game_free_ball_off.setVisibility(View.VISIBLE);

			isStart = true;

			// The first move is sent at once; the following ones come every second.
			handler.post(run);
			bgmClass.onPlayMusic(R.raw.free_ball);
			break;
		case R.id.bt_game_free_ball_off:
			bt_game_free_ball_on.setVisibility(View.VISIBLE);
			bt_game_free_ball_off.setVisibility(View.GONE);

			isStart = false;

			// Removing the chain before stop keeps a queued step from moving the device after it
			// was told to stop.
			handler.removeCallbacks(run);
			instructClass.processStopMoving();
			bgmClass.onStopMusic();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (BuildConfig.DEBUG)
			System.out.println("GameFreeBallActivity---onDestroy");

		// Tail light goes off, running music stops and the player is released before the screen is
		// marked as closed.
		instructClass.processOFFTaillight();

		if (isStart) {
			bgmClass.onStopMusic();
		}
		player.release();

		// The activity is set back to none only if the application still points to this screen, so
		// a newer screen's registration is kept.
		if (application.getBaseActivity() == this)
			application.setActivity(MyApplication.NOACTIVITY);
	}
}
