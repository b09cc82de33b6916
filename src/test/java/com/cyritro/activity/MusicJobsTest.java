/*
 * Tests the music screen, its song list and MusicService. It covers picking a song from the list,
 * play, pause, skip and seek, the ball dancing with one move per 500 ms while music plays, and
 * stopping when the screen is left, the display goes off, or the home key is pressed. Songs come
 * from MediaStoreProvider, installed empty before each test and filled by songs() or addSong().
 * MusicActivity keeps its views, player and ball view in static fields, so noSongs() resets its
 * static flags, and the helpers read the screen through those fields. Time moves only with tick()
 * and idle(), and moves() reads the ball's wheel frames back as direction pairs.
 */
package com.cyritro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyritro.service.MusicService;
import com.cyritro.stubs.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The music jobs, with the MediaStore stand-in as the phone's songs and the RobotBall as the ball. */
public class MusicJobsTest extends AppTestBase {

	ActivityController<MusicActivity> musicController;
	MusicActivity music;
	/**
	 * The list request is kept so that choose() can hand the result back for that same intent.
	 */
	Intent request;

	@Before
	public void noSongs() {
		// These statics outlive any one MusicActivity, so values left by an earlier test are reset
		// here.
		MediaStoreProvider.install();
		MusicActivity.width = 0;
		MusicActivity.iswidth = true;
		MusicActivity.isprogress = true;
		// Drawing a frame takes no time, so the clock moves only with tick.
		ShadowChoreographer.setFrameDelay(Duration.ZERO);
	}

	/** Songs of 200 s, listed by title. */
	static void songs(String... titles) {
		for (String title : titles) {
			// 200000 ms is shown as 03:20.
			MediaStoreProvider.addSong(title, "Band", 200000, "/sdcard/" + title + ".mp3");
		}
	}

	void openMusic() {
		// A second call reuses the existing main screen and link instead of connecting again.
		if (main == null) {
			connect();
		}
		tap(main.findViewById(R.id.bt_music));
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(MusicActivity.class.getName(), intent.getComponent().getClassName());
		musicController = Robolectric.buildActivity(MusicActivity.class, intent).setup();
		music = musicController.get();
	}

	/** Opens the song list from the music screen. */
	MusicListActivity openList() {
		click(R.id.bt_music_list);
		request = shadowOf(app).getNextStartedActivity();
		assertEquals(MusicListActivity.class.getName(), request.getComponent().getClassName());
		return Robolectric.buildActivity(MusicListActivity.class, request).setup().get();
	}

	/** Picks a row of the song list and hands its result back to the music screen. */
	void choose(int row) {
		MusicListActivity list = openList();
		shadowOf((ListView) list.findViewById(R.id.lv_music_list)).performItemClick(row);
		// Passes the list's result code and intent back as the system would; idle() then lets
		// playback start.
		shadowOf(music).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		idle();
	}

	void closeDialogs(String reason) {
		// The same broadcast the home key ("homekey") or recent apps ("recentapps") produces, told
		// apart by its reason extra.
		app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
		idle();
	}

	void click(int id) {
		music.findViewById(id).performClick();
		idle();
	}

	static void tick(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static String title() {
		return MusicActivity.tv_music_song_title.getText().toString();
	}

	static boolean playing() {
		return MusicActivity.player.isPlaying();
	}

	static float angle() {
		return MusicActivity.ballView.renderer.ballClass.mAngleY;
	}

	/** Wheel directions of the wheel frames (tail-light frames start d4): "11" forward, "00" stop... */
	List<String> moves() {
		List<String> moves = new ArrayList<String>();
		for (String frame : ball.frames()) {
			String[] f = frame.split("d");
			// The prefix keeps only wheel frames: tail-light frames have d4 and lamp frames p11.
			// Splitting a0a1p12t1d0d0d0d0d1d1d720d720 on "d" gives "1" and "1" at indexes 5 and 6,
			// so the pair is "11".
			if (frame.startsWith("a0a1p12t1d0")) {
				moves.add(f[5] + f[6]);
			}
		}
		return moves;
	}

	/** Music plays and the ball makes one move (not a stop) each 500 ms. */
	void assertDancing() {
		assertTrue(playing());
		assertEquals(View.VISIBLE, MusicActivity.bt_music_pause.getVisibility());
		// Cleared first, so the 500 ms tick must add exactly one move.
		ball.clearFrames();
		tick(500);
		List<String> moves = moves();
		assertEquals(1, moves.size());
		assertFalse(moves.contains("00"));
	}

	/** Ball and music stopped, play shown, and nothing more comes. */
	void assertStopped() {
		List<String> moves = moves();
		// The last wheel move must be a stop; with no moves recorded, get() throws
		// IndexOutOfBoundsException.
		assertEquals("00", moves.get(moves.size() - 1));
		assertFalse(playing());
		assertEquals(View.VISIBLE, MusicActivity.bt_music_play.getVisibility());
		assertEquals(View.GONE, MusicActivity.bt_music_pause.getVisibility());
		ball.clearFrames();
		float angle = angle();
		tick(2000);
		assertTrue(ball.frames().isEmpty());
		// For 2000 ms no frame is sent and the ball view's angle stays where it was.
		assertEquals(angle, angle(), 0);
	}

	@Test
	public void songListShowsSongsAndReturnsPickedRow() {
		MediaStoreProvider.addSong("Ode", "Ann", 200000, "/sdcard/ode.mp3");
		MediaStoreProvider.addSong("Air", "Bob", 605000, "/sdcard/air.mp3");
		openMusic();
		MusicListActivity list = openList();
		ListView rows = list.findViewById(R.id.lv_music_list);
		assertEquals(2, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		// Air is added second but is listed first, and 605000 ms is shown as 10:05.
		assertEquals("Air", text(row, R.id.tv_music_list_listview_title));
		assertEquals("Bob", text(row, R.id.tv_music_list_listview_artist));
		assertEquals("10:05", text(row, R.id.tv_music_list_listview_duration));
		assertEquals("03:20", text(rows.getAdapter().getView(1, null, rows), R.id.tv_music_list_listview_duration));
		shadowOf(rows).performItemClick(1);
		assertTrue(list.isFinishing());
		assertEquals(1, shadowOf(list).getResultIntent().getIntExtra("position", -1));
		// the music screen and the list each read the store once and closed what they read
		assertEquals(2, MediaStoreProvider.cursors.size());
		for (android.database.Cursor cursor : MediaStoreProvider.cursors) {
			assertTrue(cursor.isClosed());
		}
	}

	@Test
	public void songListWithNoSongsShowsNoDataText() {
		openMusic();
		MusicListActivity list = openList();
		assertEquals(View.GONE, list.findViewById(R.id.lv_music_list).getVisibility());
		assertEquals(View.VISIBLE, list.findViewById(R.id.tv_music_no_data).getVisibility());
	}

	@Test
	public void pickedSongPlaysWithDancingBallUntilPausedAndPlayContinues() {
		songs("A", "B");
		openMusic();
		assertEquals("a0a1p12t1d4d1d0d0d0d0d100d100", ball.lastFrame()); // tail light on
		ball.clearFrames();
		choose(1);
		assertTrue(playing());
		assertEquals("B", title());
		assertEquals("03:20", MusicActivity.tv_music_total_time.getText().toString());
		assertEquals(View.VISIBLE, MusicActivity.bt_music_pause.getVisibility());
		tick(1500);
		// Moves at 0, 500, 1000 and 1500 ms make 4; 1500 ms is shown as 00:01, since part seconds
		// are dropped.
		assertEquals(4, moves().size());
		assertTrue(angle() != 0);
		assertEquals(1500, MusicActivity.sb_music.getProgress());
		assertEquals("00:01", MusicActivity.tv_music_current_time.getText().toString());

		click(R.id.bt_music_pause);
		assertStopped();
		// Pausing keeps the position at 1500, and play resumes from there, reaching 2000 after one
		// 500 ms tick.
		assertEquals(1500, MusicActivity.player.getCurrentPosition());
		click(R.id.bt_music_play);
		assertDancing();
		assertEquals(2000, MusicActivity.player.getCurrentPosition());
	}

	@Test
	public void danceSendsAllFourMovesAndSwingsBallBetweenLimits() {
		songs("A");
		openMusic();
		choose(0);
		ball.clearFrames();
		float min = 0, max = 0;
		for (int i = 0; i < 200; i++) {
			tick(500);
			min = Math.min(min, angle());
			max = Math.max(max, angle());
		}
		List<String> moves = moves();
		assertEquals(200, moves.size());
		assertEquals(new HashSet<String>(Arrays.asList("11", "22", "21", "12")), new HashSet<String>(moves));
		// Over 200 moves the ball view swings exactly to -50 and 50 degrees on Y.
		assertEquals(-50, min, 0);
		assertEquals(50, max, 0);
	}

	@Test
	public void nextPreviousAndPickReplaceTheSongWithoutWrapping() {
		songs("A", "B", "C");
		openMusic();
		ball.clearFrames();
		// nothing chosen yet: the buttons do nothing
		click(R.id.bt_music_play);
		click(R.id.bt_music_next);
		click(R.id.bt_music_previous);
		assertFalse(playing());
		assertTrue(ball.frames().isEmpty());

		// each change while playing keeps one dance, not two
		choose(1);
		choose(0);
		// After two picks, assertDancing still sees one move per 500 ms, so the second pick
		// replaced the dance instead of adding one.
		assertDancing();
		// Previous on the first song stays on A, and next on the last stays on C; neither wraps.
		click(R.id.bt_music_previous);
		assertEquals("A", title());
		click(R.id.bt_music_next);
		click(R.id.bt_music_next);
		assertDancing();
		assertEquals("C", title());
		click(R.id.bt_music_next);
		assertEquals("C", title());
		// while paused, previous plays and dances again
		click(R.id.bt_music_pause);
		click(R.id.bt_music_previous);
		assertEquals("B", title());
		assertDancing();
		// Previous while paused starts B from the beginning, so 500 ms on it is at 500.
		assertEquals(500, MusicActivity.player.getCurrentPosition());
	}

	@Test
	public void draggingSeekBarSeeksWhenReleased() {
		songs("A");
		openMusic();
		choose(0);
		tick(1000);
		SeekBar bar = MusicActivity.sb_music;
		float x = bar.getWidth() / 2f;
		touch(bar, MotionEvent.ACTION_DOWN, x, 1);
		int dragged = bar.getProgress();
		// A touch at mid-width maps to well past 60000 of the 200000 ms song.
		assertTrue(dragged > 60000);
		// while the finger is down, the bar stays where it was dragged
		tick(1000);
		// While the finger is down, the progress updates leave the bar alone and playback keeps
		// its own position.
		assertEquals(dragged, bar.getProgress());
		assertEquals(2000, MusicActivity.player.getCurrentPosition());
		touch(bar, MotionEvent.ACTION_UP, x, 1);
		idle();
		// Release seeks the player to the dragged position, and the bar moves on from there.
		assertEquals(dragged, MusicActivity.player.getCurrentPosition());
		tick(500);
		assertEquals(dragged + 500, bar.getProgress());
	}

	@Test
	public void songEndStartsNextAndAfterLastEverythingResets() {
		MediaStoreProvider.addSong("A", "Band", 2000, "/sdcard/A.mp3");
		MediaStoreProvider.addSong("B", "Band", 3000, "/sdcard/B.mp3");
		openMusic();
		choose(0);
		tick(2500);
		// A lasts 2000 ms, so at 2500 B has taken over and shows 00:03.
		assertEquals("B", title());
		assertEquals("00:03", MusicActivity.tv_music_total_time.getText().toString());
		assertTrue(playing());
		tick(3000);
		// After the last song ends, the title, times and bar reset, and play does nothing because
		// no song is chosen.
		assertStopped();
		assertEquals("", title());
		assertEquals("00:00", MusicActivity.tv_music_current_time.getText().toString());
		assertEquals("00:00", MusicActivity.tv_music_total_time.getText().toString());
		assertEquals(0, MusicActivity.sb_music.getProgress());
		click(R.id.bt_music_play);
		assertFalse(playing());
	}

	@Test
	public void leavingStopsBallMusicAndTailLightAndComingBackStartsWithNoSong() {
		songs("A");
		openMusic();
		choose(0);
		tick(500);
		// Destroying sends a stop move and then the tail light off as the final frame.
		musicController.pause().stop().destroy();
		assertFalse(playing());
		List<String> moves = moves();
		assertEquals("00", moves.get(moves.size() - 1));
		assertEquals("a0a1p12t1d4d0d0d0d0d0d100d100", ball.lastFrame()); // tail light off
		// Reopening the screen does not connect again, and it starts with no song chosen.
		openMusic();
		ball.clearFrames();
		click(R.id.bt_music_play);
		tick(1000);
		assertFalse(playing());
		assertTrue(ball.frames().isEmpty());
	}

	@Test
	public void screenOffAndHomeKeyStopDancingBallAndPauseMusic() {
		songs("A");
		openMusic();
		choose(0);
		tick(500);
		// Screen off stops both the ball and the music; play starts them again.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		assertStopped();
		click(R.id.bt_music_play);
		assertDancing();
		closeDialogs("homekey");
		assertStopped();
	}

	@Test
	public void homeKeyActsOnlyWhileDancingAndOtherReasonsAreIgnored() {
		songs("A");
		openMusic();
		ball.clearFrames();
		// The home key while nothing plays sends no frames.
		closeDialogs("homekey");
		assertTrue(ball.frames().isEmpty());
		choose(0);
		// A reason other than homekey is ignored and the dance goes on.
		closeDialogs("recentapps");
		assertDancing();
	}

	/** The host's AudioManager, noting when a volume change asks to show the volume panel. */
	@Implements(AudioManager.class)
	public static class PanelAudioManager extends ShadowAudioManager {
		/**
		 * Static so the test can read it after the audio service has been called.
		 */
		static int panels;

		@Implementation
		@Override
		protected void adjustStreamVolume(int stream, int direction, int flags) {
			// Counts only music-stream changes that ask to show the panel, then passes the call on
			// so the volume still changes as normal.
			if (stream == AudioManager.STREAM_MUSIC && (flags & AudioManager.FLAG_SHOW_UI) != 0) {
				panels++;
			}
			super.adjustStreamVolume(stream, direction, flags);
		}
	}

	void mediaKey(int code) {
		// A down event only, sent as the ACTION_MEDIA_BUTTON broadcast.
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
				new KeyEvent(KeyEvent.ACTION_DOWN, code)));
		idle();
	}

	@Test
	@Config(shadows = PanelAudioManager.class)
	public void mediaPlayKeyShowsVolumePanelAndKeepsVolume() {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The volume must come out unchanged, checked at 5 and at the top of the range.
		for (int volume : new int[] { 5, max }) {
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
			PanelAudioManager.panels = 0;
			mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY);
			assertTrue(PanelAudioManager.panels > 0);
			assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		}
		PanelAudioManager.panels = 0;
		// The pause key shows no panel.
		mediaKey(KeyEvent.KEYCODE_MEDIA_PAUSE);
		assertEquals(0, PanelAudioManager.panels);
	}

	@Test
	public void musicServicePlaysASongAndReleasesItsPlayerWhenDestroyed() {
		songs("Ode");
		ServiceController<MusicService> controller = Robolectric.buildService(MusicService.class).create();
		// The binder returned by onBind hands out the service itself.
		MusicService service = ((MusicService.MusicBinder) controller.get().onBind(new Intent())).getService();
		service.onPlayMusic("/sdcard/Ode.mp3");
		idle();
		MediaPlayer player = service.getPlayer();
		assertTrue(player.isPlaying());
		// Destroying the service releases its player, so the shadow reports END.
		controller.destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}
}
