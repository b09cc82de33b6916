/*
 * Single shared object for the link to a ball: it searches through BluetoothSearchService,
 * connects over an RFCOMM socket and reads the ball's replies. connectBluetooth opens the socket
 * on a new thread, which then stays as the reader until the stream ends. Changes to connectedState
 * are posted to the main thread for the BluetoothConnectible callback. Incoming bytes are cut into
 * frames that start with AB and end with BA, and onFrame passes version and low-battery replies to
 * FeedbackClass's listeners.
 */
package com.ixtevo.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * 蓝牙类
 * 搜索、连接、断开小球，发送指令并读取小球的反馈
 */
public class BluetoothClass {

    //声明该类对象
    private static BluetoothClass bluetoothClass;
    //串口服务的UUID
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private Context context;//声明上下文
    private BluetoothAdapter bluetoothAdapter;//声明蓝牙适配器对象
    private BluetoothSearchService bluetoothSearchService;//声明蓝牙搜索类对象
    private BluetoothConnectible connectible;//声明连接状态回调接口
    private BluetoothSearchible searchible;//声明搜索结果回调接口
    /**
     * Kept even when the connection fails, so getBluetoothDevice still returns the device last
     * tried.
     */
    private BluetoothDevice bluetoothDevice;//最近一次请求连接的设备
    /**
     * Volatile because the connect thread sets it and the main thread reads and clears it; null
     * whenever there is no open link.
     */
    private volatile BluetoothSocket socket;//当前连接的socket
    private Thread readThread;//读取反馈的线程
    // 0 未连接, 1 已连接, 2 连接中, 3 连接失败
    private volatile int connectedState = 0;
    /**
     * Posts to the main looper, so callbacks run on the UI thread whichever thread changes the
     * state.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    //连接状态回调接口
    public interface BluetoothConnectible {
        void ConnectState(int state);
    }

    //搜索结果回调接口
    public interface BluetoothSearchible {
        void BluetoothDevices(BluetoothDevice device);

        void SearchState(int state);
    }

    /**
     * 初始化蓝牙类对象，之后的调用返回同一个对象
     *
     * @param context 上下文
     * @return bluetoothClass
     */
    public static BluetoothClass Initialize(Context context) {
        // Keeps the application context, so the shared object does not hold on to the activity
        // that first called it.
        if (bluetoothClass == null) {
            bluetoothClass = new BluetoothClass(context.getApplicationContext());
        }
        return bluetoothClass;
    }

    /**
     * Returns null until Initialize has run.
     */
    public static BluetoothClass getBluetoothClass() {
        return bluetoothClass;
    }

    private BluetoothClass(Context context) {
        this.context = context;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        bluetoothSearchService = new BluetoothSearchService(context, bluetoothAdapter);
    }

    public void setConnectible(BluetoothConnectible connectible) {
        this.connectible = connectible;
    }

    public void setSearchible(BluetoothSearchible searchible) {
        this.searchible = searchible;
    }

    /**
     * 蓝牙是否打开
     */
    public boolean isBluetoothOpen() {
        return bluetoothAdapter.isEnabled();
    }

    /**
     * 打开蓝牙
     */
    public void openBluetooth() {
        bluetoothAdapter.enable();
    }

    /**
     * 搜索蓝牙设备
     */
    public void searchBluetooth() {
        // The search callback is read at the time of this call, so setSearchible must come first.
        bluetoothSearchService.searchBluetooth(searchible, isSupportBluetoothBle());
    }

    /**
     * 停止搜索蓝牙设备
     */
    public void stopSearchBluetooth() {
        bluetoothSearchService.stopSearchBluetooth(isSupportBluetoothBle());
    }

    /**
     * 解除搜索广播接收器的注册
     */
    public void unregisterReceiver() {
        bluetoothSearchService.unregisterReceiver();
    }

    /**
     * 重新搜索蓝牙设备
     */
    public void searchAgainBluetooth() {
        stopSearchBluetooth();
        unregisterReceiver();
        // Needs setSearchible to have run; the -2 reaches the callback between stopping and
        // restarting the search.
        searchible.SearchState(-2);
        searchBluetooth();
    }

    /**
     * 连接蓝牙设备
     *
     * @param device 要连接的设备
     */
    public void connectBluetooth(final BluetoothDevice device) {
        stopSearchBluetooth();
        bluetoothDevice = device;
        // State 2 is set before the thread starts, so a caller sees the connect in progress at
        // once.
        setState(2);
        new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothSocket s = null;
                try {
                    // connect blocks until the link is up or fails, which is why it runs on its
                    // own thread.
                    s = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    s.connect();
                } catch (IOException e) {
                    e.printStackTrace();
                    setState(3);
                    return;
                }
                // readThread is set before socket, so a disconnect that finds a socket also finds
                // a thread to interrupt.
                readThread = Thread.currentThread();
                socket = s;
                setState(1);
                // This thread now stays in readData until the stream ends or the socket closes.
                readData(s);
            }
        }).start();
    }

    /**
     * 断开连接
     */
    public void disconnectBluetooth() {
        // The socket is cleared before it is closed, so readData's end check finds it changed and
        // does not report state 0 a second time.
        BluetoothSocket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            readThread.interrupt();
        }
        setState(0);
    }

    public int getConnectedState() {
        return connectedState;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    /**
     * 发送数据
     *
     * @param data 指令数据
     */
    public void sendData(byte[] data) {
        BluetoothSocket s = socket;
        // Data are written only while connected; otherwise they are dropped without notice.
        if (connectedState == 1 && s != null) {
            try {
                s.getOutputStream().write(data);
                s.getOutputStream().flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 手机是否支持BLE
     */
    public boolean isSupportBluetoothBle() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /*===================private===================*/

    /**
     * 改变连接状态，并在主线程回调
     */
    private void setState(final int state) {
        // The field changes at once but the callback runs later on the main thread, so a state
        // read in between can already be newer than the last callback.
        connectedState = state;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connectible != null) {
                    connectible.ConnectState(state);
                }
            }
        });
    }

    /**
     * 读取小球的反馈，直到连接断开
     */
    private void readData(BluetoothSocket s) {
        // The buffer keeps any part of a frame between reads until its closing BA arrives.
        StringBuilder buffer = new StringBuilder();
        byte[] bytes = new byte[256];
        try {
            InputStream in = s.getInputStream();
            int n;
            while ((n = in.read(bytes)) != -1) {
                // Bytes are decoded with the platform's default charset.
                buffer.append(new String(bytes, 0, n));
                int start, end;
                // 每一帧形如 AB...p<属性>t1d<字段>d...BA
                while ((start = buffer.indexOf("AB")) >= 0 && (end = buffer.indexOf("BA", start + 2)) >= 0) {
                    String frame = buffer.substring(start + 2, end);
                    // Deleting up to end+2 also drops any bytes before the AB.
                    buffer.delete(0, end + 2);
                    onFrame(frame);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        //连接断开
        if (socket == s) {
            socket = null;
            setState(0);
        }
    }

    /**
     * 处理一帧反馈
     */
    private void onFrame(String frame) {
        System.out.println("feedback:" + frame);
        // For "p3t1d7d": p=0, t=2, d=4, so the property is "3" and the fields come from "7d",
        // which split gives ["7"], a version of 7.
        int p = frame.indexOf('p');
        int t = frame.indexOf('t', p + 1);
        int d = frame.indexOf('d', t + 1);
        if (p < 0 || t < 0 || d < 0) {
            return;
        }
        try {
            int property = Integer.parseInt(frame.substring(p + 1, t));
            String[] fields = frame.substring(d + 1).split("d");
            FeedbackClass feedbackClass = FeedbackClass.getFeedbackClass();
            // Property 3 carries the version and 13 the low-battery warning; any other property,
            // or one with no listener set, is ignored.
            if (property == 3 && feedbackClass.versionible != null) {
                //版本反馈
                feedbackClass.versionible.Version(Integer.parseInt(fields[0]));
            } else if (property == 13 && feedbackClass.powerible != null) {
                //低电量
                feedbackClass.powerible.LowBattery();
            }
        } catch (NumberFormatException e) {
            // A property or version that is not a number drops the frame; reading goes on.
            e.printStackTrace();
        }
    }
}
