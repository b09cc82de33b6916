/*
 * Lets the user pick the travel direction of the connected Bluetooth device with two radio
 * buttons. Initdata fetches the shared Bluetooth and instruction objects and reloads the device's
 * stored record, keyed by its address, to set the buttons. It runs at creation and again on every
 * resume, so the page reflects changes saved by other pages. A click sends the matching direction
 * command and writes the new direction back to the same record, but only while the device is
 * connected.
 */
package com.cyritro.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cyritro.entity.Instruct;
import com.cyritro.method.InstructSQLiteClass;
import com.ixtevo.sdk.BluetoothClass;
import com.ixtevo.sdk.InstructClass;

public class SettingDirectionActivity extends Activity implements OnClickListener {

	RadioGroup rg_setting_direction;
	RadioButton rb_setting_direction_positive;
	RadioButton rb_setting_direction_reverse;

	/**
	 * These are assigned in Initdata, and onClick relies on them and on address, so Initdata must
	 * have run before any click arrives.
	 */
	InstructClass instructClass;
	InstructSQLiteClass instructSQLiteClass;
	Instruct instruct;
	
	BluetoothClass bluetoothClass;
	String address;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("SettingDirectionActivity---onCreate");
		setContentView(R.layout.setting_direction);
		
		rg_setting_direction = (RadioGroup) findViewById(R.id.rg_setting_direction);
		rb_setting_direction_positive = (RadioButton) findViewById(R.id.rb_setting_direction_positive);
		rb_setting_direction_reverse = (RadioButton) findViewById(R.id.rb_setting_direction_reverse);
		
		// 初始化数据
		Initdata();
		
		// Listeners are attached only after Initdata, so no click can find the Bluetooth and
		// database fields still unset.
		rb_setting_direction_positive.setOnClickListener(this);
		rb_setting_direction_reverse.setOnClickListener(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("SettingDirectionActivity---onStart");
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		System.out.println("SettingDirectionActivity---onRestart");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		System.out.println("SettingDirectionActivity---onResume");
		Initdata();
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("SettingDirectionActivity---onPause");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("SettingDirectionActivity---onStop");
	}
	
	// 初始化数值
	public void Initdata(){
		
		bluetoothClass = BluetoothClass.getBluetoothClass();
		
		instructClass = InstructClass.Initialize();
		instructSQLiteClass = new InstructSQLiteClass(this);
		
		address = bluetoothClass.getBluetoothDevice().getAddress();
		
		// 1 = connected
		if (bluetoothClass.getConnectedState() == 1){

			instruct = instructSQLiteClass.SelectInstruct(address);
			
			switch (instruct.getDirection()) {
			case InstructClass.DIRECTION_ONE:
				rb_setting_direction_positive.setChecked(true);
				rb_setting_direction_reverse.setChecked(false);
				break;
			case InstructClass.DIRECTION_TWO:
				rb_setting_direction_positive.setChecked(false);
				rb_setting_direction_reverse.setChecked(true);
				break;

			default:
				break;
			}
			
		} else {
			// With no connection, the page falls back to showing the positive direction without
			// reading the database.
			rb_setting_direction_positive.setChecked(true);
			rb_setting_direction_reverse.setChecked(false);
		}
	}

	@Override
	public void onClick(View v) {
		
		if (bluetoothClass.getConnectedState() == 1){
			// The record is re-read just before it is changed, so fields written by the colour and
			// effect pages are kept when it is saved.
			instruct = instructSQLiteClass.SelectInstruct(address);
			
			switch (v.getId()) {
			case R.id.rb_setting_direction_positive:
				// 正向
				instruct.setDirection(InstructClass.DIRECTION_ONE);
				instructClass.processDirectionOne();
				
				rb_setting_direction_positive.setChecked(true);
				rb_setting_direction_reverse.setChecked(false);
				break;
			case R.id.rb_setting_direction_reverse:
				// 反向
				instruct.setDirection(InstructClass.DIRECTION_TWO);
				instructClass.processDirectionTwo();
				
				rb_setting_direction_positive.setChecked(false);
				rb_setting_direction_reverse.setChecked(true);
				break;

			default:
				break;
			}
			
			// The record is saved for every click made while connected. For an id the switch does
			// not match, the record is written back unchanged.
			instructSQLiteClass.UpdateInstruct(instruct, address);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("SettingDirectionActivity---onDestroy");
	}
}
