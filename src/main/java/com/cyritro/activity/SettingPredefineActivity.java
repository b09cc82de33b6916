/*
 * Lets the user choose a built-in lighting effect and a brightness level for the connected
 * Bluetooth device. InitUI looks up the widgets, sizes the two labels from the screen width and
 * registers the listeners once. Initdata then loads the device's stored record and mirrors its
 * style and brightness into the radio buttons and slider, and it runs again on every resume.
 * Clicking an effect or dragging the slider sends the command to the device and saves the change
 * into the same record, only while connected.
 */
package com.cyritro.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.cyritro.entity.Instruct;
import com.cyritro.method.InstructSQLiteClass;
import com.ixtevo.sdk.BluetoothClass;
import com.ixtevo.sdk.InstructClass;
import com.ixtevo.sdk.Lamp;

public class SettingPredefineActivity extends Activity implements 
																								OnSeekBarChangeListener, OnClickListener {

	RadioGroup rg_setting_predefine;
	RadioButton rb_setting_predefine_null;
	RadioButton rb_setting_predefine_breath;
	RadioButton rb_setting_predefine_rainbow;
	RadioButton rb_setting_predefine_shining;

	SeekBar sb_setting_predefine_light;

	TextView tv_setting_predefine_l;
	TextView tv_setting_predefine_light;
	
	/**
	 * This is the last brightness shown: 0 when disconnected, otherwise the stored brightness or
	 * the latest value the user dragged to.
	 */
	int light;
	
	InstructClass instructClass;
	InstructSQLiteClass instructSQLiteClass;
	Instruct instruct;
	
	BluetoothClass bluetoothClass;
	String address;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("SettingPredefineActivity---onCreate");

		setContentView(R.layout.setting_predefine);

		// 初始化UI控件
		InitUI();

		Initdata();
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("SettingPredefineActivity---onStart");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		System.out.println("SettingPredefineActivity---onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();

		System.out.println("SettingPredefineActivity---onResume");

		Initdata();

	}

	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("SettingPredefineActivity---onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("SettingPredefineActivity---onStop");
	}

	public void InitUI() {

		rg_setting_predefine = (RadioGroup) findViewById(R.id.rg_setting_predefine);
		rb_setting_predefine_null = (RadioButton) findViewById(R.id.rb_setting_predefine_null);
		rb_setting_predefine_breath = (RadioButton) findViewById(R.id.rb_setting_predefine_breath);
		rb_setting_predefine_rainbow = (RadioButton) findViewById(R.id.rb_setting_predefine_rainbow);
		rb_setting_predefine_shining = (RadioButton) findViewById(R.id.rb_setting_predefine_shining);

		sb_setting_predefine_light = (SeekBar) findViewById(R.id.sb_setting_predefine_light);

		tv_setting_predefine_l = (TextView) findViewById(R.id.tv_setting_predefine_l);
		tv_setting_predefine_light = (TextView) findViewById(R.id.tv_setting_predefine_light);

		// 初始化控件大小，以适应各个分辨率的设备
		WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = m.getDefaultDisplay();

		// Widths are fractions of the screen width in pixels. On a 1080-pixel-wide display, the
		// value label gets 54 pixels and the other label 86 (86.4 cast down).
		tv_setting_predefine_light.setWidth((int) (display.getWidth() * 0.05));
		tv_setting_predefine_l.setWidth((int) (display.getWidth() * 0.08));

		sb_setting_predefine_light.setOnSeekBarChangeListener(this);
		
		rb_setting_predefine_rainbow.setOnClickListener(this);
		rb_setting_predefine_breath.setOnClickListener(this);
		rb_setting_predefine_shining.setOnClickListener(this);
	}

	public void Initdata() {
		
		bluetoothClass = BluetoothClass.getBluetoothClass();
		
		instructClass = InstructClass.Initialize();
		instructSQLiteClass = new InstructSQLiteClass(this);
		
		// 1 = connected
		if (bluetoothClass.getConnectedState() == 1){
			
			address = bluetoothClass.getBluetoothDevice().getAddress();
			
			instruct = instructSQLiteClass.SelectInstruct(address);
			
			// These style codes must match the ones written in onClick: 0 none, 1 rainbow, 2
			// breath, 3 shining. An unknown code leaves the buttons untouched.
			switch (instruct.getStyle()) {
			case 0:
				rb_setting_predefine_null.setChecked(true);
				break;
			case 1:
				rb_setting_predefine_rainbow.setChecked(true);
				break;
			case 2:
				rb_setting_predefine_breath.setChecked(true);
				break;
			case 3:
				rb_setting_predefine_shining.setChecked(true);
				break;

			default:
				break;
			}
			
			light = instruct.getBrightness();
		}else{
			light = 0;
		}
		
		// When the value changes, setProgress also fires onProgressChanged, but with fromUser
		// false, so only the label is refreshed and nothing is sent to the device.
		sb_setting_predefine_light.setProgress(light);
		tv_setting_predefine_light.setText(String.valueOf(light));
				
	}

	

	@Override
	public void onClick(View v) {
		
		if (bluetoothClass.getConnectedState() == 1){
			// The record is re-read before editing, so fields saved by the other setting pages
			// survive the update.
			instruct = instructSQLiteClass.SelectInstruct(address);
			
			switch (v.getId()) {
			case R.id.rb_setting_predefine_breath:
								
				//呼吸
				instruct.setStyle(2);
				instructClass.processLampMode(Lamp.LAMP_MODE_BREATHE);
				System.out.println("呼吸");
				break;
			case R.id.rb_setting_predefine_rainbow:
				//彩虹
				instruct.setStyle(1);
				instructClass.processLampMode(Lamp.LAMP_MODE_RAINBOW);
				System.out.println("彩虹");
				break;
			case R.id.rb_setting_predefine_shining:
				//炫彩
				instruct.setStyle(3);
				instructClass.processLampMode(Lamp.LAMP_MODE_DAZZLES);
				System.out.println("炫彩");
				break;
			default:
				break;
			}
			
			// Any click while connected zeroes the stored colour. The single-colour page in turn
			// resets the style to 0, so the record holds either a plain colour or an effect.
			instruct.setRed(0);
			instruct.setGreen(0);
			instruct.setBlue(0);

			instructSQLiteClass.UpdateInstruct(instruct, address);
		} 
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		
		// The label follows the slider on every change, including programmatic ones made by
		// Initdata.
		tv_setting_predefine_light.setText(String.valueOf(progress));
		
		// Only user drags reach the device, and each step of a drag sends a brightness command and
		// makes a database write.
		if (fromUser){
			if (bluetoothClass.getConnectedState() == 1) {
				instruct = instructSQLiteClass.SelectInstruct(address);
				
				light = progress;

				instruct.setBrightness(light);
				//亮度设置
				instructClass.processLampIntensity(progress);
				instructSQLiteClass.UpdateInstruct(instruct, address);
				
			} 
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("SettingPredefineActivity---onDestroy");
	}
}
