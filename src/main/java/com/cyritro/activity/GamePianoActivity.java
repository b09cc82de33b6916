/*
 * Shows a twelve-key on-screen piano that, on each key press, plays a raw sound clip, shows a
 * matching note image and sends a matching colour to the lamp through InstructClass, then sets the
 * lamp back to white and hides the image on release. onCreate sizes and wires the keys in InitUI.
 * It then calls InitData, which fetches the shared InstructClass and BluetoothClass and builds the
 * one RGB object that every later touch changes and resends, so InitData must run before any
 * touch. onDestroy turns the tail light off and reloads the lamp mode and colour stored for the
 * current Bluetooth device's address.
 */
package com.cyritro.activity;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.cyritro.entity.Instruct;
import com.cyritro.method.BGMClass;
import com.cyritro.method.InstructSQLiteClass;
import com.ixtevo.sdk.BluetoothClass;
import com.ixtevo.sdk.InstructClass;
import com.ixtevo.sdk.RGB;

public class GamePianoActivity extends Activity implements View.OnTouchListener
{
	/**
	 * Square view above the keys whose background shows the note image of the key just pressed;
	 * resource 0 leaves it empty.
	 */
	Button bt_game_piano_note;
	/**
	 * Seven white keys, each sized in InitUI and reporting touches to onTouch, which tells them
	 * apart only by view id.
	 */
	Button bt_game_piano_white_keyboard_one,bt_game_piano_white_keyboard_two,bt_game_piano_white_keyboard_three,
	bt_game_piano_white_keyboard_four,bt_game_piano_white_keyboard_five,bt_game_piano_white_keyboard_six,bt_game_piano_white_keyboard_seven;
	/**
	 * Five black keys, narrower and shorter than the white ones, handled by the same onTouch
	 * switch as the white keys.
	 */
	Button bt_game_piano_black_keyboard_one,bt_game_piano_black_keyboard_two,bt_game_piano_black_keyboard_three,
	bt_game_piano_black_keyboard_four,bt_game_piano_black_keyboard_five;
	
	
	/**
	 * Player of the latest key press; it is replaced on every ACTION_DOWN, so this field only ever
	 * holds the newest one.
	 */
	MediaPlayer player;
	BGMClass bgmClass;
	

	
	MyApplication application=MyApplication.getInstance();   
	InstructClass instructClass;  
	InstructSQLiteClass instructSQLiteClass;
	BluetoothClass bluetoothClass;
	/**
	 * Single colour object reused for every lamp command: InitData sets it to white, onTouch
	 * overwrites its three channels for each key, and onDestroy may load the stored colour into
	 * it.
	 */
	RGB rgb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	
		System.out.println("GamePianoActivity---onCreate");
		setContentView(R.layout.game_piano);
		// Makes the hardware volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC); 
		
		
		// InitUI must run first, because InitData sets the note view's background and needs the
		// view already found.
		InitUI();	
		InitData();
	}
	  @Override
	    protected void onStart() 
	    {
	        super.onStart();
	        System.out.println("GamePianoActivity---onStart");
	    }



	    @Override
	    protected void onRestart() 
	    {
	        super.onRestart();
	        System.out.println("GamePianoActivity---onRestart");
	    }



	    @Override
	    protected void onResume()
	    {
	        super.onResume();
	        System.out.println("GamePianoActivity---onResume");
	    }



	    @Override
	    protected void onPause() 
	    {
	        super.onPause();
	        System.out.println("GamePianoActivity---onPause");
	    }



	    @Override
	    protected void onStop() 
	    {
	        super.onStop();
	        System.out.println("GamePianoActivity---onStop");
	    }

	
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		return super.onTouchEvent(event);
	}
	
	
	public void InitUI()
	{
		bt_game_piano_note=(Button) findViewById(R.id.bt_game_piano_note);
		bt_game_piano_white_keyboard_one=(Button) findViewById(R.id.bt_game_piano_white_keyboard_one);
		bt_game_piano_white_keyboard_two=(Button) findViewById(R.id.bt_game_piano_white_keyboard_two);
		bt_game_piano_white_keyboard_three=(Button) findViewById(R.id.bt_game_piano_white_keyboard_three);
		bt_game_piano_white_keyboard_four=(Button) findViewById(R.id.bt_game_piano_white_keyboard_four);
		bt_game_piano_white_keyboard_five=(Button) findViewById(R.id.bt_game_piano_white_keyboard_five);
		bt_game_piano_white_keyboard_six=(Button) findViewById(R.id.bt_game_piano_white_keyboard_six);
		bt_game_piano_white_keyboard_seven=(Button) findViewById(R.id.bt_game_piano_white_keyboard_seven);
		bt_game_piano_black_keyboard_one=(Button) findViewById(R.id.bt_game_piano_black_keyboard_one);
		bt_game_piano_black_keyboard_two=(Button) findViewById(R.id.bt_game_piano_black_keyboard_two);
		bt_game_piano_black_keyboard_three=(Button) findViewById(R.id.bt_game_piano_black_keyboard_three);
		bt_game_piano_black_keyboard_four=(Button) findViewById(R.id.bt_game_piano_black_keyboard_four);
		bt_game_piano_black_keyboard_five=(Button) findViewById(R.id.bt_game_piano_black_keyboard_five);

		
		// Sizes are fractions of the default display; on a 1920x1080 screen the note view is 75x75
		// (1080*0.07 = 75.6, truncated), each white key 192x540 and each black key 134x324
		// (1920*0.07 = 134.4). The note view takes both sides from the height, so it stays square.
		WindowManager wm= (WindowManager) GamePianoActivity.this.getSystemService(GamePianoActivity.this.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		bt_game_piano_note.setWidth((int)(display.getHeight()*0.07));
		bt_game_piano_note.setHeight((int)(display.getHeight()*0.07));
		bt_game_piano_white_keyboard_one.setWidth((int)(display.getWidth()*0.1));
		bt_game_piano_white_keyboard_one.setHeight((int)(display.getHeight()*0.5));
		bt_game_piano_white_keyboard_two.setWidth((int)(display.getWidth()*0.1));
		bt_game_piano_white_keyboard_two.setHeight((int)(display.getHeight()*0.5));
		bt_game_piano_white_keyboard_three.setWidth((int)(display.getWidth()*0.1));
		bt_game_piano_white_keyboard_three.setHeight((int)(display.getHeight()*0.5));
		bt_game_piano_white_keyboard_four.setWidth((int)(display.getWidth()*0.1));
		bt_game_piano_white_keyboard_four.setHeight((int)(display.getHeight()*0.5));
		bt_game_piano_white_keyboard_five.setWidth((int)(display.getWidth()*0.1));
		bt_game_piano_white_keyboard_five.setHeight((int)(display.getHeight()*0.5));
		bt_game_piano_white_keyboard_six.setWidth((int)(display.getWidth()*0.1));
		bt_game_piano_white_keyboard_six.setHeight((int)(display.getHeight()*0.5));
		bt_game_piano_white_keyboard_seven.setWidth((int)(display.getWidth()*0.1));
		bt_game_piano_white_keyboard_seven.setHeight((int)(display.getHeight()*0.5));
		bt_game_piano_black_keyboard_one.setWidth((int)(display.getWidth()*0.07));
		bt_game_piano_black_keyboard_one.setHeight((int)(display.getHeight()*0.3));
		bt_game_piano_black_keyboard_two.setWidth((int)(display.getWidth()*0.07));
		bt_game_piano_black_keyboard_two.setHeight((int)(display.getHeight()*0.3));
		bt_game_piano_black_keyboard_three.setWidth((int)(display.getWidth()*0.07));
		bt_game_piano_black_keyboard_three.setHeight((int)(display.getHeight()*0.3));
		bt_game_piano_black_keyboard_four.setWidth((int)(display.getWidth()*0.07));
		bt_game_piano_black_keyboard_four.setHeight((int)(display.getHeight()*0.3));
		bt_game_piano_black_keyboard_five.setWidth((int)(display.getWidth()*0.07));
		bt_game_piano_black_keyboard_five.setHeight((int)(display.getHeight()*0.3));
	
		// Only the twelve keys get this listener; the note view receives no touch handling here.
		bt_game_piano_white_keyboard_one.setOnTouchListener(this);
		bt_game_piano_white_keyboard_two.setOnTouchListener(this);
		bt_game_piano_white_keyboard_three.setOnTouchListener(this);
		bt_game_piano_white_keyboard_four.setOnTouchListener(this);
		bt_game_piano_white_keyboard_five.setOnTouchListener(this);
		bt_game_piano_white_keyboard_six.setOnTouchListener(this);
		bt_game_piano_white_keyboard_seven.setOnTouchListener(this);
		bt_game_piano_black_keyboard_one.setOnTouchListener(this);
		bt_game_piano_black_keyboard_two.setOnTouchListener(this);
		bt_game_piano_black_keyboard_three.setOnTouchListener(this);
		bt_game_piano_black_keyboard_four.setOnTouchListener(this);
		bt_game_piano_black_keyboard_five.setOnTouchListener(this);
		
	}
	
	public void InitData()
	{
		// Both are obtained through static accessors rather than constructed here, and every lamp
		// command on this screen goes through instructClass.
		instructClass=InstructClass.Initialize();
		bluetoothClass=BluetoothClass.getBluetoothClass();
		instructSQLiteClass=new InstructSQLiteClass(this);
		
		// The screen opens with no note image until the first key press.
		bt_game_piano_note.setBackgroundResource(0);
		
	
		// Marks this screen as the current one in the shared application state. onDestroy sets it
		// back to none.
		application.setActivity(MyApplication.GAMEPIANOACTIVITY);
		application.setBaseActivity(GamePianoActivity.this);
		
		// The lamp starts white on entry, the same white that ACTION_UP restores after each press.
		rgb=new RGB();
		rgb.setRed(255);
		rgb.setGreen(255);
		rgb.setBlue(255);
		instructClass.processLampRGB(rgb);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		// A new MediaPlayer and BGMClass are built for each key press, so each note plays on a fresh
		// player that releases itself when done; a move or release builds none.
		if (event.getAction()==MotionEvent.ACTION_DOWN) {
			player=new MediaPlayer();
			bgmClass=new BGMClass(GamePianoActivity.this,player);
		}
		// Only ACTION_DOWN and ACTION_UP act; any other action, such as a move, leaves the lamp
		// and note image as they are.
		switch (event.getAction()) 
		{
		case MotionEvent.ACTION_DOWN:
		{
			// each key sets its own lamp colour, note image and sound
			switch (v.getId()) 
			{
			case R.id.bt_game_piano_white_keyboard_one:
			{
				rgb.setRed(255);
				rgb.setGreen(0);
				rgb.setBlue(0);
				bt_game_piano_note.setBackgroundResource(R.drawable.game_piano_note1);
				bgmClass.onPlayMusics(R.raw.piano1);
			}
			break;
			case R.id.bt_game_piano_white_keyboard_two:
			{
				rgb.setRed(255);
				rgb.setGreen(236);
				rgb.setBlue(139);
				bt_game_piano_note.setBackgroundResource(R.drawable.game_piano_note2);
				bgmClass.onPlayMusics(R.raw.piano2);
			}
			break;
			case R.id.bt_game_piano_white_keyboard_three:
			{
				rgb.setRed(255);
				rgb.setGreen(215);
				rgb.setBlue(0);
				bt_game_piano_note.setBackgroundResource(R.drawable.game_piano_note3);
				bgmClass.onPlayMusics(R.raw.piano3);
				
			}
			break;
			case R.id.bt_game_piano_white_keyboard_four:
			{
				rgb.setRed(140);
				rgb.setGreen(194);
				rgb.setBlue(64);
				bt_game_piano_note.setBackgroundResource(R.drawable.game_piano_note4);
				bgmClass.onPlayMusics(R.raw.piano4);
				
			}
			break;
			case R.id.bt_game_piano_white_keyboard_five:
			{
				rgb.setRed(238);
				rgb.setGreen(180);
				rgb.setBlue(180);
				bt_game_piano_note.setBackgroundResource(R.drawable.game_piano_note5);
				bgmClass.onPlayMusics(R.raw.piano5);
				
			}
			break;
			case R.id.bt_game_piano_white_keyboard_six:
			{
				rgb.setRed(255);
				rgb.setGreen(106);
				rgb.setBlue(106);
				bt_game_piano_note.setBackgroundResource(R.drawable.game_piano_note6);
				bgmClass.onPlayMusics(R.raw.piano6);
				
			}
			break;
			case R.id.bt_game_piano_white_keyboard_seven:
			{
				rgb.setRed(148);
				rgb.setGreen(0);
				rgb.setBlue(211);
				bt_game_piano_note.setBackgroundResource(R.drawable.game_piano_note7);
				bgmClass.onPlayMusics(R.raw.piano7);
				
			}
		
			break;
			case R.id.bt_game_piano_black_keyboard_one:
			{
				rgb.setRed(0);
				rgb.setGreen(205);
				rgb.setBlue(205);
				bt_game_piano_note.setBackgroundResource(R.drawable.game_piano_note8);
				bgmClass.onPlayMusics(R.raw.piano8);
				
			}
			break;
			case R.id.bt_game_piano_black_keyboard_two:
			{
				rgb.setRed(1);
				rgb.setGreen(159);
				rgb.setBlue(222);
				bt_game_piano_note.setBackgroundResource(R.drawable.game_piano_note9);
				bgmClass.onPlayMusics(R.raw.piano9);
				
			}
			break;
			case R.id.bt_game_piano_black_keyboard_three:
			{
				rgb.setRed(46);
				rgb.setGreen(139);
				rgb.setBlue(87);
				bt_game_piano_note.setBackgroundResource(R.drawable.game_piano_note10);
				bgmClass.onPlayMusics(R.raw.piano10);
				
			}
			break;
			case R.id.bt_game_piano_black_keyboard_four:
			{
				rgb.setRed(0);
				rgb.setGreen(188);
				rgb.setBlue(18);
				bt_game_piano_note.setBackgroundResource(R.drawable.game_piano_note11);
				bgmClass.onPlayMusics(R.raw.piano11);
				
			}
			break;
			case R.id.bt_game_piano_black_keyboard_five:
			{
				rgb.setRed(0);
				rgb.setGreen(255);
				rgb.setBlue(0);
				bt_game_piano_note.setBackgroundResource(R.drawable.game_piano_note12);
				bgmClass.onPlayMusics(R.raw.piano12);
				
			}
			break;
	

			}
			// Sent once after the key switch, so each press issues a single lamp command carrying
			// whichever colour its case just wrote.
			instructClass.processLampRGB(rgb);
			
		}
		break;
		case MotionEvent.ACTION_UP:
		{
			// Every release, from any key, sets the lamp to white and clears the note image,
			// whatever colour the press had set.
			rgb.setRed(255);
			rgb.setGreen(255);
			rgb.setBlue(255);
			instructClass.processLampRGB(rgb);
			bt_game_piano_note.setBackgroundResource(0);
		}
		break;
		}
		// Returning false leaves the event unconsumed, so the Button's own touch handling, such as
		// its pressed look, still runs.
		return false;
	}
	
	@Override  
	protected void onDestroy() 
	{  
		super.onDestroy();  
		System.out.println("GamePianoActivity---onDestroy");
		// The tail light is switched off before the saved lamp mode is sent back.
		instructClass.processOFFTaillight();
		// restore the lamp settings saved for the connected device
		Instruct i=instructSQLiteClass.SelectInstruct(bluetoothClass.getBluetoothDevice().getAddress());
		// The stored mode is sent for every style; only style 0 also needs an explicit colour,
		// taken from the record's red, green and blue values.
		instructClass.processLampMode(i.getStyle());
		if (i.getStyle()==0)
		{
			rgb.setRed(i.getRed());
			rgb.setGreen(i.getGreen());	
			rgb.setBlue(i.getBlue());	
			instructClass.processLampRGB(rgb);
		}
		
		// Setting NOACTIVITY clears the marker set in InitData, unless a newer screen has
		// recorded itself since.
		if (application.getBaseActivity() == this)
			application.setActivity(MyApplication.NOACTIVITY);  
	 
	} 
}
