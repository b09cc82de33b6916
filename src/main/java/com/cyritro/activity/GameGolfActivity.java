/*
 * Runs a golf-style swing screen: the player picks a club, drags a 20-step power bar, and swings
 * the phone while holding the hit button, and the result becomes a timed move through
 * InstructClass. The accelerometer listener, registered in onResume and removed in onStop, only
 * copies the latest axes into fields. While the hit button is down, run_max samples z every 100 ms
 * and keeps the peak in max. Releasing with max above 10 posts run_giddap, which derives a
 * duration and a speed, starts the move and schedules run_stop to end it and reset max. All
 * runnables share one Handler made on the main thread, so they run on the same thread as the touch
 * and click callbacks.
 */
package com.cyritro.activity;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixtevo.sdk.InstructClass;

public class GameGolfActivity extends Activity implements SensorEventListener,View.OnTouchListener,View.OnClickListener{
	
	ImageView iv_game_golf1;
	ImageView iv_game_golf2;
	ImageView iv_game_golf3;
	ImageView iv_game_golf4;
	ImageView iv_game_golf5;
	ImageView iv_game_golf6;
	ImageView iv_game_golf7;
	ImageView iv_game_golf8;
	ImageView iv_game_golf9;
	ImageView iv_game_golf10;
	ImageView iv_game_golf11;
	ImageView iv_game_golf12;
	ImageView iv_game_golf13;
	ImageView iv_game_golf14;
	ImageView iv_game_golf15;
	ImageView iv_game_golf16;
	ImageView iv_game_golf17;
	ImageView iv_game_golf18;
	ImageView iv_game_golf19;
	ImageView iv_game_golf20;
	/**
	 * Every slot starts null, because the named fields are still unassigned here; InitUI fills
	 * each slot from imageView_id, and the named fields themselves are never read.
	 */
	ImageView imageView[]={iv_game_golf1,iv_game_golf2,iv_game_golf3,iv_game_golf4,iv_game_golf5
		,iv_game_golf6,iv_game_golf7,iv_game_golf8,iv_game_golf9,iv_game_golf10
		,iv_game_golf11,iv_game_golf12,iv_game_golf13,iv_game_golf14,iv_game_golf15
		,iv_game_golf16,iv_game_golf17,iv_game_golf18,iv_game_golf19,iv_game_golf20};
	/**
	 * The ids run in reverse, so slot 0 holds iv_game_golf20 and slot 19 holds iv_game_golf1.
	 */
	int imageView_id[]={R.id.iv_game_golf20,R.id.iv_game_golf19,R.id.iv_game_golf18,R.id.iv_game_golf17,R.id.iv_game_golf16
			,R.id.iv_game_golf15,R.id.iv_game_golf14,R.id.iv_game_golf13,R.id.iv_game_golf12,R.id.iv_game_golf11
			,R.id.iv_game_golf10,R.id.iv_game_golf9,R.id.iv_game_golf8,R.id.iv_game_golf7,R.id.iv_game_golf6
			,R.id.iv_game_golf5,R.id.iv_game_golf4,R.id.iv_game_golf3,R.id.iv_game_golf2,R.id.iv_game_golf1};
	/**
	 * Entry i is the lit image for bar slot i; an unlit slot shows game_golf_energy0 instead.
	 */
	int imageView_background[]={R.drawable.game_golf_energy1,R.drawable.game_golf_energy2
			,R.drawable.game_golf_energy3,R.drawable.game_golf_energy4
			,R.drawable.game_golf_energy5,R.drawable.game_golf_energy6
			,R.drawable.game_golf_energy7,R.drawable.game_golf_energy8
			,R.drawable.game_golf_energy9,R.drawable.game_golf_energy10
			,R.drawable.game_golf_energy11,R.drawable.game_golf_energy12
			,R.drawable.game_golf_energy13,R.drawable.game_golf_energy14
			,R.drawable.game_golf_energy15,R.drawable.game_golf_energy16
			,R.drawable.game_golf_energy17,R.drawable.game_golf_energy18
			,R.drawable.game_golf_energy19,R.drawable.game_golf_energy20};
	
	Button bt_game_golf_running;
	Button bt_game_golf_brassie;
	LinearLayout linear_game_golf_brassie;
	Button bt_game_golf_brassie_driver;
	Button bt_game_golf_brassie_longirons;
	Button bt_game_golf_brassie_putter;
	Button bt_game_golf_batted;
	Button bt_game_golf_rotate;
	Button bt_game_golf_image;
	
	/**
	 * Holds "driver", "longirons" or "putter"; run_giddap picks its time bonus and speed range by
	 * this value.
	 */
	String brassie;
	
	/**
	 * Window height in pixels, split into 20 steps to turn a drag position into a bar level.
	 */
	int fl_game_golf_height;
	
	/**
	 * Power bar level from 0 to 20: it is the count of lit slots and feeds the speed formula in
	 * run_giddap.
	 */
	int number;
	
	int time;
	int speed;
	
	InstructClass instructClass;
	
	SensorManager sensorManager;
	Sensor sensor;
	float x;
	float y;
	float z;
	/**
	 * Peak z reading of the current swing, kept as a truncated whole number; only run_stop resets
	 * it, so a press whose peak stays at 10 or below carries that peak into the next press.
	 */
	double max=0.0;
	
	MyApplication application = MyApplication.getInstance();

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("GameGolfActivity---onCreate");
		setContentView(R.layout.game_golf);
		InitUI();
		InitData();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("GameGolfActivity---onStart");
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		System.out.println("GameGolfActivity---onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("GameGolfActivity---onResume");
		
		sensorManager=(SensorManager)getSystemService(Context.SENSOR_SERVICE);
		sensor=sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Events arrive at the normal rate, and run_max reads whichever z value came last.
		sensorManager.registerListener(this,sensor,SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("GameGolfActivity---onPause");
	}


	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("GameGolfActivity---onStop");
		
		// Removal happens in onStop, not onPause, so readings keep arriving while the screen is
		// paused but still visible.
		sensorManager.unregisterListener(this);
	}

	/**
	 * @Title: 控件初始化
	 */
	public void InitUI(){
		bt_game_golf_running=(Button) findViewById(R.id.bt_game_golf_running);
		bt_game_golf_brassie=(Button) findViewById(R.id.bt_game_golf_brassie);
		linear_game_golf_brassie=(LinearLayout) findViewById(R.id.linear_game_golf_brassie);
		bt_game_golf_brassie_driver=(Button) findViewById(R.id.bt_game_golf_brassie_driver);
		bt_game_golf_brassie_longirons=(Button) findViewById(R.id.bt_game_golf_brassie_longirons);
		bt_game_golf_brassie_putter=(Button) findViewById(R.id.bt_game_golf_brassie_putter);
		bt_game_golf_batted=(Button) findViewById(R.id.bt_game_golf_batted);
		bt_game_golf_rotate=(Button) findViewById(R.id.bt_game_golf_rotate);
		bt_game_golf_image=(Button) findViewById(R.id.bt_game_golf_image);
		
		// The starting image, the hidden picker and brassie="driver" must agree, since onClick
		// only changes them together.
		bt_game_golf_brassie.setBackgroundResource(R.drawable.image_game_golf_brassie_driver1);
		linear_game_golf_brassie.setVisibility(View.GONE);
		brassie="driver";
		
		for (int i = 0; i < 20; i++) {
			imageView[i]=(ImageView) findViewById(imageView_id[i]);
		}
		
		WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay();// 为获取屏幕宽、高
		// Club buttons take 8% of display width and 40% of height, e.g. 1280x720 gives 102x288
		// pixels.
		bt_game_golf_brassie.setWidth((int)(d.getWidth()*0.08));
		bt_game_golf_brassie.setHeight((int)(d.getHeight()*0.4));
		bt_game_golf_brassie_driver.setWidth((int)(d.getWidth()*0.08));
		bt_game_golf_brassie_driver.setHeight((int)(d.getHeight()*0.4));
		bt_game_golf_brassie_longirons.setWidth((int)(d.getWidth()*0.08));
		bt_game_golf_brassie_longirons.setHeight((int)(d.getHeight()*0.4));
		bt_game_golf_brassie_putter.setWidth((int)(d.getWidth()*0.08));
		bt_game_golf_brassie_putter.setHeight((int)(d.getHeight()*0.4));
		// Both sides come from the height, so these buttons stay square: 144x144 on a
		// 720-pixel-high display.
		bt_game_golf_batted.setWidth((int)(d.getHeight()*0.2)); 
		bt_game_golf_batted.setHeight((int)(d.getHeight()*0.2)); 
		bt_game_golf_rotate.setWidth((int)(d.getHeight()*0.2));
		bt_game_golf_rotate.setHeight((int)(d.getHeight()*0.2));

		// Stays hidden until a release is accepted as a hit, and run_stop hides it again.
		bt_game_golf_running.setVisibility(View.GONE);
		
		bt_game_golf_brassie.setOnClickListener(this);
		bt_game_golf_brassie_driver.setOnClickListener(this);
		bt_game_golf_brassie_longirons.setOnClickListener(this);
		bt_game_golf_brassie_putter.setOnClickListener(this);
		// Touch listeners are used because press and release start and stop different actions.
		bt_game_golf_batted.setOnTouchListener(this);
		bt_game_golf_rotate.setOnTouchListener(this);
		bt_game_golf_image.setOnTouchListener(this);
	}
	/**
	 * @Title: 数据初始化
	 */
	public void InitData(){
		
		application.setActivity(MyApplication.GAMEGOLFACTIVITY);
		application.setBaseActivity(this);
		
		instructClass=InstructClass.Initialize();
		// Level 10 matches the ten slots lit by the first loop below.
		number=10;
		for (int i = 0; i < 10; i++) {
			imageView[i].setBackgroundResource(imageView_background[i]);
		}
		for (int i = 10; i < 20; i++) {
			imageView[i].setBackgroundResource(R.drawable.game_golf_energy0);
		}
		DisplayMetrics dm = new DisplayMetrics(); 
        super.getWindowManager().getDefaultDisplay().getMetrics(dm); 
        // 获得主窗口的高度、像素单位 
        fl_game_golf_height=dm.heightPixels;
		// Paired with processOFFTaillight in onDestroy.
		instructClass.processONTaillight();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_game_golf_brassie:
			// Toggles the club picker open or closed; the prints below only log the current club.
			if (linear_game_golf_brassie.getVisibility()==View.GONE) {
				linear_game_golf_brassie.setVisibility(View.VISIBLE);
			}else if (linear_game_golf_brassie.getVisibility()==View.VISIBLE) {
				linear_game_golf_brassie.setVisibility(View.GONE);
			}
			if(brassie.equals("driver")){
				System.out.println("driver");
			}else if (brassie.equals("longirons")) {
				System.out.println("longirons");
			}else if (brassie.equals("putter")) {
				System.out.println("putter");
			}
			break;
		case R.id.bt_game_golf_brassie_driver:
			// Choosing a club updates brassie, swaps the main club image and closes the picker.
			brassie="driver";
			bt_game_golf_brassie.setBackgroundResource(R.drawable.image_game_golf_brassie_driver1);
			linear_game_golf_brassie.setVisibility(View.GONE);
			break;
		case R.id.bt_game_golf_brassie_longirons:
			brassie="longirons";
			bt_game_golf_brassie.setBackgroundResource(R.drawable.image_game_golf_brassie_longirons1);
			linear_game_golf_brassie.setVisibility(View.GONE);
			break;
		case R.id.bt_game_golf_brassie_putter:
			brassie="putter";
			bt_game_golf_brassie.setBackgroundResource(R.drawable.image_game_golf_brassie_putter1);
			linear_game_golf_brassie.setVisibility(View.GONE);
			break;

		default:
			break;
		}
		
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// This local y shadows the accelerometer field and is measured from the touched view's top
		// edge.
		int y=(int)event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			switch (v.getId()) {
			case R.id.bt_game_golf_batted:
				// run_max reposts itself, so sampling continues until release removes it.
				handler.post(run_max);//开始检测加速度的最大值
				break;
			case R.id.bt_game_golf_rotate:
					// The spin lasts only while the button is held; release calls
					// processStopMoving.
					instructClass.processStartSpinRight();
				break;

			default:
				break;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			switch (v.getId()) {
				case R.id.bt_game_golf_image:
					// Integer steps: with a height of 1000 each step is 50, so y=230 gives
					// 230/50=4 and level 16; y=-60 gives -1 and level 21, clamped to 20.
					number=20-(y/(fl_game_golf_height/20));
					// 拖出控件范围时限制在0到20格之间
					if (number > 20) {
						number = 20;
					} else if (number < 0) {
						number = 0;
					}
					int i;
					// Slots below the level light with their own image and the rest turn off, so
					// lowering the bar also clears slots lit earlier.
					for (i = 0; i < number; i++) {
						imageView[i].setBackgroundResource(imageView_background[i]);
					}
					for (i = number;i < 20; i++) {
						imageView[i].setBackgroundResource(R.drawable.game_golf_energy0);
					}
				break;

			default:
				break;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			switch (v.getId()) {
			case R.id.bt_game_golf_batted:
				handler.removeCallbacks(run_max);//停止检测
				// A swing counts only when the stored peak is above 10; z=10.7 is sampled but
				// truncates to 10, so it does not start a move.
				if (max>10) {
					bt_game_golf_running.setVisibility(View.VISIBLE);
					handler.post(run_giddap);//驱动
				}
				break;
			case R.id.bt_game_golf_rotate:
					instructClass.processStopMoving();
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
		// Returning false leaves the button's own touch handling to run as well.
		return false;
	}
	Handler handler = new Handler();
	Runnable run_max = new Runnable() {
		@Override
		public void run() {
			if(z>10){
				if (z>max) {
					// The cast drops the fraction, so z=13.8 stores 13.0.
					max=(int)z;
				}
				System.out.println("max:"+max);
			}
			// Re-posts itself every 100 ms until ACTION_UP or ACTION_CANCEL removes it.
			handler.postDelayed(run_max, 100);
		}
	};
	Runnable run_giddap=new Runnable() {
		@Override
		public void run() {
				// Duration in ms is max scaled by 100: max=15 gives 1500, and the driver adds 2000
				// for 3500 in total.
				time=(int)((max/10)*1000);
				if (brassie.equals("driver")) {
					time=time+2000;
					// Bar level maps linearly onto the club's range: level 0 gives 85, level 10
					// gives 92 (92.5 truncated), level 20 gives 100.
					speed=(int) (85+15*(number*0.05));
				}else if (brassie.equals("longirons")) {
					time=time+1000;
					speed=(int) (80+10*(number*0.05));
				}else if (brassie.equals("putter")) {
					// The putter adds no time, so its run lasts only the swing-derived duration.
					speed=(int) (70+10*(number*0.05));
				}
				System.out.println("time"+time+",speed:"+speed);
				int storedSpeed=instructClass.getLamp().getMobileSpeed();
				instructClass.getLamp().setMobileSpeed(speed);
				instructClass.processStartMovingBefore();
				// The stored speed is set back, so driving elsewhere keeps it.
				instructClass.getLamp().setMobileSpeed(storedSpeed);
				// The stop follows through the same handler after the run's time, so the screen
				// stays live while the robot drives.
				handler.postDelayed(run_stop, time);
		}
	};
	Runnable run_stop=new Runnable() {
		@Override
		public void run() {
				instructClass.processStopMoving();
				
				// Clears any run_giddap still queued, so no second start follows this stop.
				handler.removeCallbacks(run_giddap);	
				// Resetting max here makes the next swing start its peak search from zero.
				max=0.0;
				bt_game_golf_running.setVisibility(View.GONE);
		}
	};
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		x=event.values[0];
		y=event.values[1];
		// Only the latest values are kept; z is the only axis the swing logic reads.
		z=event.values[2];
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("GameGolfActivity---onDestroy");
		instructClass.processOFFTaillight();
		// Sets the activity back to none, undoing the setActivity of InitData, unless a newer
		// screen has recorded itself since.
		if (application.getBaseActivity() == this)
			application.setActivity(MyApplication.NOACTIVITY);
	}

}
