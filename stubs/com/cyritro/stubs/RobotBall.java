package com.cyritro.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * STAND-IN for the robot ball at the far end of the Bluetooth link (test host only; no real device
 * runs here). It comes in range as an adapter reports a found device, takes the socket that the
 * host hands to the app, reads the AB...BA frames the app writes and keeps them, answers a version
 * query with its version, and can report a low battery or drop the link.
 */
public class RobotBall {

	public final BluetoothDevice device;
	final int version;
	final BluetoothSocket socket;
	final List<String> frames = new ArrayList<String>();
	final Thread reader;

	/**
	 * @param address its Bluetooth address
	 * @param name its name, or null
	 * @param version its three-digit hardware version, e.g. 110 for 1.1.0
	 */
	public RobotBall(String address, String name, int version) {
		this.version = version;
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(device).setName(name);
		try {
			// The host hands this same socket to every createRfcommSocketToServiceRecord call.
			socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		reader = new Thread(new Runnable() {
			@Override
			public void run() {
				read();
			}
		}, "RobotBall " + address);
		reader.setDaemon(true);
		reader.start();
	}

	/** Broadcasts, as an adapter in discovery would, that this ball was found. */
	public void comeInRange(Context context) {
		found(context, device);
	}

	/** Broadcasts, as an adapter in discovery would, that a device was found. */
	public static void found(Context context, BluetoothDevice device) {
		Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
		found.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
		context.sendBroadcast(found);
	}

	/** Stops discovering and broadcasts, as an adapter would, that discovery has finished. */
	public static void searchEnds(Context context) {
		BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
		context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
	}

	/** Keeps the app's connection attempt waiting until acceptConnection. */
	public void holdConnection() {
		shadowOf(socket).blockConnect();
	}

	public void acceptConnection() {
		shadowOf(socket).unblockConnect();
	}

	/** Makes the app's connection attempt fail. */
	public void refuseConnection() throws IOException {
		shadowOf(socket).setConnectException(new IOException("refused by the ball"));
		socket.close();
	}

	/** Reports a low battery to the app. */
	public void reportLowBattery() {
		answer("ABa0a1p13t1d1BA");
	}

	/** Goes out of range: the app's side of the link reaches its end and this ball stops reading. */
	public void leave() {
		try {
			shadowOf(socket).getInputStreamFeeder().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		reader.interrupt();
	}

	/**
	 * The frames received so far, without their AB and BA marks (e.g. "a0a1p12t1d0d0d0d0d0d0d0d0"),
	 * once every byte the app has written is read.
	 */
	public List<String> frames() {
		while (true) {
			synchronized (frames) {
				Thread.State state = reader.getState();
				try {
					// Waiting in read with nothing left in the pipe: all written bytes are handled.
					if (shadowOf(socket).getOutputStreamSink().available() == 0
							&& (state == Thread.State.TIMED_WAITING || state == Thread.State.TERMINATED)) {
						return new ArrayList<String>(frames);
					}
				} catch (IOException e) {
					return new ArrayList<String>(frames);
				}
			}
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The newest frame, or null. */
	public String lastFrame() {
		List<String> all = frames();
		return all.isEmpty() ? null : all.get(all.size() - 1);
	}

	/** Forgets the frames received so far. */
	public void clearFrames() {
		frames();
		synchronized (frames) {
			frames.clear();
		}
	}

	private void read() {
		InputStream in = shadowOf(socket).getOutputStreamSink();
		StringBuilder buffer = new StringBuilder();
		byte[] bytes = new byte[256];
		try {
			int n;
			while ((n = in.read(bytes)) != -1) {
				synchronized (frames) {
					buffer.append(new String(bytes, 0, n));
					int start, end;
					while ((start = buffer.indexOf("AB")) >= 0 && (end = buffer.indexOf("BA", start + 2)) >= 0) {
						String frame = buffer.substring(start + 2, end);
						buffer.delete(0, end + 2);
						frames.add(frame);
						// A version query is property 3.
						if (frame.contains("p3t")) {
							answer("ABa0a1p3t1d" + version + "BA");
						}
					}
				}
			}
		} catch (IOException e) {
			// the link is gone
		}
	}

	private void answer(String frame) {
		try {
			OutputStream out = shadowOf(socket).getInputStreamFeeder();
			out.write(frame.getBytes());
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
