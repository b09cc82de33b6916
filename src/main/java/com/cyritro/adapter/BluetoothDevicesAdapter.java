package com.cyritro.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyritro.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the device picker: each found ball by name, or by address when it has none.
 */
public class BluetoothDevicesAdapter extends BaseAdapter {

	Context context;
	List<BluetoothDevice> list;

	public BluetoothDevicesAdapter(Context context, List<BluetoothDevice> list) {
		super();
		this.context = context;
		// A copy of its own: the activity adds each device both here and to its list.
		this.list = new ArrayList<BluetoothDevice>(list);
	}

	/**
	 * Appends and redraws; nothing checks for duplicates, so a device added twice shows two rows.
	 */
	public void add(BluetoothDevice device) {
		list.add(device);
		notifyDataSetChanged();
	}

	/**
	 * Empties the rows, so results from an earlier search do not stay in the list.
	 */
	public void init() {
		list.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row still holds the text of the row it showed last, so the text is set again
		// below every time.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.bluetooth_listview, parent, false);
		}
		TextView tv_bluetooth_listview_name = (TextView) convertView.findViewById(R.id.tv_bluetooth_listview_name);
		BluetoothDevice device = list.get(position);
		String name = device.getName();
		// getName can return null; the address is shown then, so a row is never blank.
		tv_bluetooth_listview_name.setText(name != null ? name : device.getAddress());
		return convertView;
	}
}
