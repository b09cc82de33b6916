/*
 * Runs a classic Bluetooth discovery and reports each newly seen device once to a caller-supplied
 * BluetoothClass.BluetoothSearchible callback. searchBluetooth must be called first. It stores the
 * callback, resets the found-device list, creates the receiver, starts discovery, and registers
 * the receiver on the application context for device-found and discovery-finished broadcasts.
 * BluetoothReceiver and ScanCallback share the list and the callback, and they skip any device the
 * list already holds before calling BluetoothDevices. When discovery ends, the receiver reports
 * SearchState(-1). unregisterReceiver detaches the receiver created by the latest search.
 */
package com.ixtevo.sdk;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;

/**
 * 蓝牙搜素类
 */
public class BluetoothSearchService {
    private Context context;//声明上下文
    private BluetoothAdapter bluetoothAdapter;//声明蓝牙适配器对象
    /**
     * Keeps devices in the order they were first reported. Repeats are found with contains, so
     * this relies on BluetoothDevice equality. The list is replaced on every search, so an earlier
     * search's results are dropped.
     */
    private ArrayList<BluetoothDevice> list;//用于保存搜到的蓝牙BluetoothDevice
    private BluetoothClass.BluetoothSearchible searchible;//声明搜索结果回调接口
    private BluetoothReceiver bluetoothReceiver;//声明广播接收器
    ScanCallback scanCallback;//声明扫描回调

    /**
     * 初始化蓝牙搜素类对象
     *
     * @param context          – 上下文
     * @param bluetoothAdapter – 蓝牙适配器对象
     */
    public BluetoothSearchService(Context context, BluetoothAdapter bluetoothAdapter) {
        this.context = context;
        this.bluetoothAdapter = bluetoothAdapter;
    }

    /**
     * 开始搜索蓝牙设备
     *
     * @param searchible - 搜索结果回调接口
     */
    public void searchBluetooth(BluetoothClass.BluetoothSearchible searchible, boolean isBluetoothLe) {
        this.searchible = searchible;
        // A new list and a new receiver are made on each call, so unregisterReceiver only knows
        // the receiver from the latest call.
        this.list = new ArrayList<>();
        bluetoothReceiver = new BluetoothReceiver();

        //开始搜索
        bluetoothAdapter.startDiscovery();

        //注册广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // Registering on the application context ties the receiver to the application rather than
        // to the passed context, so it keeps receiving until unregisterReceiver is called.
        context.getApplicationContext().registerReceiver(bluetoothReceiver, filter);
    }

    /**
     * 停止搜索蓝牙设备
     */
    public void stopSearchBluetooth(boolean isBluetoothLe) {
        // Stops the classic discovery that searchBluetooth started; the receiver stays registered
        // until unregisterReceiver.
        bluetoothAdapter.cancelDiscovery();
    }

    /**
     * 解除广播接收器的注册监听
     */
    public void unregisterReceiver() {
        // Relies on searchBluetooth having run, because only that method sets bluetoothReceiver.
        context.getApplicationContext().unregisterReceiver(bluetoothReceiver);
    }

    /**
     * 蓝牙广播接收器
     */
    public class BluetoothReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            //判断是否是搜到一个新的设备
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // EXTRA_DEVICE carries the device that raised this ACTION_FOUND broadcast.
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                System.out.println("蓝牙设备名称：" + device.getName());
                System.out.println("蓝牙设备IP：" + device.getAddress());
                //判断列表是否有值
                if (list.size() > 0) {
                    //判断列表是否包含新搜索到的设备
                    if (!list.contains(device)) {
                        // Both branches end the same way, since contains on an empty list is false
                        // anyway. For example, a device found three times in one search gives one
                        // BluetoothDevices call and a list size of 1.
                        list.add(device);
                        searchible.BluetoothDevices(device);
                    }
                } else {
                    list.add(device);
                    searchible.BluetoothDevices(device);
                }
                // The count printed is the list size after the check, so a repeated device prints
                // the same number again.
                System.out.println("第" + list.size() + "个");
            }
            //判断是否搜索结束
            else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                if (list.size() <= 0) {
                    System.out.println("没有搜索到蓝牙设备");
                } else {
                    System.out.println("搜索到" + list.size() + "个" + "蓝牙设备");
                }
                // -1 is reported once for each discovery-finished broadcast, whether or not any
                // device was found.
                searchible.SearchState(-1);
            }
        }
    }


    /**
     * 扫描回调
     */
    public class ScanCallback extends Activity implements BluetoothAdapter.LeScanCallback {
        /**
         * Results are moved to the UI thread before the shared list and callback are touched,
         * because the LE scan callback can arrive on another thread.
         */
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            //在UI线程中处理扫描结果
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    System.out.println("Le蓝牙设备名称：" + device.getName());
                    System.out.println("Le蓝牙设备IP：" + device.getAddress());
                    //判断列表是否有值
                    if (list.size() > 0) {
                        //判断列表是否包含新搜索到的设备
                        if (!list.contains(device)) {
                            list.add(device);
                            searchible.BluetoothDevices(device);
                        }
                    } else {
                        // This branch also checks contains, which keeps the same
                        // one-callback-per-device rule as the classic receiver.
                        if (!list.contains(device)) {
                            list.add(device);
                            searchible.BluetoothDevices(device);
                        }
                    }
                    System.out.println("第" + list.size() + "个");
                }
            });
        }
    }

}
