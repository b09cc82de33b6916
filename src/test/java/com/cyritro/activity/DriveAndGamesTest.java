/*
 * Checks the frames the app sends to the ball while driving and in the three games, along with the
 * sounds, backgrounds and timers that go with them. Expected frames come from wheel(), lamp() and
 * the constants, and are compared with what the ball recorded. clearFrames() is usually called
 * first, so only one step's frames remain. soundsByResource() runs before each test and maps every
 * raw sound to a raw@offset key, which sound() rebuilds for comparison. Time moves only through
 * the main looper, by idle() and idleFor(). The game helpers all go through connect(), so each
 * test starts with a live link.
 */
package com.cyritro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Driving and the three games, with the RobotBall stand-in reading the frames the app sends. */
public class DriveAndGamesTest extends AppTestBase {

	/**
	 * TAIL_ON and TAIL_OFF differ only in the sixth field, 1 against 0; STOP zeroes every field
	 * after t1, including the speeds that wheel() never sets below 600.
	 */
	static final String TAIL_ON = "a0a1p12t1d4d1d0d0d0d0d100d100", TAIL_OFF = "a0a1p12t1d4d0d0d0d0d0d100d100",
			STOP = "a0a1p12t1d0d0d0d0d0d0d0d0", WHITE = lamp(255, 255, 255);

	/** A wheel frame with the lamp connect() leaves (mode 0, colour 0/0/0). */
	static String wheel(int one, int two, int speed) {
		// Speed maps to speed × 2 + 600 for both wheels: wheel(1, 1, 60) gives
		// a0a1p12t1d0d0d0d0d1d1d720d720.
		return "a0a1p12t1d0d0d0d0d" + one + "d" + two + "d" + (speed * 2 + 600) + "d" + (speed * 2 + 600);
	}

	static String lamp(int r, int g, int b) {
		// lamp(10, 20, 30) gives a0a1p11t1d0d10d20d30d0d0d100d100.
		return "a0a1p11t1d0d" + r + "d" + g + "d" + b + "d0d0d100d100";
	}

	@Before
	public void soundsByResource() {
		// Each raw sound is named by where it starts in the package. The host replays a looping
		// clip ever more often each round, so the clips last an hour.
		DataSource.setFileDescriptorTransform((fd, offset) -> "raw@" + offset);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
	}

	/**
	 * Rebuilds the raw@offset key for a resource, so it equals the player's data source;
	 * try-with-resources closes the descriptor.
	 */
	DataSource sound(int raw) throws IOException {
		try (android.content.res.AssetFileDescriptor afd = app.getResources().openRawResourceFd(raw)) {
			return DataSource.toDataSource("raw@" + afd.getStartOffset());
		}
	}

	/**
	 * Returns 0 when no resource has that name, so a missing piano sound or note fails the
	 * comparison instead of throwing.
	 */
	int res(String name, String type) {
		return app.getResources().getIdentifier(name, type, app.getPackageName());
	}

	static State state(MediaPlayer player) {
		return shadowOf(player).getState();
	}

	static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Resource id the background was made from, or 0 when there is no background.
	 */
	static int bg(View view) {
		return view.getBackground() == null ? 0 : shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/** Builds the screen the app started last, keeping its controller. */
	<T extends Activity> ActivityController<T> build(Class<T> expected) {
		// Pops the next started intent, fails if it names another screen, and builds the activity
		// with that intent so its extras carry over.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup();
	}

	/** Connects, opens the game menu and taps a game. */
	<T extends Activity> ActivityController<T> game(int button, Class<T> screen) {
		connect();
		tap(main.findViewById(R.id.bt_game));
		open(GameActivity.class).findViewById(button).performClick();
		// Clearing before the build leaves only the frames the game screen sends as it opens.
		ball.clearFrames();
		return build(screen);
	}

	ActivityController<ControlActivity> drive() {
		tap(main.findViewById(R.id.bt_drive));
		return build(ControlActivity.class);
	}

	@Test
	public void driveMovesWhileHeldAtStoredSpeedWithEngineSound() throws IOException {
		// The last two stored values, 60 and 80, become the straight and turning speeds read back
		// below.
		store(0, 0, 0, 0, 100, 0, 60, 80);
		connect();
		ball.clearFrames();
		ActivityController<ControlActivity> controller = drive();
		ControlActivity drive = controller.get();
		// Opening the drive screen sends the tail light on.
		assertEquals(TAIL_ON, ball.lastFrame());
		// Holding forward sends wheel(1, 1, 60), disables the opposite button and starts the
		// looping engine sound.
		touch(drive.bt_control_ud, MotionEvent.ACTION_DOWN);
		assertEquals(wheel(1, 1, 60), ball.lastFrame());
		assertFalse(drive.bt_control_down.isEnabled());
		assertEquals(State.STARTED, state(drive.player));
		assertEquals(sound(R.raw.driveok), shadowOf(drive.player).getDataSource());
		assertTrue(drive.player.isLooping());
		touch(drive.bt_control_ud, MotionEvent.ACTION_UP);
		assertEquals(STOP, ball.lastFrame());
		assertTrue(drive.bt_control_down.isEnabled());
		assertEquals(State.STOPPED, state(drive.player));
		// a hold that the system cancels ends as a release does
		touch(drive.bt_control_ud, MotionEvent.ACTION_DOWN);
		touch(drive.bt_control_ud, MotionEvent.ACTION_CANCEL);
		assertEquals(STOP, ball.lastFrame());
		assertTrue(drive.bt_control_down.isEnabled());
		assertEquals(State.STOPPED, state(drive.player));
		// Destroying the screen sends the tail light off as its last frame.
		controller.pause().stop().destroy();
		assertEquals(TAIL_OFF, ball.lastFrame());
	}

	@Test
	public void eachDriveButtonSendsItsMoveAndDisablesItsOpposite() {
		store(0, 0, 0, 0, 100, 0, 60, 80);
		connect();
		ControlActivity drive = drive().get();
		// Each pair is a button and the one that holding it disables: down disables forward, and
		// left and right disable each other.
		View[][] pairs = { { drive.bt_control_down, drive.bt_control_ud }, { drive.bt_control_left, drive.bt_control_right },
				{ drive.bt_control_right, drive.bt_control_left } };
		String[] moves = { wheel(2, 2, 60), wheel(2, 1, 80), wheel(1, 2, 80) };
		for (int i = 0; i < 3; i++) {
			touch(pairs[i][0], MotionEvent.ACTION_DOWN);
			assertEquals(moves[i], ball.lastFrame());
			assertFalse(pairs[i][1].isEnabled());
			assertEquals(State.STARTED, state(drive.player));
			touch(pairs[i][0], MotionEvent.ACTION_UP);
			assertEquals(STOP, ball.lastFrame());
			assertTrue(pairs[i][1].isEnabled());
			assertEquals(State.STOPPED, state(drive.player));
		}
	}

	/** Lets go of the menu's scroll at x and lets the snap run to its end, as frames would. */
	static void release(HorizontalScrollView scroll, int x) {
		// After the finger lifts, the menu starts a smooth scroll; the 1000 ms idle lets its time
		// pass, and computeScroll() applies the end position, since no frames are drawn.
		scroll.scrollTo(x, 0);
		touch(scroll, MotionEvent.ACTION_UP);
		idleFor(1000);
		scroll.computeScroll();
	}

	@Test
	public void gameMenuSnapsToAGameAndOpensEachGame() {
		connect();
		tap(main.findViewById(R.id.bt_game));
		GameActivity menu = open(GameActivity.class);
		// Releasing two thirds of a page across snaps forward to the second game, and the two
		// images swap.
		release(menu.hsv_game, menu.width * 2 / 3);
		assertEquals(menu.width, menu.hsv_game.getScrollX());
		assertEquals(R.drawable.game_image2, bg(menu.iv_game_one));
		assertEquals(R.drawable.game_image1, bg(menu.iv_game_two));
		int[] buttons = { R.id.bt_game_free_ball, R.id.bt_game_piano, R.id.bt_game_golf };
		Class<?>[] games = { GameFreeBallActivity.class, GamePianoActivity.class, GameGolfActivity.class };
		for (int i = 0; i < 3; i++) {
			menu.findViewById(buttons[i]).performClick();
			assertEquals(games[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void gameMenuSnapsToTheNearerGame() {
		connect();
		tap(main.findViewById(R.id.bt_game));
		GameActivity menu = open(GameActivity.class);
		int half = menu.width / 2;
		// One pixel short of half a page snaps back to 0, while exactly half goes forward, so the
		// midpoint rounds up.
		release(menu.hsv_game, half - 1);
		assertEquals(0, menu.hsv_game.getScrollX());
		assertEquals(R.drawable.game_image1, bg(menu.iv_game_one));
		release(menu.hsv_game, half);
		assertEquals(menu.width, menu.hsv_game.getScrollX());
		// A release just short of half the screen beyond the second page stays on the second game.
		release(menu.hsv_game, menu.width + menu.widthPixels / 2 - 1);
		assertEquals(menu.width, menu.hsv_game.getScrollX());
		assertEquals(R.drawable.game_image2, bg(menu.iv_game_one));
	}

	@Test
	public void freeBallMovesEverySecondWithTuneUntilStopped() throws IOException {
		GameFreeBallActivity free = game(R.id.bt_game_free_ball, GameFreeBallActivity.class).get();
		assertEquals(TAIL_ON, ball.lastFrame());
		ball.clearFrames();
		free.bt_game_free_ball_on.performClick();
		assertEquals(View.GONE, free.bt_game_free_ball_on.getVisibility());
		assertEquals(View.VISIBLE, free.bt_game_free_ball_off.getVisibility());
		assertEquals(State.STARTED, state(free.player));
		assertEquals(sound(R.raw.free_ball), shadowOf(free.player).getDataSource());
		idle();
		// Turning it on sends one move at once, then one more each 1000 ms.
		assertEquals(1, ball.frames().size());
		idleFor(1000);
		assertEquals(2, ball.frames().size());
		free.bt_game_free_ball_off.performClick();
		assertEquals(View.VISIBLE, free.bt_game_free_ball_on.getVisibility());
		assertEquals(View.GONE, free.bt_game_free_ball_off.getVisibility());
		assertEquals(STOP, ball.lastFrame());
		assertEquals(State.STOPPED, state(free.player));
		// Off sends STOP and cancels the timer, so 3000 ms later the count is still 3: two moves
		// and the stop.
		idleFor(3000);
		assertEquals(3, ball.frames().size());
	}

	@Test
	public void freeBallSendsEachOfItsFourMoves() {
		GameFreeBallActivity free = game(R.id.bt_game_free_ball, GameFreeBallActivity.class).get();
		ball.clearFrames();
		free.bt_game_free_ball_on.performClick();
		idleFor(200_000);
		List<String> frames = ball.frames();
		// 200 s gives one frame at the start plus one per second, 201 in all, each at speed 100
		// with one of the four direction pairs.
		assertEquals(201, frames.size());
		assertEquals(Set.of(wheel(1, 1, 100), wheel(2, 2, 100), wheel(2, 1, 100), wheel(1, 2, 100)),
				new HashSet<String>(frames));
	}

	@Test
	public void leavingFreeBallStopsItUntilItComesBack() {
		ActivityController<GameFreeBallActivity> controller = game(R.id.bt_game_free_ball, GameFreeBallActivity.class);
		GameFreeBallActivity free = controller.get();
		free.bt_game_free_ball_on.performClick();
		idle();
		// Stopping the screen sends STOP, pauses the sound and halts the timer, so no frames come
		// during the 3000 ms idle.
		controller.pause().stop();
		assertEquals(STOP, ball.lastFrame());
		assertEquals(State.PAUSED, state(free.player));
		int sent = ball.frames().size();
		idleFor(3000);
		assertEquals(sent, ball.frames().size());
		// Coming back sends one move at once and restarts the sound; destroying the screen
		// releases the player to END.
		controller.restart().start().resume();
		idle();
		assertEquals(sent + 1, ball.frames().size());
		assertEquals(State.STARTED, state(free.player));
		controller.pause().stop().destroy();
		assertEquals(TAIL_OFF, ball.lastFrame());
		assertEquals(State.END, state(free.player));
	}

	@Test
	public void pianoKeyLightsItsColourShowsItsNoteAndPlaysUntilReleased() throws IOException {
		GamePianoActivity piano = game(R.id.bt_game_piano, GamePianoActivity.class).get();
		// Opening the piano screen lights the ball white.
		assertEquals(WHITE, ball.lastFrame());
		touch(piano.bt_game_piano_white_keyboard_one, MotionEvent.ACTION_DOWN);
		// Key one lights red, shows note drawable 1 and plays piano1.
		assertEquals(lamp(255, 0, 0), ball.lastFrame());
		assertEquals(R.drawable.game_piano_note1, bg(piano.bt_game_piano_note));
		MediaPlayer note = piano.player;
		assertEquals(State.STARTED, state(note));
		assertEquals(sound(R.raw.piano1), shadowOf(note).getDataSource());
		touch(piano.bt_game_piano_white_keyboard_one, MotionEvent.ACTION_UP);
		// Releasing goes back to white and clears the note background.
		assertEquals(WHITE, ball.lastFrame());
		assertEquals(0, bg(piano.bt_game_piano_note));
		// the release makes no player of its own
		assertSame(note, piano.player);
	}

	@Test
	public void eachPianoKeyHasItsOwnColourNoteAndSound() throws IOException {
		GamePianoActivity piano = game(R.id.bt_game_piano, GamePianoActivity.class).get();
		View[] keys = { piano.bt_game_piano_white_keyboard_one, piano.bt_game_piano_white_keyboard_two,
				piano.bt_game_piano_white_keyboard_three, piano.bt_game_piano_white_keyboard_four,
				piano.bt_game_piano_white_keyboard_five, piano.bt_game_piano_white_keyboard_six,
				piano.bt_game_piano_white_keyboard_seven, piano.bt_game_piano_black_keyboard_one,
				piano.bt_game_piano_black_keyboard_two, piano.bt_game_piano_black_keyboard_three,
				piano.bt_game_piano_black_keyboard_four, piano.bt_game_piano_black_keyboard_five };
		Set<String> colours = new HashSet<String>();
		for (int i = 0; i < 12; i++) {
			touch(keys[i], MotionEvent.ACTION_DOWN);
			colours.add(ball.lastFrame());
			// Keys run white one to seven, then black one to five, matching note and sound numbers
			// 1 to 12.
			assertEquals(res("game_piano_note" + (i + 1), "drawable"), bg(piano.bt_game_piano_note));
			assertEquals(sound(res("piano" + (i + 1), "raw")), shadowOf(piano.player).getDataSource());
			touch(keys[i], MotionEvent.ACTION_UP);
		}
		// Removing WHITE means a key that lit white would leave only 11 colours and fail.
		colours.remove(WHITE);
		assertEquals(12, colours.size());
	}

	@Test
	public void leavingPianoGivesBackTheStoredColour() {
		// The stored colour here is 10/20/30, and it is expected back when the piano screen
		// closes.
		store(0, 10, 20, 30, 100, 0, 100, 100);
		ActivityController<GamePianoActivity> controller = game(R.id.bt_game_piano, GamePianoActivity.class);
		ball.clearFrames();
		controller.pause().stop().destroy();
		// Closing sends, in this order, the tail light off, white, then the stored colour.
		assertEquals(List.of(TAIL_OFF, WHITE, lamp(10, 20, 30)), ball.frames());
	}

	/** Opens golf with an accelerometer in the phone. */
	GameGolfActivity golf() {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is added before the screen starts, so the screen can find it.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		GameGolfActivity golf = game(R.id.bt_game_golf, GameGolfActivity.class).get();
		assertEquals(TAIL_ON, ball.lastFrame());
		ball.clearFrames();
		return golf;
	}

	/** Holds the swing button while the phone swings to a peak z acceleration, then lets go. */
	static void swing(GameGolfActivity golf, float peak) {
		// One sensor event with z = peak arrives while the swing button is held; the 100 ms idle
		// comes before the release.
		touch(golf.bt_game_golf_batted, MotionEvent.ACTION_DOWN);
		shadowOf(golf.sensorManager).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(golf.sensor).setValues(new float[] { 0, 0, peak }).build());
		idleFor(100);
		touch(golf.bt_game_golf_batted, MotionEvent.ACTION_UP);
	}

	static int lit(GameGolfActivity golf) {
		int lit = 0;
		for (int i = 0; i < 20; i++) {
			// A cell counts as lit when its background is its own lit drawable; there are 20
			// cells.
			lit += bg(golf.imageView[i]) == golf.imageView_background[i] ? 1 : 0;
		}
		return lit;
	}

	@Test
	public void golfSwingDrivesForTheClubsTimeAndSpeedThenStops() {
		GameGolfActivity golf = golf();
		golf.bt_game_golf_brassie.performClick();
		assertEquals(View.VISIBLE, golf.linear_game_golf_brassie.getVisibility());
		golf.bt_game_golf_brassie_putter.performClick();
		assertEquals(View.GONE, golf.linear_game_golf_brassie.getVisibility());
		assertEquals(R.drawable.image_game_golf_brassie_putter1, bg(golf.bt_game_golf_brassie));
		// A move at y 0 fills the bar, lighting all 20 cells.
		touch(golf.bt_game_golf_image, MotionEvent.ACTION_MOVE, 0, 0);
		assertEquals(20, lit(golf));
		// 11.5 gives the same 1100 ms as 11 does in the later test, so the fraction of the peak
		// adds nothing.
		swing(golf, 11.5f);
		idle();
		// putter: 70 + 10 per full bar; peak 11 gives 1.1 s, with the screen live and showing the run
		assertEquals(List.of(wheel(1, 1, 80)), ball.frames());
		assertEquals(1100, golf.time);
		assertEquals(View.VISIBLE, golf.bt_game_golf_running.getVisibility());
		// STOP comes at exactly 1100 ms, not one millisecond sooner.
		idleFor(1099);
		assertEquals(1, ball.frames().size());
		idleFor(1);
		assertEquals(List.of(wheel(1, 1, 80), STOP), ball.frames());
		assertEquals(View.GONE, golf.bt_game_golf_running.getVisibility());
		// Rotate spins in place with wheel(1, 2, 100) while held and stops on either up or cancel.
		touch(golf.bt_game_golf_rotate, MotionEvent.ACTION_DOWN);
		assertEquals(wheel(1, 2, 100), ball.lastFrame());
		touch(golf.bt_game_golf_rotate, MotionEvent.ACTION_UP);
		assertEquals(STOP, ball.lastFrame());
		touch(golf.bt_game_golf_rotate, MotionEvent.ACTION_DOWN);
		touch(golf.bt_game_golf_rotate, MotionEvent.ACTION_CANCEL);
		assertEquals(STOP, ball.lastFrame());
	}

	@Test
	public void energyBarLightsTheDraggedCellsWithinItsEnds() {
		GameGolfActivity golf = golf();
		// The bar opens half full, with 10 cells lit.
		assertEquals(10, lit(golf));
		int band = golf.fl_game_golf_height / 20;
		// Lit cells are 20 minus the bands dragged down: 15 bands leaves 5, and number follows the
		// same count.
		touch(golf.bt_game_golf_image, MotionEvent.ACTION_MOVE, 0, band * 15);
		assertEquals(5, lit(golf));
		assertEquals(5, golf.number);
		// Dragging above the top clamps to 20, and dragging past the bottom clamps to 0.
		touch(golf.bt_game_golf_image, MotionEvent.ACTION_MOVE, 0, -band * 3);
		assertEquals(20, lit(golf));
		touch(golf.bt_game_golf_image, MotionEvent.ACTION_MOVE, 0, band * 25);
		assertEquals(0, lit(golf));
	}

	@Test
	public void driverAndLongIronsAddTimeAndSpeed() {
		GameGolfActivity golf = golf(); // the driver, half the bar lit
		// The driver with 10 lit and peak 12 runs for 3200 ms at speed 92.
		swing(golf, 12);
		idleFor(3200);
		assertEquals(3200, golf.time);
		assertEquals(List.of(wheel(1, 1, 92), STOP), ball.frames());
		golf.bt_game_golf_brassie_longirons.performClick();
		// Dragging the full height empties the bar, and long irons with 0 lit and peak 11 give
		// 2100 ms at speed 80.
		touch(golf.bt_game_golf_image, MotionEvent.ACTION_MOVE, 0, golf.fl_game_golf_height);
		ball.clearFrames();
		swing(golf, 11);
		idleFor(2100);
		assertEquals(2100, golf.time);
		assertEquals(List.of(wheel(1, 1, 80), STOP), ball.frames());
	}

	@Test
	public void onlyASwingPeakingAbove10DrivesAndEachSwingCountsAfresh() {
		GameGolfActivity golf = golf();
		golf.bt_game_golf_brassie_putter.performClick();
		// A peak of exactly 10 does not drive and shows no running view.
		swing(golf, 10);
		idle();
		assertEquals(0, ball.frames().size());
		assertEquals(View.GONE, golf.bt_game_golf_running.getVisibility());
		swing(golf, 11);
		idleFor(1100);
		assertEquals(2, ball.frames().size());
		// Peak 9 after a driving swing adds nothing, so an earlier swing's peak is not carried
		// over.
		swing(golf, 9);
		idle();
		assertEquals(2, ball.frames().size());
	}

	@Test
	public void golfLeavesTheStoredSpeedForDriving() {
		GameGolfActivity golf = golf();
		golf.bt_game_golf_brassie_putter.performClick();
		swing(golf, 11);
		idle();
		// Driving after a golf swing at 80 still goes at speed 100, the stored default.
		touch(drive().get().bt_control_ud, MotionEvent.ACTION_DOWN);
		assertEquals(wheel(1, 1, 100), ball.lastFrame());
	}
}
