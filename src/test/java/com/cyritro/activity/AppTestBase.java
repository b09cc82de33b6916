package com.cyritro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.cyritro.entity.Instruct;
import com.cyritro.method.InstructSQLiteClass;
import com.cyritro.method.MusicClass;
import com.cyritro.stubs.RobotBall;
import com.ixtevo.sdk.BluetoothClass;
import com.ixtevo.sdk.FeedbackClass;
import com.ixtevo.sdk.InstructClass;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/**
 * Starts the app as a user would, with the RobotBall stand-in as the ball. The app's singletons
 * live in static fields, which outlive a test in Robolectric, so each test begins with them cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Also the address of the instruct row that store writes.
	 */
	static final String BALL_ADDRESS = "20:03:4A:5B:6C:7D";

	protected Application app;
	protected RobotBall ball;
	protected MainActivity main;
	protected ActivityController<MainActivity> mainController;

	@Before
	public void clearApp() {
		// These are the apps' private static field names, read by reflection; renaming one breaks
		// this at run time, not at compile time.
		ReflectionHelpers.setStaticField(BluetoothClass.class, "bluetoothClass", null);
		ReflectionHelpers.setStaticField(InstructClass.class, "instructClass", null);
		ReflectionHelpers.setStaticField(FeedbackClass.class, "feedbackClass", null);
		ReflectionHelpers.setStaticField(MusicClass.class, "musicClass", null);
		MainActivity.name = null;
		MusicActivity.ishandler_run = false;
		MusicActivity.ishandler_run_twirl = false;
		ReflectionHelpers.setStaticField(MusicActivity.class, "position", -1);
		app = RuntimeEnvironment.getApplication();
		// Every test starts with Bluetooth on.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// The app's raw sounds play as half-second clips.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
	}

	@After
	public void ballLeaves() {
		// A test that never connected has no ball.
		if (ball != null) {
			ball.leave();
		}
	}

	/** Starts the launcher activity and creates the services it started. */
	protected MainActivity startMain() {
		mainController = Robolectric.buildActivity(MainActivity.class).setup();
		main = mainController.get();
		Intent service;
		// Robolectric only records startService; each service is built and created here, and
		// services started during that are handled by the same loop.
		while ((service = shadowOf(app).getNextStartedService()) != null) {
			try {
				Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class),
						service).create();
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		}
		return main;
	}

	/** Builds the activity the app started last, after checking which one it is. */
	protected <T extends Activity> T open(Class<T> expected) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		if (intent == null) {
			fail("no activity was started; expected " + expected.getSimpleName());
		}
		// Compared by class name, so a wrong screen fails here rather than when it is built.
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Starts the app unless it runs, picks the ball from the device picker and waits for the link. */
	protected void connect() {
		if (ball == null) {
			ball = new RobotBall(BALL_ADDRESS, "Robot Ball", 110);
		}
		// On first use the main screen is expected to open the device picker by itself.
		if (main == null) {
			startMain();
			open(BluetoothActivity.class);
		}
		ball.comeInRange(app);
		// Lets the picker add the found device before row 0 is tapped.
		idle();
		// Row 0 is the ball only when no other device was found before it.
		pick(0);
		// the main screen shows the connected button once it has handled state 1
		waitFor(() -> main.bt_bluetooth_connect.getVisibility() == View.VISIBLE);
		assertEquals(1, BluetoothClass.getBluetoothClass().getConnectedState());
	}

	/** The row an earlier connection and the user's settings left for the ball. */
	protected void store(int style, int r, int g, int b, int light, int direction, int moving, int turning) {
		InstructSQLiteClass db = new InstructSQLiteClass(app);
		// Adds the default row, then overwrites every field; if a row already exists the insert
		// fails and the update still applies.
		db.InsertInstruct(BALL_ADDRESS);
		Instruct row = db.SelectInstruct(BALL_ADDRESS);
		row.setStyle(style);
		row.setRed(r);
		row.setGreen(g);
		row.setBlue(b);
		row.setBrightness(light);
		row.setDirection(direction);
		row.setMovingSpeed(moving);
		row.setRotatingSpeed(turning);
		db.UpdateInstruct(row, BALL_ADDRESS);
	}

	/** A device that is not the RobotBall, in range of the adapter. */
	protected void deviceFound(String address, String name) {
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(device).setName(name);
		RobotBall.found(app, device);
	}

	/** Taps a row of the device picker. */
	protected static void pick(int position) {
		ListView list = BluetoothActivity.lv_bluetooth_search;
		// performItemClick needs the list laid out so that its row views exist.
		list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 400, 800);
		shadowOf(list).performItemClick(position);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds; the link and the ball run on threads. */
	protected static void waitFor(BooleanSupplier condition) {
		// Polls every 5 ms for up to 5 s, running the main looper each time, because the link's
		// callbacks are posted there.
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met in 5 s");
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Sends one touch action to a view, as a finger would. */
	protected static void touch(View view, int action) {
		// Touches at (0, 0), the view's top left corner.
		touch(view, action, 0, 0);
	}

	protected static void touch(View view, int action, float x, float y) {
		// Down time, event time and meta state are all 0.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A tap: press and release. */
	protected static void tap(View view) {
		touch(view, MotionEvent.ACTION_DOWN);
		touch(view, MotionEvent.ACTION_UP);
	}
}
