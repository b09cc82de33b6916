/*
 * Shows a shortcut panel with three game buttons, five lamp colour buttons and a rotating speed
 * bar. InitData loads the stored Instruct row for the current device address, highlights the
 * colour ShortcutClass.isLed reports, and shows the stored speed. If the music screen is current
 * and both of its handlers are running, InitData also stops motion and pauses music. A game button
 * closes the panel and opens that game unless it is already current. A colour button rewrites the
 * stored RGB and sends it to the lamp when it differs and the state is 1. Releasing the bar stores
 * the rotating speed, and onDestroy reopens the network monitor window through the application.
 */
package com.cyritro.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyritro.entity.Instruct;
import com.cyritro.method.InstructSQLiteClass;
import com.cyritro.method.ShortcutClass;
import com.ixtevo.sdk.BluetoothClass;
import com.ixtevo.sdk.InstructClass;
import com.ixtevo.sdk.RGB;

public class ShortcutActivity extends Activity implements View.OnClickListener,SeekBar.OnSeekBarChangeListener{
	Button bt_shortcut_free_ball,bt_shortcut_piano,bt_shortcut_golf,
			bt_shortcut_red,bt_shortcut_yellow,bt_shortcut_green,bt_shortcut_blue,bt_shortcut_purple;
	LinearLayout linear_shortcut;
	SeekBar sb_shortcut_rotational;
	TextView tv_shortcut_r,tv_shortcut_rotational;

	/**
	 * progress is kept apart from rotational because onStopTrackingTouch reads the last value
	 * reported by onProgressChanged.
	 */
	int minWidth,minHeight,  rotational,progress;//侧边长,转速 ,进度条进度
	/**
	 * Holds the colour name from isLed; only five names are recognised, and anything else leaves
	 * every colour button on its layout image.
	 */
	String led="";

	MyApplication application = MyApplication.getInstance();
	ShortcutClass shortcutClass;
	
	String address;//蓝牙设备地址
	BluetoothClass bluetoothClass;
	InstructClass instructClass;
	InstructSQLiteClass instructSQLiteClass;
	Instruct instruct;
	RGB rgb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView; Android throws if it is called
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		System.out.println("ShortcutActivity---onCreate");
		setContentView(R.layout.shortcut);
		
		// InitUI comes first because InitData writes to the buttons, bar and label it finds.
		InitUI();
		InitData();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("ShortcutActivity---onStart");
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		System.out.println("ShortcutActivity---onRestart");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("ShortcutActivity---onResume");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("ShortcutActivity---onPause");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("ShortcutActivity---onStop");
	}
	
	private void InitUI() {
		linear_shortcut = (LinearLayout)findViewById(R.id.linear_shortcut);
		
		bt_shortcut_free_ball = (Button)findViewById(R.id.bt_shortcut_free_ball);
		bt_shortcut_piano = (Button)findViewById(R.id.bt_shortcut_piano);
		bt_shortcut_golf = (Button)findViewById(R.id.bt_shortcut_golf);
		bt_shortcut_red = (Button)findViewById(R.id.bt_shortcut_red);
		bt_shortcut_yellow = (Button)findViewById(R.id.bt_shortcut_yellow);
		bt_shortcut_green = (Button)findViewById(R.id.bt_shortcut_green);
		bt_shortcut_blue = (Button)findViewById(R.id.bt_shortcut_blue);
		bt_shortcut_purple = (Button)findViewById(R.id.bt_shortcut_purple);
		
		sb_shortcut_rotational = (SeekBar)findViewById(R.id.sb_shortcut_rotational);
		tv_shortcut_r = (TextView)findViewById(R.id.tv_shortcut_r);
		tv_shortcut_rotational = (TextView)findViewById(R.id.tv_shortcut_rotational);

		WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = m.getDefaultDisplay();
		// Both minimums come from the display height, so the panel is square; a 720 px tall screen
		// gives 576 by 576.
		minWidth = (int) (display.getHeight() * 0.8);
		minHeight= (int) (display.getHeight() * 0.8);
		
		linear_shortcut.setMinimumWidth(minWidth);
		linear_shortcut.setMinimumHeight(minHeight);
		
		// Game buttons are 15% of the height on both sides; 720 px gives 108 by 108.
		bt_shortcut_free_ball.setWidth((int) (display.getHeight() * 0.15));
		bt_shortcut_free_ball.setHeight((int) (display.getHeight() * 0.15));
		bt_shortcut_piano.setWidth((int) (display.getHeight() * 0.15));
		bt_shortcut_piano.setHeight((int) (display.getHeight() * 0.15));
		bt_shortcut_golf.setWidth((int) (display.getHeight() * 0.15));
		bt_shortcut_golf.setHeight((int) (display.getHeight() * 0.15));

		tv_shortcut_rotational.setWidth((int) (display.getWidth() * 0.05));
		tv_shortcut_r.setWidth((int) (display.getWidth() * 0.08));
		
		bt_shortcut_free_ball.setOnClickListener(this);
		bt_shortcut_piano.setOnClickListener(this);
		bt_shortcut_golf.setOnClickListener(this);
		bt_shortcut_red.setOnClickListener(this);
		bt_shortcut_yellow.setOnClickListener(this);
		bt_shortcut_green.setOnClickListener(this);
		bt_shortcut_blue.setOnClickListener(this);
		bt_shortcut_purple.setOnClickListener(this);
		
		sb_shortcut_rotational.setOnSeekBarChangeListener(this);		
	}

	private void InitData() {
		rgb = new RGB();
		application = MyApplication.getInstance();
		instructClass = InstructClass.Initialize();
		instructSQLiteClass = new InstructSQLiteClass(this);
		bluetoothClass = BluetoothClass.getBluetoothClass();
		shortcutClass = new ShortcutClass();
		
		address = bluetoothClass.getBluetoothDevice().getAddress();
		// This row supplies the stored speed and colour and is the object later clicks and bar
		// releases modify and write back.
		instruct = instructSQLiteClass.SelectInstruct(address);

		rotational = instruct.getRotatingSpeed();
		led = shortcutClass.isLed(instruct);
		if(led.equals("red")){
			bt_shortcut_red.setBackgroundResource(R.drawable.shortcut_red2);
		}else if(led.equals("yellow")){
			bt_shortcut_yellow.setBackgroundResource(R.drawable.shortcut_yellow2);
		}else if(led.equals("green")){
			bt_shortcut_green.setBackgroundResource(R.drawable.shortcut_green2);
		}else if(led.equals("blue")){
			bt_shortcut_blue.setBackgroundResource(R.drawable.shortcut_blue2);
		}else if(led.equals("purple")){
			bt_shortcut_purple.setBackgroundResource(R.drawable.shortcut_purple2);
		}
		
		//音乐模式下音乐正在播放时，停止转动并暂停音乐
		if(application.getActivity()==MyApplication.MUSICACTIVITY || application.getActivity()==MyApplication.MUSICLISTACTIVITY){
			// Motion and music are stopped only when both flags are true, and the flags are then
			// cleared so this runs once.
			if(MusicActivity.ishandler_run&&MusicActivity.ishandler_run_twirl){
				MusicActivity.instructClass.processStopMoving();
				MusicActivity.musicClass.onPauseMusic();
				
				MusicActivity.setVisibility();
				
				MusicActivity.ishandler_run = false;
				MusicActivity.ishandler_run_twirl = false;
				// Removing both runnables from the shared handler stops them from being posted
				// again after the flags are cleared.
				MusicActivity.handler.removeCallbacks(MusicActivity.run);
				MusicActivity.handler.removeCallbacks(MusicActivity.run_twirl);				
			}
		}
		
		// The listener is already attached, so a change here also reaches onProgressChanged and
		// sets progress.
		sb_shortcut_rotational.setProgress(rotational);
		tv_shortcut_rotational.setText(String.valueOf(rotational));
	}

	@Override
	public void onClick(View v) {
		// One Intent is built per click and is only used by the game branches.
		Intent intent = new Intent();
		
		switch (v.getId()) {
		case R.id.bt_shortcut_free_ball://自由小球
			// The panel closes first; a new game screen starts only if it is not already the
			// current one, so picking the current game just returns to it.
			finish();
			// getActivity tells which screen is current, so picking the game already open only
			// closes the panel.
			if(application.getActivity()!=MyApplication.GAMEFREEBALLACTIVITY){
				//判断小球控制模式
				shortcutClass.isBall_Mode();
				intent.setClass(ShortcutActivity.this, GameFreeBallActivity.class);
				startActivity(intent);
			}
			break;			
		case R.id.bt_shortcut_piano://指尖钢琴
			finish();
			if(application.getActivity()!=MyApplication.GAMEPIANOACTIVITY){
				//判断小球控制模式
				shortcutClass.isBall_Mode();
				intent.setClass(ShortcutActivity.this, GamePianoActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.bt_shortcut_golf://狂野高尔夫
			finish();
			if(application.getActivity()!=MyApplication.GAMEGOLFACTIVITY){
				//判断小球控制模式
				shortcutClass.isBall_Mode();
				intent.setClass(ShortcutActivity.this, GameGolfActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
		
		//初始化灯的选择框
		bt_shortcut_red.setBackgroundResource(R.drawable.shortcut_red1);
		bt_shortcut_yellow.setBackgroundResource(R.drawable.shortcut_yellow1);
		bt_shortcut_green.setBackgroundResource(R.drawable.shortcut_green1);
		bt_shortcut_blue.setBackgroundResource(R.drawable.shortcut_blue1);
		bt_shortcut_purple.setBackgroundResource(R.drawable.shortcut_purple1);		
		switch (v.getId()) {
		case R.id.bt_shortcut_red://红色
			// isLed reads the in-memory instruct, which earlier colour clicks have already
			// changed, so a second tap on the same colour finds it stored.
			led = shortcutClass.isLed(instruct);
			bt_shortcut_red.setBackgroundResource(R.drawable.shortcut_red2);
			// Choosing the colour already stored does no more, so the row is not rewritten and the
			// lamp is not sent the same colour twice. It stays shown selected.
			if(!led.equals("red")){
				if(bluetoothClass.getConnectedState()==1){//判断连接状态
					// Each colour sets style 0 and full-scale channels: red 255,0,0, yellow
					// 255,255,0, green 0,255,0, blue 0,0,255, purple 255,0,255.
					instruct.setStyle(0);
					instruct.setRed(255);
					instruct.setGreen(0);
					instruct.setBlue(0);
					// The row is updated before the lamp command is sent, reusing the address read
					// in InitData.
					instructSQLiteClass.UpdateInstruct(instruct,address);
					
					// The same rgb object serves every click; all three channels are set each
					// time, so no value is left over from the last colour.
					rgb.setRed(255);
					rgb.setGreen(0);
					rgb.setBlue(0);
					instructClass.processLampRGB(rgb);
				}
			}
			break;
		case R.id.bt_shortcut_yellow://黄色
			led = shortcutClass.isLed(instruct);
			bt_shortcut_yellow.setBackgroundResource(R.drawable.shortcut_yellow2);
			if(!led.equals("yellow")){
				if(bluetoothClass.getConnectedState()==1){//判断连接状态
					instruct.setStyle(0);
					instruct.setRed(255);
					instruct.setGreen(255);
					instruct.setBlue(0);
					instructSQLiteClass.UpdateInstruct(instruct,address);
					
					rgb.setRed(255);
					rgb.setGreen(255);
					rgb.setBlue(0);
					instructClass.processLampRGB(rgb);
				}
			}
			break;
		case R.id.bt_shortcut_green://绿色
			led = shortcutClass.isLed(instruct);
			bt_shortcut_green.setBackgroundResource(R.drawable.shortcut_green2);
			if(!led.equals("green")){
				if(bluetoothClass.getConnectedState()==1){//判断连接状态
					instruct.setStyle(0);
					instruct.setRed(0);
					instruct.setGreen(255);
					instruct.setBlue(0);
					instructSQLiteClass.UpdateInstruct(instruct,address);
					
					rgb.setRed(0);
					rgb.setGreen(255);
					rgb.setBlue(0);
					instructClass.processLampRGB(rgb);
				}
			}
			break;
		case R.id.bt_shortcut_blue://蓝色
			led = shortcutClass.isLed(instruct);
			bt_shortcut_blue.setBackgroundResource(R.drawable.shortcut_blue2);
			if(!led.equals("blue")){
				if(bluetoothClass.getConnectedState()==1){//判断连接状态
					instruct.setStyle(0);
					instruct.setRed(0);
					instruct.setGreen(0);
					instruct.setBlue(255);
					instructSQLiteClass.UpdateInstruct(instruct,address);
					
					rgb.setRed(0);
					rgb.setGreen(0);
					rgb.setBlue(255);
					instructClass.processLampRGB(rgb);
				}
			}
			break;
		case R.id.bt_shortcut_purple://紫色
			led = shortcutClass.isLed(instruct);
			bt_shortcut_purple.setBackgroundResource(R.drawable.shortcut_purple2);
			if(!led.equals("purple")){
				if(bluetoothClass.getConnectedState()==1){//判断连接状态
					instruct.setStyle(0);
					instruct.setRed(255);
					instruct.setGreen(0);
					instruct.setBlue(255);
					instructSQLiteClass.UpdateInstruct(instruct,address);
					
					rgb.setRed(255);
					rgb.setGreen(0);
					rgb.setBlue(255);
					instructClass.processLampRGB(rgb);
				}
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Saved so the release handler can use the value the bar last reported.
		this.progress = progress;
		tv_shortcut_rotational.setText(String.valueOf(progress));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Stores the rotating speed and hands it to the SDK, which uses it for the next spin.
		if(bluetoothClass.getConnectedState()==1){
			// rotational takes the last reported value rather than reading the bar again; with any
			// state but 1, the release changes nothing stored.
			rotational = this.progress;
			instruct.setRotatingSpeed(rotational);
			instructClass.processTurnSpeed(rotational);
			instructSQLiteClass.UpdateInstruct(instruct,address);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("ShortcutActivity---onDestroy");
		// Runs whenever this panel is destroyed, whether it closed through a game button or
		// otherwise.
		application.openNetMonitorWindow();
	}	
}
