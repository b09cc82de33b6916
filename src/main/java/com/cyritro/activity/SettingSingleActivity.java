/*
 * Lets the user set a plain colour and a brightness for the connected Bluetooth device with four
 * sliders, each with a value label. Initdata reads the device's stored record by address and keeps
 * its raw channel values in an RGB object. It shows those channels on the sliders scaled down by
 * 2.55, and runs at creation and on every resume. User drags scale the slider value back up by
 * 255/100, send either the whole colour or the brightness, and save the record; without a
 * connection they only update the label.
 */
package com.cyritro.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.cyritro.entity.Instruct;
import com.cyritro.method.InstructSQLiteClass;
import com.ixtevo.sdk.BluetoothClass;
import com.ixtevo.sdk.InstructClass;
import com.ixtevo.sdk.RGB;

public class SettingSingleActivity extends Activity implements OnSeekBarChangeListener {

	SeekBar sb_setting_single_red;
	SeekBar sb_setting_single_green;
	SeekBar sb_setting_single_blue;
	SeekBar sb_setting_single_light;
	
	TextView tv_r;
	TextView tv_g;
	TextView tv_b;
	TextView tv_l;
	
	TextView tv_setting_single_red;
	TextView tv_setting_single_green;
	TextView tv_setting_single_blue;
	TextView tv_setting_single_light;
	
	LinearLayout linear_setting_single;
	
	/**
	 * After Initdata these hold slider-scale values, but once a colour slider is dragged they hold
	 * device-scale values. The light value uses the same scale in both places.
	 */
	int red;
	int green;
	int blue;
	int light;
	
	/**
	 * Holds all three channels, so each colour command also carries the two channels that were not
	 * moved. It is rebuilt on every Initdata.
	 */
	RGB rgb;
	String address;
	
	BluetoothClass bluetoothClass;
	InstructClass instructClass;
	
	InstructSQLiteClass instructSQLiteClass;
	
	Instruct instruct;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("SettingSingleActivity---onCreate");
		setContentView(R.layout.setting_single);
		
		sb_setting_single_red = (SeekBar) findViewById(R.id.sb_setting_single_red);
		sb_setting_single_green = (SeekBar) findViewById(R.id.sb_setting_single_green);
		sb_setting_single_blue = (SeekBar) findViewById(R.id.sb_setting_single_blue);
		sb_setting_single_light = (SeekBar) findViewById(R.id.sb_setting_single_light);
		
		tv_r = (TextView) findViewById(R.id.tv_r);
		tv_g = (TextView) findViewById(R.id.tv_g);
		tv_b = (TextView) findViewById(R.id.tv_b);
		tv_l = (TextView) findViewById(R.id.tv_setting_single_l);
		
		tv_setting_single_red = (TextView) findViewById(R.id.tv_setting_single_red);
		tv_setting_single_green = (TextView) findViewById(R.id.tv_setting_single_green);
		tv_setting_single_blue = (TextView) findViewById(R.id.tv_setting_single_blue);
		tv_setting_single_light = (TextView) findViewById(R.id.tv_setting_single_light);
		
		linear_setting_single = (LinearLayout) findViewById(R.id.linear_setting_single);
		
		// 初始化控件大小，以适应各个分辨率的设备
		WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		Display display = m.getDefaultDisplay();
		
		// Value labels take 5% and name labels 8% of the screen width, so a 720-pixel display
		// gives them 36 and 57 pixels.
		tv_setting_single_red.setWidth((int) (display.getWidth() * 0.05));
		tv_setting_single_green.setWidth((int) (display.getWidth() * 0.05));
		tv_setting_single_blue.setWidth((int) (display.getWidth() * 0.05));
		tv_setting_single_light.setWidth((int) (display.getWidth() * 0.05));
		
		tv_r.setWidth((int) (display.getWidth() * 0.08));
		tv_g.setWidth((int) (display.getWidth() * 0.08));
		tv_b.setWidth((int) (display.getWidth() * 0.08));
		tv_l.setWidth((int) (display.getWidth() * 0.08));
		
		// Initdata runs before the listeners are registered, so the first setProgress calls raise
		// no callbacks. On later resumes they do, but with fromUser false, so nothing is sent.
		Initdata();
		
		sb_setting_single_red.setOnSeekBarChangeListener(this);
		sb_setting_single_green.setOnSeekBarChangeListener(this);
		sb_setting_single_blue.setOnSeekBarChangeListener(this);
		sb_setting_single_light.setOnSeekBarChangeListener(this);

	}
	
	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("SettingSingleActivity---onStart");
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		System.out.println("SettingSingleActivity---onRestart");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("SettingSingleActivity---onResume");
		Initdata();
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("SettingSingleActivity---onPause");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("SettingSingleActivity---onStop");
	}
	
	public void Initdata(){
		
		rgb = new RGB();
		
		bluetoothClass = BluetoothClass.getBluetoothClass();
		
		instructClass = InstructClass.Initialize();
		instructSQLiteClass = new InstructSQLiteClass(this);
		
		// 1 = connected
		if (bluetoothClass.getConnectedState() == 1) {
			
			address = bluetoothClass.getBluetoothDevice().getAddress();
			
			instruct = instructSQLiteClass.SelectInstruct(address);
			
			// Seeding rgb with the stored channels keeps the first colour command after a resume
			// from dropping the channels the user leaves alone.
			rgb.setRed(instruct.getRed());
			rgb.setGreen(instruct.getGreen());
			rgb.setBlue(instruct.getBlue());

			// Stored channels are on a 0..255 scale and are shown scaled down. For example, 128 /
			// 2.55 is 50.19, which is cast down to 50.
			red = (int) (instruct.getRed() / 2.55);
			green = (int) (instruct.getGreen() / 2.55);
			blue = (int) (instruct.getBlue() / 2.55);
			light = instruct.getBrightness();
		}else{
			// When disconnected, every slider shows 0, and rgb stays as it was newly built.
			red = 0;
			green = 0;
			blue = 0;
			light = 0;
		}
		
		sb_setting_single_red.setProgress(red);
		sb_setting_single_green.setProgress(green);
		sb_setting_single_blue.setProgress(blue);
		sb_setting_single_light.setProgress(light);

		tv_setting_single_red.setText(String.valueOf(red));
		tv_setting_single_green.setText(String.valueOf(green));
		tv_setting_single_blue.setText(String.valueOf(blue));
		tv_setting_single_light.setText(String.valueOf(light));
		
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		
		if (fromUser){
			if (bluetoothClass.getConnectedState() == 1) {
				instruct = instructSQLiteClass.SelectInstruct(address);

				// Any slider move, brightness included, marks the record as a plain colour, which
				// clears a stored effect style.
				instruct.setStyle(0);
				
				switch (seekBar.getId()) {
				
				case R.id.sb_setting_single_red:
					
					// Integer arithmetic scales the value back to 0..255, so 100 maps to 255 and
					// 50 gives 12750 / 100 = 127.
					red = progress * 255 / 100;
					
					// The label shows the slider value, not the scaled channel.
					tv_setting_single_red.setText(String.valueOf(progress));
					
					instruct.setRed(red);
					
					rgb.setRed(red);
					//RGB设置
					instructClass.processLampRGB(rgb);
					
					break;
				case R.id.sb_setting_single_green:
					green = progress * 255 / 100;
					tv_setting_single_green.setText(String.valueOf(progress));
					instruct.setGreen(green);
					
					rgb.setGreen(green);
					//RGB设置
					instructClass.processLampRGB(rgb);
					
					break;
				case R.id.sb_setting_single_blue:
					blue = progress * 255 / 100;
					tv_setting_single_blue.setText(String.valueOf(progress));
					instruct.setBlue(blue);
					
					rgb.setBlue(blue);
					//RGB设置
					instructClass.processLampRGB(rgb);
					
					break;
				case R.id.sb_setting_single_light:
					light = progress;
					tv_setting_single_light.setText(String.valueOf(progress));
					instruct.setBrightness(light);
					
					//亮度设置
					instructClass.processLampIntensity(light);
					
					break;
				default:
					break;
				}

				// Each callback makes one database write, so a drag saves at every step.
				instructSQLiteClass.UpdateInstruct(instruct, address);
			} else {

				// Disconnected drags only change the label. Nothing is stored, so the next resume
				// resets every slider to 0.
				switch (seekBar.getId()) {
				case R.id.sb_setting_single_red:
					tv_setting_single_red.setText(String.valueOf(progress));
					break;
				case R.id.sb_setting_single_green:
					tv_setting_single_green.setText(String.valueOf(progress));
					break;
				case R.id.sb_setting_single_blue:
					tv_setting_single_blue.setText(String.valueOf(progress));
					break;
				case R.id.sb_setting_single_light:
					tv_setting_single_light.setText(String.valueOf(progress));
					break;

				default:
					break;
				}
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
		System.out.println("SettingSingleActivity---onDestroy");
	}

}
