/*
 * Shows a small floating low-battery animation. onCreate inflates the layout, registers this
 * service as FeedbackClass's Powerible, and adds the window using the params object from
 * MyApplication. When LowBattery is called, run shows the view and starts the power_low animation.
 * runTime then stops the animation and hides the view. onDestroy cancels the animation and both
 * posts, unregisters the service if it is still registered, and removes the window.
 */
package com.cyritro.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

import com.cyritro.activity.MyApplication;
import com.cyritro.activity.R;
import com.ixtevo.sdk.FeedbackClass;
import com.ixtevo.sdk.FeedbackClass.Powerible;

public class PowerService extends Service implements Powerible{

	PowerBind powerBind = new PowerBind();
	
	public class PowerBind extends Binder{
		public PowerService getService(){
			return PowerService.this;
		}
	}
	
	View view;
	WindowManager wm;
	WindowManager.LayoutParams wmParams;
	/**
	 * Static, so shared across instances. The null check in onDestroy covers the case where
	 * LowBattery never ran.
	 */
	static AnimationDrawable animationDrawable;
	static ImageView iv_window_power;
	
	public IBinder onBind(Intent intent) {
		return powerBind;
	}
	
	public void onCreate(){
		super.onCreate();
		System.out.println("PowerService---onCreate");
		view = LayoutInflater.from(getApplication()).inflate(R.layout.power, null);
		iv_window_power = (ImageView) view.findViewById(R.id.iv_window_power);
		
		FeedbackClass feedbackClass = FeedbackClass.getFeedbackClass();
		// From here on FeedbackClass can call LowBattery on this service. onDestroy undoes this
		// only while this instance is still the registered one.
		feedbackClass.setPowerible(this);
		
        createView();
	}
	
	public void onStart(Intent intent, int startId){
		super.onStart(intent, startId);
		System.out.println("PowerService---onStart");
	}
	
	private void createView(){
		
		WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = m.getDefaultDisplay();
		
		wm=(WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);  
		// The fields set below are written to the object MyApplication returns. NetMonitorService
		// sets a params object of its own, so neither window moves the other.
		wmParams = ((MyApplication)getApplication()).getWmParams();
		
		//设置window type
		wmParams.type = LayoutParams.TYPE_PHONE; 
		//设置窗口不获取焦点
		wmParams.flags |= LayoutParams.FLAG_NOT_FOCUSABLE;
		//设置Gravity   
		wmParams.gravity= Gravity.LEFT|Gravity.TOP;
		System.out.println(display.getWidth()*0.3);
		// Example on 1080x1920: x is 540 and y is 10. The width is 192 and the height is 76, since
		// 0.04 × 1920 = 76.8 and the cast truncates.
		wmParams.x=(int) (display.getWidth()*0.5);
		wmParams.y=10;
		
		//设置悬浮窗口长宽数据   
		wmParams.width=(int) (display.getHeight()*0.1);
		wmParams.height=(int) (display.getHeight()*0.04);
		
		wmParams.format=PixelFormat.RGBA_8888;
		//显示悬浮窗
		wm.addView(view, wmParams);
	}
	
	/**
	 * Created while the service is constructed, so both runnables run on the main thread and may
	 * touch the view.
	 */
	Handler handler = new Handler();
	Runnable run = new Runnable() {
		@Override
		public void run() {
			view.setVisibility(View.VISIBLE);
			iv_window_power.setBackgroundResource(R.anim.power_low);
			animationDrawable = (AnimationDrawable) iv_window_power.getBackground();
			animationDrawable.start();
		}
	};
	
	Runnable runTime = new Runnable() {
		@Override
		public void run() {
			// Relies on run having set animationDrawable already. Within one LowBattery call this
			// holds, because run has no delay and runTime waits 3900 ms.
			animationDrawable.stop();
			view.setVisibility(View.GONE);
		}
	};
	
	@Override
	public void LowBattery() {
		// The delay is 3300 + 600 = 3900 ms. Each call posts its own runTime, so with overlapping
		// reports the view hides 3900 ms after the first one.
		handler.postDelayed(runTime, 3300+600);
		handler.post(run);
	}
	
	public void onDestroy(){
		super.onDestroy();
		System.out.println("NetMonitorService---onDestroy");
		if(animationDrawable!=null){
			animationDrawable.stop();
		}
		handler.removeCallbacks(run);//停止任务。
		handler.removeCallbacks(runTime);//停止任务。
		// Later low-battery reports no longer reach this service and its removed view.
		FeedbackClass feedbackClass = FeedbackClass.getFeedbackClass();
		// Checks identity, so a newer instance that registered later is not cleared.
		if (feedbackClass.powerible == this) {
			feedbackClass.setPowerible(null);
		}
		wm.removeView(view);
	}
	
	public boolean onUnbind(Intent intent){
		System.out.println("NetMonitorService---onUnbind");
		return super.onUnbind(intent);
	}

	public static int rawX;
	public static int rawY;
	int x;
	int y;
	int startX;
	int startY;
	boolean isLow;
	MyApplication application = MyApplication.getInstance();

}
