package com.cyritro.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore.Audio.Media;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * STAND-IN for the phone's media store (test host only): a content provider for the authority
 * "media" that answers audio queries from the songs it was given, ordered by the column asked
 * for, and makes each song playable by the host's MediaPlayer.
 */
public class MediaStoreProvider extends ContentProvider {

	static final String[] COLUMNS = { Media._ID, Media.TITLE, Media.ARTIST, Media.DURATION, Media.DATA,
			Media.TITLE_KEY };
	static final List<Object[]> songs = new ArrayList<Object[]>();
	/** Every cursor this store handed out, for a test to see that the app closed it. */
	public static final List<Cursor> cursors = new ArrayList<Cursor>();

	/** Registers the provider with no songs. */
	public static void install() {
		songs.clear();
		cursors.clear();
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
	}

	/** Adds a song stored at path, playable for durationMs. */
	public static void addSong(String title, String artist, int durationMs, String path) {
		songs.add(new Object[] { songs.size() + 1, title, artist, durationMs, path, title.toLowerCase() });
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Selection and projection are ignored here, unlike the media store, which filters rows
		// and columns.
		List<Object[]> rows = new ArrayList<Object[]>(songs);
		if (sortOrder != null) {
			// DESC is ignored here; the media store honours it.
			final int column = Arrays.asList(COLUMNS).indexOf(sortOrder.split(" ")[0]);
			if (column >= 0) {
				Collections.sort(rows, new Comparator<Object[]>() {
					@Override
					public int compare(Object[] a, Object[] b) {
						@SuppressWarnings("unchecked")
						Comparable<Object> first = (Comparable<Object>) a[column];
						return first.compareTo(b[column]);
					}
				});
			}
		}
		MatrixCursor cursor = new MatrixCursor(COLUMNS);
		cursors.add(cursor);
		for (Object[] row : rows) {
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
