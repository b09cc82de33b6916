/*
 * Lists the songs returned by MusicClass.SelectMusic. A tap hands the tapped index back to the
 * caller as the "position" extra and closes the screen. When the query returns no songs, the list
 * is hidden and a no-data text is shown instead.
 */
package com.cyritro.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyritro.adapter.MusicAdapter;
import com.cyritro.entity.Music;
import com.cyritro.method.MusicClass;

import java.util.List;

public class MusicListActivity extends Activity implements AdapterView.OnItemClickListener {

	ListView lv_music_list;
	TextView tv_music_no_data;
	MusicAdapter adapter;
	ContentResolver cr;
	/**
	 * Obtained through the same Initialize call that MusicActivity uses.
	 */
	MusicClass musicClass = MusicClass.Initialize();
	Music music;
	List<Music> list;
	MyApplication application = MyApplication.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_list);
		System.out.println("MusicListActivity---onCreate");
		InitUI();
		InitData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("MusicListActivity---onStart");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		System.out.println("MusicListActivity---onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("MusicListActivity---onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("MusicListActivity---onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("MusicListActivity---onStop");
	}

	public void InitUI() {
		lv_music_list =(ListView)findViewById(R.id.lv_music_list);
		tv_music_no_data=(TextView)findViewById(R.id.tv_music_no_data);
		lv_music_list.setOnItemClickListener(this);
	}
	
	public void InitData(){
		// Marks this screen as current, replacing the value MusicActivity set.
		application.setActivity(MyApplication.MUSICLISTACTIVITY);
		application.setBaseActivity(this);
		cr=this.getContentResolver();
		list =musicClass.SelectMusic(cr);
		// With no songs, no adapter is set and no item can be clicked, so no result is ever
		// returned.
		if(list.size()>0){
			adapter =new MusicAdapter( MusicListActivity.this, list);
			lv_music_list.setAdapter(adapter);
		}else{
			lv_music_list.setVisibility(View.GONE);
			tv_music_no_data.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The caller checks only that data is non-null and reads "position"; the result code 0 is
		// not examined.
		Intent intent =new Intent();
		intent.putExtra("position", position);
		this.setResult(0, intent);
		this.finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("MusicListActivity---onDestroy");
	}
	
	
}
