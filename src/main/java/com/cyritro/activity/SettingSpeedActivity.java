/*
 * Lets the user set two speeds with seek bars: a moving speed and a rotating speed. Initdata reads
 * the starting values from the stored Instruct row keyed by the Bluetooth device address when the
 * connected state is 1, and uses zero otherwise. While a bar is dragged, onProgressChanged updates
 * only its label. When the bar is released, onStopTrackingTouch writes the value to the stored row
 * and to the SDK lamp object. onResume calls Initdata again so the bars show the stored values
 * each time the screen returns.
 */
package com.cyritro.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyritro.entity.Instruct;
import com.cyritro.method.InstructSQLiteClass;
import com.ixtevo.sdk.BluetoothClass;
import com.ixtevo.sdk.InstructClass;

public class SettingSpeedActivity extends Activity implements SeekBar.OnSeekBarChangeListener {
	SeekBar sb_setting_speed, sb_setting_turn;
	TextView  tv_setting_speed_s,tv_setting_speed_t,tv_setting_speed, tv_setting_turn;
	LinearLayout linear_setting_speed;
	/**
	 * These mirror the bars: each is set by Initdata or by the release handler, never by dragging
	 * alone.
	 */
	int  mobile, turn;//移动速度 ,转速
	
	/**
	 * Set only by Initdata when the state is 1; the release handler uses it as the row key.
	 */
	String address;//蓝牙设备地址
	BluetoothClass bluetoothClass;
	InstructClass instructClass;
	InstructSQLiteClass instructSQLiteClass;
	Instruct instruct;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("SettingSpeedActivity---onCreate");
		setContentView(R.layout.setting_speed);
		
		sb_setting_speed = (SeekBar)findViewById(R.id.sb_setting_speed);
		sb_setting_turn = (SeekBar)findViewById(R.id.sb_setting_turn);
		
		tv_setting_speed_s = (TextView)findViewById(R.id.tv_setting_speed_s);
		tv_setting_speed_t = (TextView)findViewById(R.id.tv_setting_speed_t);
		tv_setting_speed = (TextView)findViewById(R.id.tv_setting_speed);
		tv_setting_turn = (TextView)findViewById(R.id.tv_setting_turn);
		
		linear_setting_speed = (LinearLayout)findViewById(R.id.linear_setting_speed);
		
		WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = m.getDefaultDisplay();	
		// Labels are sized from the screen width, 5% for values and 8% for captions; a 1080 px
		// wide screen gives 54 and 86 (86.4 truncated).
		tv_setting_speed.setWidth((int) (display.getWidth() * 0.05));
		tv_setting_turn.setWidth((int) (display.getWidth() * 0.05));
		tv_setting_speed_s.setWidth((int) (display.getWidth() * 0.08));
		tv_setting_speed_t.setWidth((int) (display.getWidth() * 0.08));
		
		// Runs before the listeners are attached, so its setProgress calls do not reach
		// onProgressChanged; it sets the labels itself.
		Initdata();
		
		sb_setting_speed.setOnSeekBarChangeListener(this);
		sb_setting_turn.setOnSeekBarChangeListener(this);	
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("SettingSpeedActivity---onStart");
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		System.out.println("SettingSpeedActivity---onRestart");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("SettingSpeedActivity---onResume");
		// onResume follows onCreate, so on first launch Initdata runs twice; the second pass also
		// picks up values changed on other screens.
		Initdata();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("SettingSpeedActivity---onPause");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("SettingSpeedActivity---onStop");
	}
	
	public void Initdata(){
		bluetoothClass = BluetoothClass.getBluetoothClass();
		instructClass = InstructClass.Initialize();
		instructSQLiteClass = new InstructSQLiteClass(this);
		
		if(bluetoothClass.getConnectedState()==1){
			address = bluetoothClass.getBluetoothDevice().getAddress();
			instruct = instructSQLiteClass.SelectInstruct(address);
			mobile = instruct.getMovingSpeed();
			turn = instruct.getRotatingSpeed();
		}else {
			// address keeps whatever it held before, since only the connected branch assigns it.
			mobile = 0;
			turn = 0;
		}		
		sb_setting_speed.setProgress(mobile);
		sb_setting_turn.setProgress(turn);
		tv_setting_speed.setText(String.valueOf(mobile));
		tv_setting_turn.setText(String.valueOf(turn));
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// One listener serves both bars, so the view id picks which label to update.
		switch (seekBar.getId()) {
			case R.id.sb_setting_speed: 
				tv_setting_speed.setText(String.valueOf(progress));
				break;
			case R.id.sb_setting_turn: 
				tv_setting_turn.setText(String.valueOf(progress));
				break;
			default:
				break;
		}		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// With any other state, releasing a bar leaves the row and lamp unchanged, though the
		// label already shows the new value.
		if(bluetoothClass.getConnectedState()==1){
			// The row is read again on each release, so the update carries the latest other
			// columns rather than the copy loaded by Initdata.
			instruct = instructSQLiteClass.SelectInstruct(address);
			switch (seekBar.getId()) {
				case R.id.sb_setting_speed:
					mobile = seekBar.getProgress();
					instruct.setMovingSpeed(mobile);
					instructClass.getLamp().setMobileSpeed(mobile);
					break;
				case R.id.sb_setting_turn:
					turn = seekBar.getProgress();
					instruct.setRotatingSpeed(turn);
					instructClass.getLamp().setTurnSpeed(turn);
					break;
				default:
					break;
			}
			// One update after the switch writes the whole row back, whichever bar changed.
			instructSQLiteClass.UpdateInstruct(instruct,address);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("SettingSpeedActivity---onDestroy");
	}
}
