/*
 * Application object that keeps a static reference to itself, so screens can reach it through
 * getInstance. It also records which screen is current, by one of the int constants and by the
 * Activity itself. On creation it registers receivers for close-system-dialogs and media-button
 * broadcasts, which stay registered for the life of the process. It can also show or hide the view
 * held by NetMonitorService.
 */
package com.cyritro.activity;

import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.cyritro.receiver.HomeReceiver;
import com.cyritro.receiver.RemoteControlReceiver;
import com.cyritro.service.NetMonitorService;

public class MyApplication extends Application {
	private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

	/**
	 * Assigned in onCreate; getInstance returns null until then. Activity field initializers run
	 * after Application.onCreate, so they see it set.
	 */
	public static MyApplication application;
	private int activity;
	public static final int ABOUTACTIVITY = 0;
	public static final int CONTROLACTIVITY = 1;
	public static final int GAMEFREEBALLACTIVITY = 2;
	public static final int GAMEPIANOACTIVITY = 3;
	public static final int GAMEGOLFACTIVITY = 4;
	public static final int MUSICACTIVITY = 5;
	public static final int MUSICLISTACTIVITY = 6;
	public static final int SETTINGACTIVITY = 7;
	/**
	 * Value for when no screen is current.
	 */
	public static final int NOACTIVITY = -1;
	
	private Activity baseActivity ;

	public int getActivity() {
		return activity;
	}

	public void setActivity(int activity) {
		this.activity = activity;
	}

	public Activity getBaseActivity() {
		return baseActivity;
	}

	public void setBaseActivity(Activity baseActivity) {
		this.baseActivity = baseActivity;
	}

	HomeReceiver homeReceiver;
	RemoteControlReceiver remoteControlReceiver;
	DisplayMetrics displayMetrics;

	public static MyApplication getInstance() {
		return application;
	}

	public WindowManager.LayoutParams getWmParams() {
		return wmParams;
	}

	@Override
	public void onCreate() {
		application = this;
		homeReceiver = new HomeReceiver();
		IntentFilter homeFilter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
		// Registered on the application context, so the receiver is not tied to any one screen.
		registerReceiver(homeReceiver, homeFilter);
		remoteControlReceiver = new RemoteControlReceiver();
		IntentFilter remoteControlFilter = new IntentFilter("android.intent.action.MEDIA_BUTTON");
		registerReceiver(remoteControlReceiver, remoteControlFilter);
		// The receivers are registered before super.onCreate is called.
		super.onCreate();
	}

	public void openPowerWindow() {
	}

	public void closePowerWindow() {
	}

	public void openNetMonitorWindow() {
		// Shows the view that NetMonitorService hands out through its static getter.
		NetMonitorService.getView().setVisibility(View.VISIBLE);
	}

	public void closeNetMonitorWindow() {
		NetMonitorService.getView().setVisibility(View.GONE);
	}
}
