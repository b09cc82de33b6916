/*
 * Runs the main screen's Bluetooth flow under Robolectric: the services started at launch, the
 * prompt when Bluetooth is off, the device picker's filtering and search panels, and connecting,
 * refusing, disconnecting and losing the link. It also covers what needs a live link: the feature
 * buttons, the about screen, the low-battery overlay and quitting. Each test drives the real
 * activities through the inherited fields main, mainController, app and ball. Results are read
 * back from the SDK singletons BluetoothClass, FeedbackClass and InstructClass, and from views the
 * picker keeps in static fields. Almost every test begins with startMain(), connect() or its own
 * activity build before it asserts anything.
 */
package com.cyritro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyritro.entity.Instruct;
import com.cyritro.method.InstructSQLiteClass;
import com.cyritro.service.NetMonitorService;
import com.cyritro.service.PowerService;
import com.cyritro.stubs.RobotBall;
import com.ixtevo.sdk.BluetoothClass;
import com.ixtevo.sdk.FeedbackClass;
import com.ixtevo.sdk.InstructClass;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The Bluetooth jobs of the main screen, with the RobotBall stand-in as the ball. */
public class BluetoothJobsTest extends AppTestBase {

	/**
	 * Link state read from the SDK singleton; these tests expect 0 with no link, 2 while a
	 * connection is pending, 1 once connected and 3 after the ball refuses.
	 */
	static int state() {
		return BluetoothClass.getBluetoothClass().getConnectedState();
	}

	/**
	 * Robolectric remembers the last dialog shown; the cast throws ClassCastException if that
	 * dialog is not an AlertDialog.
	 */
	static AlertDialog latestDialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/**
	 * Text set as the dialog's message; if no message was set, toString() on null throws
	 * NullPointerException.
	 */
	static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	/**
	 * True only for connect visible with disconnect GONE, so any other pair of states, including
	 * both visible, counts as not connected.
	 */
	boolean connectedButtonShown() {
		return main.bt_bluetooth_connect.getVisibility() == View.VISIBLE
				&& main.bt_bluetooth_disconnect.getVisibility() == View.GONE;
	}

	@Test
	public void startWithBluetoothOnStartsServicesAndOpensPicker() {
		// The activity is built here rather than with startMain() so that the services started
		// during setup can still be read in order.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// getNextStartedService pops starts in order, so PowerService has to start before
		// NetMonitorService.
		assertEquals(PowerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(NetMonitorService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// With the adapter on, launch goes straight to the picker and shows no prompt.
		open(BluetoothActivity.class);
		assertFalse(connectedButtonShown());
	}

	@Test
	public void startWithBluetoothOffPromptsToTurnItOn() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Switching the shadow adapter off makes launch show the enable prompt instead of the
		// picker.
		shadowOf(adapter).setEnabled(false);
		startMain();
		assertNull(shadowOf(app).getNextStartedActivity());
		AlertDialog prompt = latestDialog();
		// Cancel only dismisses the prompt; the adapter stays off and nothing starts.
		prompt.findViewById(R.id.bt_bluetooth_open_cancel).performClick();
		assertFalse(prompt.isShowing());
		assertFalse(adapter.isEnabled());
		assertNull(shadowOf(app).getNextStartedActivity());

		// Resuming the main screen while Bluetooth is still off brings the prompt back.
		mainController.pause().resume();
		prompt = latestDialog();
		assertEquals(app.getString(R.string.main_bluetooth_open), message(prompt));
		// Accepting enables the adapter and then opens the picker.
		prompt.findViewById(R.id.bt_bluetooth_open).performClick();
		assertTrue(adapter.isEnabled());
		open(BluetoothActivity.class);
	}

	@Test
	public void pickerListsOnlyBalls() {
		startMain();
		BluetoothActivity picker = open(BluetoothActivity.class);
		deviceFound("20:11:22:33:44:55", "Phone");
		idle();
		// A reported non-ball device adds no row, so the searching panel stays up.
		assertEquals(View.VISIBLE, BluetoothActivity.linear_bluetooth_search_one.getVisibility());
		deviceFound("20:03:22:33:44:55", null);
		deviceFound("20:11:0E:33:44:55", "Ball two");
		deviceFound("20:11:22:33:44:66", "SW21-0001");
		deviceFound("20:03:22:33:44:55", null);
		idle();
		// Five reports give three rows: the Phone device is dropped, and the second report of
		// 20:03:22:33:44:55 adds no row because that address is already listed.
		assertEquals(3, BluetoothActivity.lv_bluetooth_search.getAdapter().getCount());
		assertEquals(View.GONE, BluetoothActivity.linear_bluetooth_search_one.getVisibility());
		assertEquals(View.VISIBLE, BluetoothActivity.linear_bluetooth_search_two.getVisibility());
		pick(0);
		// The first row's device has no name, so its address is shown as the name.
		assertEquals("20:03:22:33:44:55", ((TextView) BluetoothActivity.lv_bluetooth_search.getChildAt(0)
				.findViewById(R.id.tv_bluetooth_listview_name)).getText().toString());
		assertTrue(picker.isFinishing());
	}

	@Test
	public void searchEndingWithNoBallShowsNoneFoundAndSearchAgainStartsOver() {
		startMain();
		open(BluetoothActivity.class);
		deviceFound("20:11:22:33:44:55", "Phone");
		// Discovery ends with nothing listed, so the none-found panel three replaces the searching
		// panel one.
		RobotBall.searchEnds(app);
		idle();
		assertEquals(View.VISIBLE, BluetoothActivity.linear_bluetooth_search_three.getVisibility());
		assertEquals(View.GONE, BluetoothActivity.linear_bluetooth_search_one.getVisibility());

		// Search-again restarts discovery and goes back to panel one.
		BluetoothActivity.bt_bluetooth_search_again_two.performClick();
		assertEquals(View.VISIBLE, BluetoothActivity.linear_bluetooth_search_one.getVisibility());
		assertEquals(View.GONE, BluetoothActivity.linear_bluetooth_search_three.getVisibility());
		assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
		// the new search finds nothing either
		RobotBall.searchEnds(app);
		idle();
		assertEquals(View.VISIBLE, BluetoothActivity.linear_bluetooth_search_three.getVisibility());

		BluetoothActivity.bt_bluetooth_search_again_two.performClick();
		deviceFound("20:03:22:33:44:55", "Ball");
		idle();
		assertEquals(1, BluetoothActivity.lv_bluetooth_search.getAdapter().getCount());

		// again while that search runs: the cancelled search reports its end as the new one starts
		BluetoothActivity.bt_bluetooth_search_again_one.performClick();
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		idle();
		// The stale finish must not show panel three; the list has been emptied for the new search
		// and panel one stays up.
		assertEquals(0, BluetoothActivity.lv_bluetooth_search.getAdapter().getCount());
		assertEquals(View.VISIBLE, BluetoothActivity.linear_bluetooth_search_one.getVisibility());
		RobotBall.searchEnds(app);
		idle();
		assertEquals(View.VISIBLE, BluetoothActivity.linear_bluetooth_search_three.getVisibility());
	}

	@Test
	public void tappingBallConnectsAndStoresItsDefaults() {
		// The third argument is the version the ball reports; it comes back as 110 in the feedback
		// test and as V2.1.0 for 210 in the about test.
		ball = new RobotBall(BALL_ADDRESS, "Robot Ball", 110);
		// The request is held open so that the pending state 2 can be seen before the ball
		// answers.
		ball.holdConnection();
		startMain();
		BluetoothActivity picker = open(BluetoothActivity.class);
		ball.comeInRange(app);
		idle();
		pick(0);
		idle();
		assertEquals(2, state());
		assertTrue(picker.isFinishing());
		// while connecting, the disconnected button does nothing
		tap(main.bt_bluetooth_disconnect);
		assertNull(shadowOf(app).getNextStartedActivity());

		// The state change after acceptance is not settled by idle(), so the test polls with
		// waitFor.
		ball.acceptConnection();
		waitFor(() -> connectedButtonShown());
		assertEquals(1, state());
		assertEquals(BALL_ADDRESS, BluetoothClass.getBluetoothClass().getBluetoothDevice().getAddress());
		// A first connection stores defaults under the ball's address: style 0, and 100 for
		// brightness and both speeds.
		Instruct stored = new InstructSQLiteClass(app).SelectInstruct(BALL_ADDRESS);
		assertEquals(0, stored.getStyle());
		assertEquals(100, stored.getBrightness());
		assertEquals(100, stored.getMovingSpeed());
		assertEquals(100, stored.getRotatingSpeed());
	}

	@Test
	public void refusedConnectionLeavesDisconnectedButton() throws Exception {
		ball = new RobotBall(BALL_ADDRESS, "Robot Ball", 110);
		ball.refuseConnection();
		startMain();
		open(BluetoothActivity.class);
		ball.comeInRange(app);
		idle();
		pick(0);
		// After a refusal the state becomes 3, and the test polls for it in the same way.
		waitFor(() -> state() == 3);
		assertFalse(connectedButtonShown());
		// A failed connection stores no settings, so the lookup by address returns null.
		assertNull(new InstructSQLiteClass(app).SelectInstruct(BALL_ADDRESS));
	}

	@Test
	public void ballThisAppCannotDriveIsNotConnectedAndNamed() {
		startMain();
		open(BluetoothActivity.class);
		deviceFound("20:11:22:33:44:66", "SW21-0001");
		idle();
		// SW21-0001 is listed, but picking it does not start a connection.
		pick(0);
		// The notice only shows once the main screen resumes after the picker.
		mainController.pause().resume();
		assertEquals(0, state());
		AlertDialog notice = latestDialog();
		// The message is the device name followed by the bluetooth_ixtevo2 string.
		assertEquals("SW21-0001" + app.getString(R.string.bluetooth_ixtevo2), message(notice));
		assertNull(MainActivity.name);
	}

	@Test
	public void disconnectAsksThenClosesLinkAndOpensPicker() {
		connect();
		// The disconnect dialog takes its title from MainActivity.name.
		MainActivity.name = "Robot Ball";
		tap(main.bt_bluetooth_connect);
		AlertDialog ask = latestDialog();
		assertEquals("Robot Ball", shadowOf(ask).getTitle().toString());
		// Cancel keeps the link, state 1, and opens nothing.
		ask.findViewById(R.id.bt_bluetooth_search_again_cancel).performClick();
		assertEquals(1, state());
		assertNull(shadowOf(app).getNextStartedActivity());

		tap(main.bt_bluetooth_connect);
		// OK closes the link; idle() lets the state change and the button swap land before the
		// picker opens.
		latestDialog().findViewById(R.id.bt_bluetooth_search_again_ok).performClick();
		idle();
		assertEquals(0, state());
		assertFalse(connectedButtonShown());
		open(BluetoothActivity.class);
	}

	@Test
	public void lostLinkShowsDisconnectedButton() {
		connect();
		// The ball drops the link without being asked, and the screen notices asynchronously.
		ball.leave();
		waitFor(() -> !connectedButtonShown());
		assertEquals(0, state());
		// the next tap searches again
		tap(main.bt_bluetooth_disconnect);
		open(BluetoothActivity.class);
	}

	@Test
	public void featureButtonsNeedTheBall() {
		startMain();
		open(BluetoothActivity.class);
		View[] buttons = { main.findViewById(R.id.bt_drive), main.findViewById(R.id.bt_game),
				main.findViewById(R.id.bt_music), main.findViewById(R.id.bt_set) };
		// Without a link, every button shows the main_open notice and starts nothing once its
		// reminder button is tapped.
		for (View button : buttons) {
			tap(button);
			assertEquals(app.getString(R.string.main_open), message(latestDialog()));
			latestDialog().findViewById(R.id.bt_main_reminder).performClick();
			assertNull(shadowOf(app).getNextStartedActivity());
		}
		connect();
		Class<?>[] screens = { ControlActivity.class, GameActivity.class, MusicActivity.class, SettingActivity.class };
		// The buttons and screens arrays must stay in the same order: drive, game, music,
		// settings.
		for (int i = 0; i < buttons.length; i++) {
			tap(buttons[i]);
			assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void aboutShowsAppAndBallVersions() {
		ball = new RobotBall(BALL_ADDRESS, "Robot Ball", 210);
		connect();
		tap(main.findViewById(R.id.bt_about));
		AboutActivity about = open(AboutActivity.class);
		TextView soft = about.findViewById(R.id.tv_about_soft);
		TextView hard = about.findViewById(R.id.tv_about_hard);
		assertEquals("V1.0", soft.getText().toString());
		// The hardware version arrives after a reply from the ball, so the test polls; a reported
		// 210 is shown as V2.1.0.
		waitFor(() -> hard.getText().toString().equals("V2.1.0"));
		assertTrue(ball.frames().get(0).contains("p3t"));
		about.findViewById(R.id.bt_about_ok).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void lowBatteryShowsBlinkingOverlayForAboutFourSeconds() {
		connect();
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		View overlay = null;
		// The overlay is found among the views added to the WindowManager by its power image; it
		// exists from connect on, but hidden.
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
			if (view.findViewById(R.id.iv_window_power) != null) {
				overlay = view;
			}
		}
		assertNotNull(overlay);
		assertEquals(View.GONE, overlay.getVisibility());
		// at its own place, half across the 320 px screen and 10 px down, not the floating button's
		WindowManager.LayoutParams place = (WindowManager.LayoutParams) overlay.getLayoutParams();
		assertEquals("160,10", place.x + "," + place.y);
		ball.reportLowBattery();
		// A final copy, because overlay is reassigned in the loop and so cannot be captured by the
		// lambda.
		View shown = overlay;
		waitFor(() -> shown.getVisibility() == View.VISIBLE);
		AnimationDrawable blink = (AnimationDrawable) overlay.findViewById(R.id.iv_window_power).getBackground();
		assertTrue(blink.isRunning());
		// Counted from when it became visible, the overlay is still up at 3800 ms and gone by 3900
		// ms, with the blink animation stopped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3800));
		assertEquals(View.VISIBLE, overlay.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(View.GONE, overlay.getVisibility());
		assertFalse(blink.isRunning());
	}

	@Test
	public void feedbackWithoutListenerIsSkippedAndLinkStaysUp() {
		connect();
		// With no power listener, the low-battery report must be dropped without breaking the
		// feedback path.
		FeedbackClass.getFeedbackClass().setPowerible(null);
		ball.reportLowBattery();
		// A thread-safe list, so the listener can add while waitFor reads it.
		List<Integer> versions = new CopyOnWriteArrayList<Integer>();
		FeedbackClass.getFeedbackClass().setVersionible(versions::add);
		InstructClass.Initialize().queryVersion();
		// The later version reply reaching its listener shows that feedback still flows, and the
		// link stays at state 1.
		waitFor(() -> versions.contains(110));
		assertEquals(1, state());
	}

	@Test
	public void bleSendsEachFrameInTwentyByteParts() {
		// Declaring BLE support makes frames go out in 20-byte writes; the 29-character frame
		// below goes as 20 + 9 and must still arrive whole.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		connect();
		InstructClass.Initialize().processStartMovingBefore();
		// 800 is the wheel speed field for speed 100, since 100 × 2 + 600 = 800.
		assertEquals("a0a1p12t1d0d0d0d0d1d1d800d800", ball.lastFrame());
	}

	@Test
	public void backKeyAsksToQuitThenStopsServicesAndLink() {
		connect();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog quit = latestDialog();
		assertEquals(app.getString(R.string.main_quit), message(quit));
		// The centre button dismisses the quit dialog and keeps the screen open.
		quit.findViewById(R.id.bt_main_quit_center).performClick();
		assertFalse(main.isFinishing());

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		latestDialog().findViewById(R.id.bt_main_quit_ok).performClick();
		assertTrue(main.isFinishing());
		// Services are stopped in the order they were started, and the link is closed.
		mainController.pause().stop().destroy();
		Intent stopped = shadowOf(app).getNextStoppedService();
		assertEquals(PowerService.class.getName(), stopped.getComponent().getClassName());
		assertEquals(NetMonitorService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(0, state());
	}
}
