/*
 * Shows two AlertDialogs on the given activity, each built from an inflated layout whose own
 * buttons carry the listeners. The quit dialog finishes the activity on confirm; the reminder only
 * has a button that dismisses it.
 */
package com.cyritro.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.cyritro.activity.R;

/**
 * Dialogs of the main screen: quit, and the reminder to connect a ball first.
 */
public class MainDialog {

	Activity activity;

	public MainDialog(Activity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * 退出提示，确定后结束主界面
	 */
	public void QuitDialog() {
		// Inflated with no parent because the dialog becomes the view's container when setView
		// shows it.
		View view = LayoutInflater.from(activity).inflate(R.layout.main_quit, null);
		final AlertDialog dialog = new AlertDialog.Builder(activity)
				.setMessage(R.string.main_quit).setView(view).show();
		view.findViewById(R.id.bt_main_quit_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Only the activity passed to the constructor is finished; the dialog is dismissed
				// first so it does not outlive its window.
				activity.finish();
			}
		});
		view.findViewById(R.id.bt_main_quit_center).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 提示先连接小球
	 */
	public void ReminderDialog() {
		View view = LayoutInflater.from(activity).inflate(R.layout.main_reminder, null);
		// Only a message and one dismiss button; nothing changes when it closes.
		final AlertDialog dialog = new AlertDialog.Builder(activity)
				.setMessage(R.string.main_open).setView(view).show();
		view.findViewById(R.id.bt_main_reminder).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
}
