/*
 * Shows a horizontally scrolling chooser of three games and opens the screen for the game whose
 * button is tapped. InitUI sets each game panel's minimum width to half the display width and
 * makes each button a square with a side of half the display height. When a touch on the scroll
 * view is lifted, onTouch picks a snap position from the scroll offset and swaps the two indicator
 * images to mark it. It then queues that position to the handler, which scrolls there smoothly.
 */
package com.cyritro.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

//游戏小百科

public class GameActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener {
	HorizontalScrollView hsv_game;
	ImageView iv_game_one, iv_game_two;
	FrameLayout fl_game_free_ball, fl_game_piano, fl_game_golf;
	Button bt_game_free_ball, bt_game_piano, bt_game_golf;

	DisplayMetrics displayMetrics;

	/**
	 * InitUI reads these display sizes once; onTouch reuses widthPixels and width to choose snap
	 * positions.
	 */
	int widthPixels, heightPixels;
	int width;

	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (BuildConfig.DEBUG)
			System.out.println("GameActivity---onCreate");

		setContentView(R.layout.game);

		InitUI();
		InitData();
	}

	@Override
	protected void onStart() {
		super.onStart();

		if (BuildConfig.DEBUG)
			System.out.println("GameActivity---onStart");
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		if (BuildConfig.DEBUG)
			System.out.println("GameActivity---onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (BuildConfig.DEBUG)
			System.out.println("GameActivity---onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (BuildConfig.DEBUG)
			System.out.println("GameActivity---onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (BuildConfig.DEBUG)
			System.out.println("GameActivity---onStop");
	}

	// 初始化UI ********************************************************************************************************
	public void InitUI() {
		hsv_game = (HorizontalScrollView) findViewById(R.id.hsv_game);

		iv_game_one = (ImageView) findViewById(R.id.iv_game_one);
		iv_game_two = (ImageView) findViewById(R.id.iv_game_two);

		fl_game_free_ball = (FrameLayout) findViewById(R.id.fl_game_free_ball);
		fl_game_piano = (FrameLayout) findViewById(R.id.fl_game_piano);
		fl_game_golf = (FrameLayout) findViewById(R.id.fl_game_golf);

		bt_game_free_ball = (Button) findViewById(R.id.bt_game_free_ball);
		bt_game_piano = (Button) findViewById(R.id.bt_game_piano);
		bt_game_golf = (Button) findViewById(R.id.bt_game_golf);

		WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay();

		widthPixels = d.getWidth();
		heightPixels = d.getHeight();

		// Half the display width: the minimum width of each game panel and the first snap offset.
		width = (int) (widthPixels * 0.5);

		fl_game_free_ball.setMinimumWidth(width);
		fl_game_piano.setMinimumWidth(width);
		fl_game_golf.setMinimumWidth(width);

		// The buttons are squares with a side of half the display height, for example 360 pixels
		// on a display 720 pixels tall.
		bt_game_free_ball.setWidth((int) (heightPixels * 0.5));
		bt_game_free_ball.setHeight((int) (heightPixels * 0.5));
		bt_game_piano.setWidth((int) (heightPixels * 0.5));
		bt_game_piano.setHeight((int) (heightPixels * 0.5));
		bt_game_golf.setWidth((int) (heightPixels * 0.5));
		bt_game_golf.setHeight((int) (heightPixels * 0.5));

		// These starting images match the first snap position, offset 0.
		iv_game_one.setBackgroundResource(R.drawable.game_image1);
		iv_game_two.setBackgroundResource(R.drawable.game_image2);

		hsv_game.setOnTouchListener(this);

		bt_game_free_ball.setOnClickListener(this);
		bt_game_piano.setOnClickListener(this);
		bt_game_golf.setOnClickListener(this);
	}

	// 初始化数据 *******************************************************************************************************
	public void InitData() {
	}

	// 点击事件 ********************************************************************************************************
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_game_free_ball:
			intent = new Intent(this, GameFreeBallActivity.class);
			startActivity(intent);
			break;
		case R.id.bt_game_piano:
			intent = new Intent(this, GamePianoActivity.class);
			startActivity(intent);
			break;
		case R.id.bt_game_golf:
			intent = new Intent(this, GameGolfActivity.class);
			startActivity(intent);
			break;
		}
	}

	// 添加选择框的移动事件 *********************************************************************************************
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Message message = new Message();
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			int ScrollX = hsv_game.getScrollX();// 获取已经隐藏了图片宽度的大小
			System.out.println("ScrollX:" + ScrollX);
			// With a display 1280 pixels wide, width is 640. An offset of 200 snaps to 0. Offsets
			// of 400 and 900 snap to 640, because the second bound is 640 + 640 = 1280. An offset
			// of 1300 snaps to 640 + 1280 = 1920.
			if (ScrollX < width) {
				if (ScrollX < width * 0.5) {
					message.arg1 = 0;
					iv_game_one.setBackgroundResource(R.drawable.game_image1);
					iv_game_two.setBackgroundResource(R.drawable.game_image2);
				} else {
					message.arg1 = width;
					iv_game_one.setBackgroundResource(R.drawable.game_image2);
					iv_game_two.setBackgroundResource(R.drawable.game_image1);
				}
			} else if (ScrollX < width + widthPixels * 0.5) {
				message.arg1 = width;
				iv_game_one.setBackgroundResource(R.drawable.game_image2);
				iv_game_two.setBackgroundResource(R.drawable.game_image1);
			} else {
				message.arg1 = width + widthPixels;
				iv_game_one.setBackgroundResource(R.drawable.game_image1);
				iv_game_two.setBackgroundResource(R.drawable.game_image2);
			}
			// The scroll is queued instead of done here, so it runs after this touch event has
			// been passed on to the scroll view.
			handler.sendMessage(message);
			break;
		default:
			break;
		}
		// Returning false lets the scroll view keep handling the drag itself.
		return false;
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// The scroll is horizontal only, to the offset in arg1; the message's what field is
			// not checked.
			hsv_game.smoothScrollTo(msg.arg1, 0);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (BuildConfig.DEBUG)
			System.out.println("GameActivity---onDestroy");
	}
}
