/*
 * Shows two AlertDialogs on the given activity, each built from a layout whose own buttons carry
 * the click listeners instead of the dialog's buttons. Confirming either one dismisses the dialog,
 * changes the link through the BluetoothClass singleton and then starts BluetoothActivity;
 * cancelling only dismisses it. BluetoothClass.Initialize must have run before any confirm,
 * because getBluetoothClass returns the static field as it stands, which is null before then.
 */
package com.cyritro.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.cyritro.activity.BluetoothActivity;
import com.cyritro.activity.R;
import com.ixtevo.sdk.BluetoothClass;

/**
 * Dialogs of the main screen about the Bluetooth link: turn Bluetooth on, and disconnect to
 * search again.
 */
public class BluetoothDialog {

	Activity activity;

	public BluetoothDialog(Activity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * 提示打开蓝牙，确定后打开蓝牙并进入搜索界面
	 */
	public void displayOpenBluetooth() {
		View view = LayoutInflater.from(activity).inflate(R.layout.bluetooth_open, null);
		// The dialog is final so that the listeners can dismiss it, and setCancelable(false) keeps
		// the back key and outside touches from closing it, so only the two buttons end it.
		final AlertDialog dialog = new AlertDialog.Builder(activity)
				.setMessage(R.string.main_bluetooth_open).setView(view).setCancelable(false).show();
		view.findViewById(R.id.bt_bluetooth_open).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// BluetoothAdapter.enable only starts turning the adapter on, so the picker may
				// open while Bluetooth is still switching on.
				BluetoothClass.getBluetoothClass().openBluetooth();
				activity.startActivity(new Intent(activity, BluetoothActivity.class));
			}
		});
		view.findViewById(R.id.bt_bluetooth_open_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 询问是否断开当前设备并重新搜索
	 * @param name 当前连接的设备名称
	 */
	public void searchAgain(String name) {
		View view = LayoutInflater.from(activity).inflate(R.layout.bluetooth_search_again, null);
		// The title shows the connected device's name; unlike the open dialog this one can also be
		// closed with the back key.
		final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(name)
				.setMessage(R.string.bluetooth_isSearchAgain).setView(view).show();
		view.findViewById(R.id.bt_bluetooth_search_again_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The link is closed before the picker opens; disconnectBluetooth reports state 0
				// through a post to the main thread.
				BluetoothClass.getBluetoothClass().disconnectBluetooth();
				activity.startActivity(new Intent(activity, BluetoothActivity.class));
			}
		});
		view.findViewById(R.id.bt_bluetooth_search_again_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
}
