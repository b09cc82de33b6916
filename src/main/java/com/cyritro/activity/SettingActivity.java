/*
 * Builds a settings screen from two tab strips. The first strip pairs the single-colour and
 * predefined-effect pages, and the second pairs the direction and speed pages. Each page is a
 * separate child activity started by an intent. Both TabHosts are set up with the same
 * LocalActivityManager from ActivityGroup, which is what lets intent-backed tabs run embedded
 * activities. The lifecycle overrides only call the superclass and then print the transition to
 * standard output.
 */
package com.cyritro.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;

public class SettingActivity extends ActivityGroup {

	/**
	 * Each host is found in the same layout and gets two tabs in onCreate, so both tab strips are
	 * on screen together.
	 */
	TabHost tabhost_one;
	TabHost tabhost_two;
    
	/**
	 * These are custom tab indicator views, inflated with no parent so that each one can be handed
	 * to a TabSpec and attached by its host.
	 */
	View view_single;
	View view_predefine;
	View view_direction;
	View view_speed;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.setting);
		
		tabhost_one = (TabHost) findViewById(R.id.tabhost_one);
		tabhost_two = (TabHost) findViewById(R.id.tabhost_two);
		// Calling setup with the activity manager must come before addTab, because a spec whose
		// content is an Intent needs that manager to start its activity.
		tabhost_one.setup(getLocalActivityManager());
		tabhost_two.setup(getLocalActivityManager());
		
		LayoutInflater layoutInflater = LayoutInflater.from(this);
	    
		view_single = layoutInflater.inflate(R.layout.setting_tabwidget_single, null);
	    view_predefine = layoutInflater.inflate(R.layout.setting_tabwidget_predefine, null);
	    view_direction = layoutInflater.inflate(R.layout.setting_tabwidget_direction, null);
	    view_speed = layoutInflater.inflate(R.layout.setting_tabwidget_speed, null);
	    
	    Intent intent_single = new Intent();
		intent_single.setClass(this, SettingSingleActivity.class);

		// Each spec is created from the host that adds it below, because an intent-backed spec
		// swaps its content inside the frame of the host that created it.
		TabHost.TabSpec spec_single = tabhost_one.newTabSpec("single");
		spec_single.setIndicator(view_single);
		spec_single.setContent(intent_single);
		
		Intent intent_predefine = new Intent();
		intent_predefine.setClass(this, SettingPredefineActivity.class);

		TabHost.TabSpec spec_predefine = tabhost_one.newTabSpec("predefine");
		spec_predefine.setIndicator(view_predefine);
		spec_predefine.setContent(intent_predefine);
		
		Intent intent_direction = new Intent();
		intent_direction.setClass(this, SettingDirectionActivity.class);

		TabHost.TabSpec spec_direction = tabhost_two.newTabSpec("direction");
		spec_direction.setIndicator(view_direction);
		spec_direction.setContent(intent_direction);
		
		Intent intent_speed = new Intent();
		intent_speed.setClass(this, SettingSpeedActivity.class);

		TabHost.TabSpec spec_speed = tabhost_two.newTabSpec("speed");
		spec_speed.setIndicator(view_speed);
		spec_speed.setContent(intent_speed);
		
		// Tabs are added only after every spec has its indicator and content. The first tab added
		// to each host becomes its visible tab, so the single and direction pages show first.
		tabhost_one.addTab(spec_single);
		tabhost_one.addTab(spec_predefine);
		
		tabhost_two.addTab(spec_direction);
		tabhost_two.addTab(spec_speed);	
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This is lifecycle logging only; like the other overrides, it calls the superclass first.
		System.out.println("SettingActivity---onResume");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("SettingActivity---onPause");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("SettingActivity---onStop");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("SettingActivity---onStart");
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		System.out.println("SettingActivity---onRestart");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("SettingActivity---onDestroy");
	}
	
}
