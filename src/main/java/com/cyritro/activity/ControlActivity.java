/*
 * Drives the device by hand with four direction buttons that act only while they are held. A press
 * sends the start command for its direction through the SDK's InstructClass, disables the opposite
 * button and plays a sound. Lifting or cancelling the touch sends stop, enables the opposite
 * button again and stops the sound. The tail light is switched on in InitData during onCreate and
 * off in onDestroy, which also stops the sound.
 */
package com.cyritro.activity;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.cyritro.method.BGMClass;
import com.ixtevo.sdk.InstructClass;

//人工操控小百科

public class ControlActivity extends Activity implements View.OnTouchListener {
	/**
	 * Static, so other classes can reach these buttons.
	 */
	public static Button bt_control_ud, bt_control_down, bt_control_left,
			bt_control_right;

	MediaPlayer player;
	BGMClass bgmClass;
	
	InstructClass instructClass;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.control);
		
		// While this screen is in front, the volume keys adjust the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		InitUI();
		InitData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		if (BuildConfig.DEBUG)
			System.out.println("ControlActivity---onStart");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		
		if (BuildConfig.DEBUG)
			System.out.println("ControlActivity---onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if (BuildConfig.DEBUG)
			System.out.println("ControlActivity---onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		if (BuildConfig.DEBUG)
			System.out.println("ControlActivity---onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		if (BuildConfig.DEBUG)
			System.out.println("ControlActivity---onStop");
	}

	// 初始化UI *********************************************************************************************************
	public void InitUI() {
		bt_control_ud = (Button) findViewById(R.id.bt_control_ud);
		bt_control_down = (Button) findViewById(R.id.bt_control_down);
		bt_control_left = (Button) findViewById(R.id.bt_control_left);
		bt_control_right = (Button) findViewById(R.id.bt_control_right);

		WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay();

		// Each button is a square whose side is 30% of the display height, for example 216 pixels
		// on a display 720 pixels tall.
		bt_control_ud.setWidth((int) (d.getHeight() * 0.3));
		bt_control_ud.setHeight((int) (d.getHeight() * 0.3));

		bt_control_down.setWidth((int) (d.getHeight() * 0.3));
		bt_control_down.setHeight((int) (d.getHeight() * 0.3));

		bt_control_left.setWidth((int) (d.getHeight() * 0.3));
		bt_control_left.setHeight((int) (d.getHeight() * 0.3));

		bt_control_right.setWidth((int) (d.getHeight() * 0.3));
		bt_control_right.setHeight((int) (d.getHeight() * 0.3));

		bt_control_ud.setOnTouchListener(this);
		bt_control_down.setOnTouchListener(this);
		bt_control_left.setOnTouchListener(this);
		bt_control_right.setOnTouchListener(this);
	}

	// 初始化数据
	public void InitData() {
		player=new MediaPlayer();
		// One player is created for this screen and handed to BGMClass, which plays and stops the
		// sounds.
		bgmClass=new BGMClass(this, player);

		instructClass=InstructClass.Initialize();

		instructClass.processONTaillight();
	}

	// 添加控制事件，移动或转弯 ***********************************************************************************************
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			switch (v.getId()) {
			case R.id.bt_control_ud:
				// The opposite direction button is disabled while one is held so two opposing
				// commands cannot start together; ACTION_UP or ACTION_CANCEL enables it again.
				bt_control_down.setEnabled(false);
				instructClass.processStartMovingBefore();			
				break;
			case R.id.bt_control_down:
				bt_control_ud.setEnabled(false);
				instructClass.processStartMovingAfter();				
				break;
			case R.id.bt_control_left:
				bt_control_right.setEnabled(false);
				instructClass.processStartSpinLeft();
				break;
			case R.id.bt_control_right:
				bt_control_left.setEnabled(false);
				instructClass.processStartSpinRight();
				break;
			}
			
			// This sound plays on every press, whichever button it came from.
			bgmClass.onPlayMusic(R.raw.driveok);
			break;
		case MotionEvent.ACTION_UP:
		// CANCEL is handled like UP, so a gesture taken over elsewhere still sends stop and
		// enables the opposite button again.
		case MotionEvent.ACTION_CANCEL:
			switch (v.getId()) {
			case R.id.bt_control_ud:
				bt_control_down.setEnabled(true);
				instructClass.processStopMoving();
				
				break;
			case R.id.bt_control_down:
				bt_control_ud.setEnabled(true);
				instructClass.processStopMoving();
				
				break;
			case R.id.bt_control_left:
				bt_control_right.setEnabled(true);
				instructClass.processStopMoving();
				
				break;
			case R.id.bt_control_right:
				bt_control_left.setEnabled(true);
				instructClass.processStopMoving();
				
				break;
			}
			
			bgmClass.onStopMusic();
			break;
		default:
			break;
		}

		// Returning false leaves the event to the button, so its own pressed state and click
		// handling still run.
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (BuildConfig.DEBUG)
			System.out.println("ControlActivity---onDestroy");
		
		bgmClass.onStopMusic();
		instructClass.processOFFTaillight();
	}
}
