/*
 * Robolectric tests walk through the per-ball settings tabs, the floating shortcut button with its
 * panel, and leaving the piano game. Each test checks up to three results of a user action: the
 * frames the test ball received, the row stored for the ball's address, and the speeds held by the
 * SDK's lamp. The helpers above the tests build screens the way the app launches them. start takes
 * the app's next launched intent, tab builds a tab's content activity from its spec, and slide and
 * finger send real touch events, so the app's own listeners handle every change.
 */
package com.cyritro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyritro.entity.Instruct;
import com.cyritro.method.InstructSQLiteClass;
import com.cyritro.service.NetMonitorService;
import com.ixtevo.sdk.BluetoothClass;
import com.ixtevo.sdk.InstructClass;
import com.ixtevo.sdk.Lamp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** Per-ball settings, the settings screen, the floating shortcut and leaving the piano. */
public class SettingsJobsTest extends AppTestBase {

	/**
	 * Reads the ball's row back from the database rather than trusting screen state, so a test
	 * sees only what was actually saved.
	 */
	Instruct stored() {
		return new InstructSQLiteClass(app).SelectInstruct(BALL_ADDRESS);
	}


	/**
	 * Joins the expected and actual fields into strings, so a failure shows the whole row at once.
	 * The order is style, red, green, blue, brightness, direction, moving speed, turning speed,
	 * the same order the tests pass to store.
	 */
	static void assertRow(Instruct row, int... fields) {
		assertEquals(Arrays.toString(fields), Arrays.toString(new int[] { row.getStyle(), row.getRed(), row.getGreen(),
				row.getBlue(), row.getBrightness(), row.getDirection(), row.getMovingSpeed(), row.getRotatingSpeed() }));
	}

	/**
	 * The SDK's lamp is a shared singleton, so its speeds show what the SDK's next moves will use.
	 */
	static Lamp lamp() {
		return InstructClass.Initialize().getLamp();
	}

	<T extends Activity> ActivityController<T> start(Class<T> expected) {
		// This consumes the launch, so a later start or getNextStartedActivity call sees only
		// later launches. The class check fails the test if the app opened some other screen.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup();
	}

	/** Connects the ball and opens the settings screen from the main screen. */
	SettingActivity settings() {
		// Connecting first matters because the settings tabs show zeros and send or save nothing
		// while no ball is connected.
		connect();
		tap(main.findViewById(R.id.bt_set));
		return open(SettingActivity.class);
	}

	/**
	 * Each call builds a new activity from the tab's content intent, outside the TabHost. Opening
	 * a tab twice therefore gives two separate instances, as on a device where tabs stay open side
	 * by side.
	 */
	static <T extends Activity> T tab(Activity screen, int host, String tag, Class<T> cls) {
		TabHost.TabSpec spec = shadowOf((TabHost) screen.findViewById(host)).getSpecByTag(tag);
		return Robolectric.buildActivity(cls, shadowOf(spec).getContentAsIntent()).setup().get();
	}

	/** Slides a 0..100 bar to the value with a finger. */
	static void slide(Activity screen, int id, int value) {
		SeekBar bar = screen.findViewById(id);
		int left = bar.getPaddingLeft();
		// Laying the bar out exactly padding plus max pixels wide makes one pixel equal one step.
		// A touch at left+60 on a 0..100 bar therefore lands on progress 60.
		bar.layout(0, 0, left + bar.getPaddingRight() + bar.getMax(), 40);
		// A down and up at the same point is needed, not setProgress, because the app reacts to
		// the user's touch. A release on the current value still counts as a change.
		touch(bar, MotionEvent.ACTION_DOWN, left + value, 20);
		touch(bar, MotionEvent.ACTION_UP, left + value, 20);
	}

	static int bar(Activity screen, int id) {
		return ((SeekBar) screen.findViewById(id)).getProgress();
	}

	static boolean checked(Activity screen, int id) {
		return ((CompoundButton) screen.findViewById(id)).isChecked();
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	/** A finger on the floating button at screen point (x, y). */
	static void finger(int action, int x, int y) {
		// The button moves, so each event's local position is worked out from its current layout
		// position. The raw position stays in screen points.
		WindowManager.LayoutParams at = params();
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		// For example, with the button at (0, 235), a finger at screen point (20, 250) lands at
		// (20, 15) inside it.
		event.setLocation(x - at.x, y - at.y);
		NetMonitorService.getView().dispatchTouchEvent(event);
		event.recycle();
	}

	static WindowManager.LayoutParams params() {
		return (WindowManager.LayoutParams) NetMonitorService.getView().getLayoutParams();
	}

	static void assertAt(int x, int y) {
		// Comparing one "x,y" string reports both coordinates when either one is wrong.
		assertEquals(x + "," + y, params().x + "," + params().y);
	}

	static boolean selected(Activity screen, int id, int drawable) {
		// Comparing constant states checks that the button shows that drawable resource, since
		// each getDrawable call returns a new object.
		return screen.findViewById(id).getBackground().getConstantState() == screen.getDrawable(drawable)
				.getConstantState();
	}

	// 1. Stored settings

	@Test
	public void ballSeenBeforeGetsItsStoredLampModeSpeedsAndBrightness() {
		store(2, 0, 0, 0, 40, 0, 30, 70);
		connect();
		// The whole list is checked, so connecting to a known ball sends exactly one frame, built
		// from its stored row. Its speeds go to the lamp instead.
		assertEquals(Arrays.asList("a0a1p11t1d2d0d0d0d0d0d100d40"), ball.frames());
		assertEquals(2, lamp().getMode());
		assertEquals(30, lamp().getMobileSpeed());
		assertEquals(70, lamp().getTurnSpeed());
	}

	@Test
	public void ballSeenBeforeInSingleColourGetsItsStoredColour() {
		store(0, 10, 20, 30, 60, 0, 100, 100);
		connect();
		assertEquals(Arrays.asList("a0a1p11t1d0d10d20d30d0d0d100d60"), ball.frames());
	}

	// 2. Settings screen

	@Test
	public void settingsTabsSendAndSaveEachChange() {
		SettingActivity screen = settings();
		SettingPredefineActivity predefine = tab(screen, R.id.tabhost_one, "predefine", SettingPredefineActivity.class);
		click(predefine, R.id.rb_setting_predefine_breath);
		// A preset click sends the stored brightness unchanged; only the moved light bar changes
		// it in the next frame.
		assertEquals("a0a1p11t1d2d0d0d0d0d0d100d100", ball.lastFrame());
		slide(predefine, R.id.sb_setting_predefine_light, 60);
		assertEquals("a0a1p11t1d2d0d0d0d0d0d100d60", ball.lastFrame());
		assertRow(stored(), 2, 0, 0, 0, 60, 0, 100, 100);

		SettingSingleActivity single = tab(screen, R.id.tabhost_one, "single", SettingSingleActivity.class);
		slide(single, R.id.sb_setting_single_red, 100);
		slide(single, R.id.sb_setting_single_green, 50);
		// Bars run 0..100 but colours run 0..255, with the result truncated. Red at 100 gives 255,
		// and green at 50 gives 127.5, which becomes 127.
		assertEquals("a0a1p11t1d0d255d127d0d0d0d100d60", ball.lastFrame());
		slide(single, R.id.sb_setting_single_light, 80);
		assertEquals("a0a1p11t1d0d255d127d0d0d0d100d80", ball.lastFrame());

		SettingDirectionActivity direction = tab(screen, R.id.tabhost_two, "direction", SettingDirectionActivity.class);
		click(direction, R.id.rb_setting_direction_reverse);
		assertEquals("a0a1p11t1d0d255d127d0d1d0d100d80", ball.lastFrame());
		SettingSpeedActivity speed = tab(screen, R.id.tabhost_two, "speed", SettingSpeedActivity.class);
		slide(speed, R.id.sb_setting_speed, 40);
		slide(speed, R.id.sb_setting_turn, 20);
		// Direction's reverse button is saved as 1. The turning speed saved here is also passed to
		// the lamp, as checked below.
		assertRow(stored(), 0, 255, 127, 0, 80, 1, 40, 20);

		// the SDK's next moves use them
		assertEquals(40, lamp().getMobileSpeed());
		assertEquals(20, lamp().getTurnSpeed());
	}

	@Test
	public void eachTabKeepsWhatTheOthersSavedWhileAllAreOpen() {
		SettingActivity screen = settings();
		SettingSingleActivity single = tab(screen, R.id.tabhost_one, "single", SettingSingleActivity.class);
		SettingPredefineActivity predefine = tab(screen, R.id.tabhost_one, "predefine", SettingPredefineActivity.class);
		SettingDirectionActivity direction = tab(screen, R.id.tabhost_two, "direction", SettingDirectionActivity.class);
		SettingSpeedActivity speed = tab(screen, R.id.tabhost_two, "speed", SettingSpeedActivity.class);
		slide(single, R.id.sb_setting_single_red, 80);
		slide(single, R.id.sb_setting_single_green, 35);
		slide(single, R.id.sb_setting_single_blue, 40);
		click(direction, R.id.rb_setting_direction_reverse);
		slide(speed, R.id.sb_setting_speed, 40);
		slide(predefine, R.id.sb_setting_predefine_light, 60);
		// 80, 35 and 40 percent become 204, 89 and 102. The later light change on the predefine
		// tab keeps the colour the single tab saved.
		assertRow(stored(), 0, 204, 89, 102, 60, 1, 40, 100);
		click(predefine, R.id.rb_setting_predefine_rainbow);
		slide(single, R.id.sb_setting_single_light, 70);
		// Choosing a preset clears the stored colour. A later brightness change on the single tab
		// sets style 0 again but does not bring back the old red, green and blue.
		assertRow(stored(), 0, 0, 0, 0, 70, 1, 40, 100);
	}

	@Test
	public void releasingASpeedBarUnmovedKeepsItsOwnValue() {
		store(0, 0, 0, 0, 100, 0, 30, 70);
		SettingSpeedActivity speed = tab(settings(), R.id.tabhost_two, "speed", SettingSpeedActivity.class);
		// Releasing the speed bar on its stored value 30 saves 30, not a default. The turn bar,
		// released on 70 below, likewise keeps 70.
		slide(speed, R.id.sb_setting_speed, 30);
		assertEquals(30, stored().getMovingSpeed());
		slide(speed, R.id.sb_setting_speed, 50);
		slide(speed, R.id.sb_setting_turn, 70);
		assertRow(stored(), 0, 0, 0, 0, 100, 0, 50, 70);
		assertEquals(70, lamp().getTurnSpeed());
	}

	@Test
	public void tabsShowStoredValuesWhenTheyOpen() {
		store(3, 255, 128, 0, 70, 1, 40, 20);
		SettingActivity screen = settings();
		SettingSingleActivity single = tab(screen, R.id.tabhost_one, "single", SettingSingleActivity.class);
		// Stored colours are shown as percentages of 255, truncated: 255 shows 100 and 128 shows
		// 50. The label beside the bar shows the same number.
		assertEquals(100, bar(single, R.id.sb_setting_single_red));
		assertEquals(50, bar(single, R.id.sb_setting_single_green));
		assertEquals("50", ((TextView) single.findViewById(R.id.tv_setting_single_green)).getText().toString());
		assertEquals(0, bar(single, R.id.sb_setting_single_blue));
		assertEquals(70, bar(single, R.id.sb_setting_single_light));
		SettingPredefineActivity predefine = tab(screen, R.id.tabhost_one, "predefine", SettingPredefineActivity.class);
		assertTrue(checked(predefine, R.id.rb_setting_predefine_shining));
		assertEquals(70, bar(predefine, R.id.sb_setting_predefine_light));
		SettingDirectionActivity direction = tab(screen, R.id.tabhost_two, "direction", SettingDirectionActivity.class);
		assertTrue(checked(direction, R.id.rb_setting_direction_reverse));
		assertFalse(checked(direction, R.id.rb_setting_direction_positive));
		SettingSpeedActivity speed = tab(screen, R.id.tabhost_two, "speed", SettingSpeedActivity.class);
		assertEquals(40, bar(speed, R.id.sb_setting_speed));
		assertEquals(20, bar(speed, R.id.sb_setting_turn));
	}

	@Test
	public void tabsShowZeroAndSendAndSaveNothingWithoutTheBall() {
		store(1, 0, 0, 0, 70, 1, 40, 20);
		SettingActivity screen = settings();
		ball.leave();
		// Waits until the SDK itself reports the link gone, so the tabs are built only after the
		// app has seen the disconnect.
		waitFor(() -> BluetoothClass.getBluetoothClass().getConnectedState() == 0);
		SettingSingleActivity single = tab(screen, R.id.tabhost_one, "single", SettingSingleActivity.class);
		assertEquals(0, bar(single, R.id.sb_setting_single_light));
		slide(single, R.id.sb_setting_single_red, 90);
		SettingPredefineActivity predefine = tab(screen, R.id.tabhost_one, "predefine", SettingPredefineActivity.class);
		assertEquals(0, bar(predefine, R.id.sb_setting_predefine_light));
		click(predefine, R.id.rb_setting_predefine_breath);
		slide(predefine, R.id.sb_setting_predefine_light, 90);
		SettingDirectionActivity direction = tab(screen, R.id.tabhost_two, "direction", SettingDirectionActivity.class);
		assertTrue(checked(direction, R.id.rb_setting_direction_positive));
		click(direction, R.id.rb_setting_direction_reverse);
		SettingSpeedActivity speed = tab(screen, R.id.tabhost_two, "speed", SettingSpeedActivity.class);
		assertEquals(0, bar(speed, R.id.sb_setting_speed));
		assertEquals(0, bar(speed, R.id.sb_setting_turn));
		slide(speed, R.id.sb_setting_speed, 90);
		// The row is unchanged after every slide and click above, so nothing was saved without the
		// ball.
		assertRow(stored(), 1, 0, 0, 0, 70, 1, 40, 20);
	}

	// 3. Floating shortcut

	@Test
	public void floatingButtonDragsSnapsToAnEdgeAndOpensThePanelOnATap() {
		connect();
		View button = NetMonitorService.getView();
		assertAt(0, 235);
		finger(MotionEvent.ACTION_DOWN, 20, 250);
		finger(MotionEvent.ACTION_MOVE, 150, 200);
		// While dragging, the button moves by the finger's travel of (+130, -50), from (0, 235) to
		// (130, 185).
		assertAt(130, 185);
		finger(MotionEvent.ACTION_UP, 150, 200);
		// On release x snaps to the left edge and y stays at 185. Because the finger travelled
		// far, this counts as a drag and opens nothing.
		assertAt(0, 185);
		assertNull(shadowOf(app).getNextStartedActivity());

		finger(MotionEvent.ACTION_DOWN, 20, 200);
		// A travel of only 3 pixels each way counts as a tap, which hides the button and opens the
		// panel.
		finger(MotionEvent.ACTION_UP, 23, 203);
		assertEquals(View.GONE, button.getVisibility());
		start(ShortcutActivity.class);
	}

	@Test
	public void releaseSnapsToTheNearerEdgeOfItsQuarterAndATapNeedsTheBall() {
		startMain();
		open(BluetoothActivity.class);
		// a release point on the 320x470 screen and the nearer edge of its quarter
		int[][] cases = { { 300, 400, 'R' }, { 200, 450, 'B' }, { 200, 20, 'T' }, { 300, 100, 'R' },
				{ 100, 450, 'B' }, { 20, 300, 'L' }, { 100, 20, 'T' }, { 20, 100, 'L' } };
		for (int[] c : cases) {
			finger(MotionEvent.ACTION_DOWN, c[0], c[1]);
			// the button keeps the finger's place inside it along the edge
			int x = params().x, y = params().y;
			finger(MotionEvent.ACTION_UP, c[0], c[1]);
			// One coordinate goes to the chosen edge. The other keeps the value read after the
			// finger went down.
			assertAt(c[2] == 'L' ? 0 : c[2] == 'R' ? 320 : x, c[2] == 'T' ? 0 : c[2] == 'B' ? 470 : y);
		}
		// No ball is connected here, so none of the releases opened the panel or hid the button.
		assertEquals(View.VISIBLE, NetMonitorService.getView().getVisibility());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void shortcutPanelSetsColourAndTurningSpeedAndOpensGames() {
		connect();
		View button = NetMonitorService.getView();
		tap(button);
		ActivityController<ShortcutActivity> panel = start(ShortcutActivity.class);
		ShortcutActivity shortcut = panel.get();
		click(shortcut, R.id.bt_shortcut_green);
		assertEquals("a0a1p11t1d0d0d255d0d0d0d100d100", ball.lastFrame());
		assertRow(stored(), 0, 0, 255, 0, 100, 0, 100, 100);
		assertTrue(selected(shortcut, R.id.bt_shortcut_green, R.drawable.shortcut_green2));
		// The chosen colour shows its second drawable and the others show their first.
		assertTrue(selected(shortcut, R.id.bt_shortcut_red, R.drawable.shortcut_red1));
		// the ball's own colour again: still shown chosen, neither sent nor saved again
		ball.clearFrames();
		click(shortcut, R.id.bt_shortcut_green);
		assertTrue(selected(shortcut, R.id.bt_shortcut_green, R.drawable.shortcut_green2));
		assertEquals(0, ball.frames().size());
		slide(shortcut, R.id.sb_shortcut_rotational, 30);
		assertEquals(30, stored().getRotatingSpeed());
		assertEquals(30, lamp().getTurnSpeed());

		click(shortcut, R.id.bt_shortcut_piano);
		assertTrue(shortcut.isFinishing());
		// Only after the finished panel is destroyed does the button show again.
		panel.pause().stop().destroy();
		assertEquals(View.VISIBLE, button.getVisibility());
		ActivityController<GamePianoActivity> piano = start(GamePianoActivity.class);
		tap(button);
		panel = start(ShortcutActivity.class);
		click(panel.get(), R.id.bt_shortcut_golf);
		// Picking a different game finishes the game that is open and launches the new one.
		assertTrue(piano.get().isFinishing());
		GameGolfActivity golf = start(GameGolfActivity.class).get();
		// as on a phone, the panel and the finished game go once the new game is up
		panel.pause().stop().destroy();
		piano.pause().stop().destroy();
		tap(button);
		click(start(ShortcutActivity.class).get(), R.id.bt_shortcut_free_ball);
		assertTrue(golf.isFinishing());
		start(GameFreeBallActivity.class);
	}

	@Test
	public void panelShowsStoredColourAndSpeedAndPickingTheOpenGameReturnsToIt() {
		store(0, 255, 0, 255, 100, 0, 100, 45);
		connect();
		tap(main.findViewById(R.id.bt_game));
		open(GameActivity.class).findViewById(R.id.bt_game_piano).performClick();
		GamePianoActivity piano = open(GamePianoActivity.class);
		tap(NetMonitorService.getView());
		ShortcutActivity shortcut = start(ShortcutActivity.class).get();
		// The stored colour (255, 0, 255) is shown as purple and the stored turning speed fills
		// the bar.
		assertTrue(selected(shortcut, R.id.bt_shortcut_purple, R.drawable.shortcut_purple2));
		assertEquals(45, bar(shortcut, R.id.sb_shortcut_rotational));
		click(shortcut, R.id.bt_shortcut_piano);
		assertTrue(shortcut.isFinishing());
		// Picking the game that is already open only closes the panel: it neither launches nor
		// finishes anything.
		assertFalse(piano.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	// 4. Leaving the piano

	@Test
	public void closingThePianoRestoresTheStoredColour() {
		store(0, 10, 20, 30, 100, 0, 100, 100);
		connect();
		tap(main.findViewById(R.id.bt_game));
		open(GameActivity.class).findViewById(R.id.bt_game_piano).performClick();
		ActivityController<GamePianoActivity> piano = start(GamePianoActivity.class);
		// Opening the piano sends a frame with all three colours at 255. Destroying the piano
		// sends the stored colour again.
		assertEquals("a0a1p11t1d0d255d255d255d0d0d100d100", ball.lastFrame());
		piano.get().finish();
		piano.pause().stop().destroy();
		assertEquals("a0a1p11t1d0d10d20d30d0d0d100d100", ball.lastFrame());
	}

	@Test
	public void closingThePianoRestoresTheStoredLampMode() {
		store(3, 0, 0, 0, 100, 0, 100, 100);
		connect();
		tap(main.findViewById(R.id.bt_game));
		open(GameActivity.class).findViewById(R.id.bt_game_piano).performClick();
		start(GamePianoActivity.class).pause().stop().destroy();
		// Only the frame's start is checked, which is the stored lamp style restored.
		assertTrue(ball.lastFrame().startsWith("a0a1p11t1d3d"));
	}
}
