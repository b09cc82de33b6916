/*
 * Feeds a ListView with one row per Music in the given list, filling the title, artist and
 * duration views of the music_list_listview layout. getView reuses the row the list hands back
 * when there is one and inflates a new row only otherwise, then writes the duration through
 * MusicClass from the song's millisecond length.
 */
package com.cyritro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyritro.activity.R;
import com.cyritro.entity.Music;
import com.cyritro.method.MusicClass;

import java.util.List;

/**
 * Rows of the song list: title, artist and the duration as mm:ss.
 */
public class MusicAdapter extends BaseAdapter {

	Context context;
	List<Music> list;

	/**
	 * The list is kept by reference, so rows follow whatever the caller later puts in it once the
	 * list view redraws.
	 */
	public MusicAdapter(Context context, List<Music> list) {
		super();
		this.context = context;
		this.list = list;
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
		// A null convertView means no row can be reused yet; every other call rewrites all three
		// texts, so no value from an earlier song remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.music_list_listview, parent, false);
		}
		Music music = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_music_list_listview_title)).setText(music.getTitle());
		((TextView) convertView.findViewById(R.id.tv_music_list_listview_artist)).setText(music.getArtist());
		// The long millisecond duration is cast to int, which wraps for songs longer than
		// Integer.MAX_VALUE ms, about 24.8 days.
		MusicClass.Initialize().setTime((int) music.getDuration(),
				(TextView) convertView.findViewById(R.id.tv_music_list_listview_duration));
		return convertView;
	}
}
