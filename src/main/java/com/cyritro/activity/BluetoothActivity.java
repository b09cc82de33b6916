/*
 * Lists nearby Bluetooth devices found by the SDK's BluetoothClass, lets the user pick one, and
 * passes the chosen name to MainActivity. InitData binds the list view to an adapter and starts a
 * search. Each found device comes back through BluetoothDevices, where a filter decides whether it
 * is listed, and SearchState reports the end of a search or a reset. Three panels switch by
 * visibility: one while searching, two once any device is listed, three when a search ends with
 * none. Both rescan buttons restart the search and return to the first panel, and onDestroy stops
 * searching and unregisters the SDK receiver.
 */
package com.cyritro.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyritro.adapter.BluetoothDevicesAdapter;
import com.ixtevo.sdk.BluetoothClass;

import java.util.ArrayList;
import java.util.List;

public class BluetoothActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, BluetoothClass.BluetoothSearchible {
	/**
	 * Static, so other classes can reach these views without an instance of this activity.
	 */
	public static LinearLayout linear_bluetooth_search_one,
			linear_bluetooth_search_two, linear_bluetooth_search_three;
	public static Button bt_bluetooth_search_again_one,
			bt_bluetooth_search_again_two;
	public static ListView lv_bluetooth_search;

	List<BluetoothDevice> listDevice;
	BluetoothDevicesAdapter adapter;
	BluetoothClass bluetoothClass;
	/**
	 * True when a rescan was started while discovery was still running; SearchState uses it to
	 * skip one end-of-search report.
	 */
	boolean issearchAgain = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (BuildConfig.DEBUG)
			System.out.println("BluetoothActivity---onCreate");

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bluetooth);
		setFinishOnTouchOutside(false);

		InitUI();
		InitData();
	}

	@Override
	protected void onStart() {
		super.onStart();

		if (BuildConfig.DEBUG)
			System.out.println("BluetoothActivity---onStart");
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		if (BuildConfig.DEBUG)
			System.out.println("BluetoothActivity---onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (BuildConfig.DEBUG)
			System.out.println("BluetoothActivity---onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (BuildConfig.DEBUG)
			System.out.println("BluetoothActivity---onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (BuildConfig.DEBUG)
			System.out.println("BluetoothActivity---onStop");
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		// Returns false, so the key event is not marked as handled; releasing back finishes the
		// activity.
		return false;
	}

	// 初始化UI ********************************************************************************************************
	private void InitUI() {
		// 初始化按钮
		bt_bluetooth_search_again_one = (Button) findViewById(R.id.bt_bluetooth_search_again_one);
		bt_bluetooth_search_again_two = (Button) findViewById(R.id.bt_bluetooth_search_again_two);
		// 初始化listview
		lv_bluetooth_search = (ListView) findViewById(R.id.lv_bluetooth_search);
		// 初始化布局
		linear_bluetooth_search_one = (LinearLayout) findViewById(R.id.linear_bluetooth_search_one);
		linear_bluetooth_search_two = (LinearLayout) findViewById(R.id.linear_bluetooth_search_two);
		linear_bluetooth_search_three = (LinearLayout) findViewById(R.id.linear_bluetooth_search_three);

		WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay();

		ViewGroup.LayoutParams p = getWindow().getAttributes();

		// Both window sides use the display height, so the dialog is square: a display 720 pixels
		// tall gives 576 by 576.
		p.height = (int) (d.getHeight() * 0.8);// 弹出框的高
		p.width = (int) (d.getHeight() * 0.8);// 弹出框的宽

		linear_bluetooth_search_two.setMinimumWidth((int) (d.getHeight() * 0.8));
		linear_bluetooth_search_two
				.setMinimumHeight((int) (d.getHeight() * 0.8));

		// 绑定事件
		bt_bluetooth_search_again_one.setOnClickListener(this);
		bt_bluetooth_search_again_two.setOnClickListener(this);
		lv_bluetooth_search.setOnItemClickListener(this);
	}

	// 初始化数据 *******************************************************************************************************
	private void InitData() {
		listDevice = new ArrayList<BluetoothDevice>();

		adapter = new BluetoothDevicesAdapter(this, listDevice);
		lv_bluetooth_search.setAdapter(adapter);

		bluetoothClass = BluetoothClass.Initialize(this);
		bluetoothClass.setSearchible(this);
		// The listener is registered before the search starts, so every found device reaches
		// BluetoothDevices.
		bluetoothClass.searchBluetooth();
	}

	// 返回搜到的蓝牙设备 *************************************************************************************************
	@Override
	public void BluetoothDevices(BluetoothDevice device) {
		// With the colons removed and the text lower-cased, characters 2 to 4 are the address's
		// second byte and 4 to 6 its third. A device is listed when the second byte is "03" or the
		// third is "0e", or, failing both, when its name starts with "SW21".
		String huamao = device.getAddress().replace(":", "").toLowerCase()
				.substring(2, 4);// 截取mac地址中的字段用于判断设备类型
		String huamao2 = device.getAddress().replace(":", "").toLowerCase()
				.substring(4, 6);

		if (huamao.equals("03") || huamao2.equals("0e")) {
			adapter.add(device);
			listDevice.add(device);
		} else {
			if (device.getName() != null) {
				if (device.getName().startsWith("SW21")) {
					adapter.add(device);
					listDevice.add(device);
				}
			}
		}

		// The panel switch happens on the first listed device; later devices repeat it with no
		// change.
		if (listDevice.size() > 0) {
			linear_bluetooth_search_one.setVisibility(View.GONE);
			linear_bluetooth_search_two.setVisibility(View.VISIBLE);
		}
	}

	// 返回搜索状态 -1--搜索完毕(判断界面的显示)，-2--再次搜索重置listview *************************
	@Override
	public void SearchState(int state) {
		switch (state) {
		case -1:
			// This end is skipped once when it belongs to the search that a rescan cancelled (one
			// was running when the button was pressed); then the flag is cleared.
			if (!issearchAgain) {
				// A search that ends with nothing listed swaps the searching panel for the
				// empty-result panel.
				if (listDevice.size() <= 0) {
					linear_bluetooth_search_one.setVisibility(View.GONE);
					linear_bluetooth_search_three.setVisibility(View.VISIBLE);
				}
			}
			issearchAgain = false;
			break;
		case -2:
			// A reset starts a new list for the devices of the next search.
			listDevice = new ArrayList<BluetoothDevice>();
			break;
		}
	}

	// 点击事件 *******************
	@Override
	public void onClick(View v) {
		// Both search buttons share this handler: clear the adapter and list, mark a rescan whose
		// cancelled search will report its end, and show the searching panel again.
		adapter.init();
		listDevice = new ArrayList<BluetoothDevice>();
		// If discovery is still running, the cancelled search will report -1. The flag makes
		// SearchState skip that one report, so the empty panel is not shown while the new search
		// runs.
		issearchAgain = BluetoothAdapter.getDefaultAdapter().isDiscovering();
		bluetoothClass.searchAgainBluetooth();
		linear_bluetooth_search_one.setVisibility(View.VISIBLE);
		linear_bluetooth_search_two.setVisibility(View.GONE);
		linear_bluetooth_search_three.setVisibility(View.GONE);
	}

	// item点击 ******************
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes listDevice, which BluetoothDevices fills with the same devices, in
		// the same order, as the adapter.
		BluetoothDevice device = listDevice.get(position);

		// Only devices with no name, or a name without the "SW21" prefix, are connected here;
		// tapping an "SW21" device just closes the screen.
		if (device.getName() == null || !device.getName().startsWith("SW21")) {
			bluetoothClass.connectBluetooth(device);
		}

		// finish() only schedules the close, so the clicked row's text can still be read below.
		finish();

		TextView tv_name = (TextView) view
				.findViewById(R.id.tv_bluetooth_listview_name);
		String name = tv_name.getText().toString();

		// The name shown in the row reaches MainActivity through its static field.
		MainActivity.name = name;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		bluetoothClass.stopSearchBluetooth();// 停止搜索
		bluetoothClass.unregisterReceiver();// 注销广播

		if (BuildConfig.DEBUG)
			System.out.println("BluetoothActivity---onDestroy");
	}
}
