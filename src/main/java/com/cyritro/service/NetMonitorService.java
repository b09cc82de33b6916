/*
 * Shows a draggable floating icon above other apps for as long as the service lives. onCreate
 * inflates the layout, reads the default display, adds the window, then builds NetMonitorClass
 * with that same view, manager and params. On touch, down records the start point and the offset,
 * move drags the window, and up snaps it to an edge. A tap while the Bluetooth connected state is
 * 1 hides the icon and opens ShortcutActivity. onDestroy removes the window.
 */
package com.cyritro.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.IBinder;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

import com.cyritro.activity.R;
import com.cyritro.activity.ShortcutActivity;
import com.cyritro.method.NetMonitorClass;
import com.ixtevo.sdk.BluetoothClass;

public class NetMonitorService extends Service implements OnTouchListener{
	
	NetMonitBind netMonitBind = new NetMonitBind();
	
	public class NetMonitBind extends Binder{
		public NetMonitorService getService(){
			return NetMonitorService.this;
		}
	}
	
	/**
	 * Static, so other classes can reach the floating view through getView(). It is replaced each
	 * time onCreate runs.
	 */
	private static View view;
	ImageView iv_netmonitor;
	Display display;
	WindowManager wm;
	WindowManager.LayoutParams wmParams;
	
	public static View getView(){
		return view;
	}
	
	public IBinder onBind(Intent intent) {
		return netMonitBind;
	}
	
	public void onCreate(){
		super.onCreate();
		System.out.println("NetMonitorService---onCreate");
		view = LayoutInflater.from(this).inflate(R.layout.netmonitor, null);
		iv_netmonitor = (ImageView) view.findViewById(R.id.iv_netmonitor);
		view.setOnTouchListener(this);
		
		WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The display must be set before createView, which sizes and places the window from the
        // display height.
        display = m.getDefaultDisplay();
		
        createView();
        
        // Must come after createView, because wm and wmParams are assigned there and would be null
        // here otherwise.
        netMonitorClass = new NetMonitorClass(view, wm, wmParams, display);
	}
	
	public void onStart(Intent intent, int startId){
		super.onStart(intent, startId);
		System.out.println("NetMonitorService---onStart");
	}
	
	private void createView(){
		wm=(WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);  
		// A params object of its own: PowerService sets the one MyApplication returns for its window.
		wmParams = new LayoutParams();
		
		//设置window type
		wmParams.type = LayoutParams.TYPE_PHONE; 
		
		//设置窗口不获取焦点
		wmParams.flags|=LayoutParams.FLAG_NOT_FOCUSABLE;
		
		//设置Gravity   
		wmParams.gravity= Gravity.LEFT|Gravity.TOP;
		
		wmParams.x=0;
		// Starts at the left edge, halfway down. Example: a 1920 px tall display gives y 960 and a
		// 230x230 window, since 0.12 × 1920 = 230.4 and the cast truncates.
		wmParams.y=(int) (display.getHeight()*0.5);
		
		//设置悬浮窗口长宽数据   
		wmParams.width=(int) (display.getHeight()*0.12);
		wmParams.height=(int) (display.getHeight()*0.12);
		
		wmParams.format=PixelFormat.RGBA_8888;
		//显示悬浮窗
		wm.addView(view, wmParams);
	}
	
	public void onDestroy(){
		super.onDestroy();
		System.out.println("NetMonitorService---onDestroy");
		wm.removeView(view);
	}
	
	public boolean onUnbind(Intent intent){
		System.out.println("NetMonitorService---onUnbind");
		return super.onUnbind(intent);
	}

	/**
	 * Static, so the last touch point in screen coordinates can be read from outside the service.
	 */
	public static int rawX;
	public static int rawY;
	/**
	 * The touch offset inside the view, taken at ACTION_DOWN. It is set back to 0 after ACTION_UP.
	 */
	int x;
	int y;
	NetMonitorClass netMonitorClass;
	int startX;
	int startY;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		rawX = (int) event.getRawX();
		rawY = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = rawX;
			startY = rawY;
			x = (int) event.getX();
			y = (int) event.getY();
			System.out.println("x---"+x+",y---"+y);
			break;
		case MotionEvent.ACTION_MOVE:
			netMonitorClass.move_updateViewPosition(rawX, rawY, x, y);
			break;
		case MotionEvent.ACTION_UP:
			netMonitorClass.up_updateViewPosition(rawX, rawY, x, y);
			//判断点击时触发的条件
			//1.滑动距离小于5px
			//2.判断是否连接成功
			if(Math.abs(rawX-startX)<5&&Math.abs(rawY-startY)<5){
				if(BluetoothClass.getBluetoothClass().getConnectedState()==1){
					// The view is only hidden here. The window stays added until onDestroy.
					view.setVisibility(View.GONE);
					Intent intent = new Intent(this, ShortcutActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
			x = 0;
			y = 0;
			break;
		}
		// Returning false means this listener does not consume the event.
		return false;
	}

}
