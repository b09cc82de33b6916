/*
 * Home screen that starts PowerService and NetMonitorService, keeps the display on, and sends
 * button releases to the drive, game, music, settings, about and Bluetooth screens. InitData
 * creates the shared BluetoothClass and InstructClass and registers this activity as the
 * connection listener. ConnectState then swaps the connect and disconnect buttons and, for state
 * 1, loads or creates the stored lamp record for the device and pushes it to InstructClass.
 * onTouch records the pressed button on ACTION_DOWN and acts on ACTION_UP; the four main screens
 * open only while getConnectedState() returns 1.
 */
package com.cyritro.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.cyritro.dialog.BluetoothDialog;
import com.cyritro.dialog.MainDialog;
import com.cyritro.entity.Instruct;
import com.cyritro.method.InstructSQLiteClass;
import com.cyritro.service.NetMonitorService;
import com.cyritro.service.PowerService;
import com.ixtevo.sdk.BluetoothClass;
import com.ixtevo.sdk.InstructClass;
import com.ixtevo.sdk.Lamp;
import com.ixtevo.sdk.RGB;

public class MainActivity extends Activity implements View.OnTouchListener  ,BluetoothClass.BluetoothConnectible 
{
	/**
	 * The two buttons that show the Bluetooth state, this activity's own views.
	 */
	public Button bt_bluetooth_connect;
	public Button bt_bluetooth_disconnect;
	
	/**
	 * Main menu buttons; drive, game, music and set open only while the connected state is 1, and
	 * about opens in any state.
	 */
	Button bt_drive,bt_game,bt_music,bt_set,bt_about;
	
	BluetoothClass bluetoothClass;
	InstructClass  instructClass;
	BluetoothDialog bluetoothDialog;
	
	
	MainDialog mainDialog; 
	
	Intent intent;
	
	/**
	 * Database access for the per-device lamp record, looked up and inserted by the Bluetooth
	 * device address.
	 */
	InstructSQLiteClass lampSQLiteClass;
	Instruct  instruct;
	
	Intent powerIntent;
	
	Intent netmonitorIntent;
	
	MyApplication application=MyApplication.getInstance(); 
	
    NetMonitorServiceConnecion  conn;
    NetMonitorService  netMonitorService;
    
    /**
     * Press flags: on ACTION_DOWN the seven button flags are cleared and the touched button's flag
     * is set, and ACTION_UP acts only when that button's flag is true.
     */
    boolean isDrive,isGame,isMusic,isSet,isAbout,isConnect,isDisconnect,isUP;
	/**
	 * Static so other classes can set it; ConnectState states 0, 3 and 4 clear it, onResume clears
	 * it after showing its notice, and the connect button passes it to searchAgain.
	 */
	public static String name;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main);
		powerIntent=new Intent(MainActivity.this,PowerService.class);
		startService(powerIntent);
		
		netmonitorIntent=new Intent(MainActivity.this,NetMonitorService.class);
		startService(netmonitorIntent);
		
		System.out.println("MainActivity---onCreate");
		// Keeps the display lit while this activity's window is visible.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,   
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);   
		setVolumeControlStream(AudioManager.STREAM_MUSIC);  
		InitUI();
		InitData();
			
	}
    @Override
    protected void onStart() 
    {
        super.onStart();
        System.out.println("MainActivity---onStart");
       
     
    }
    @Override
    protected void onRestart() 
    {
        super.onRestart();
        System.out.println("MainActivity---onRestart");
    }
    @Override
    protected void onResume() 
    { 
        super.onResume();
	        // Checked on every resume, so the open-Bluetooth dialog shows again each time this
	        // screen returns with Bluetooth off.
	        if (!bluetoothClass.isBluetoothOpen())
			{
				
				bluetoothDialog.displayOpenBluetooth();		
			}
	        // The notice is shown only once, because name is cleared right after; later resumes
	        // skip it until name is set again.
	        if( name !=null){
				if(name.startsWith("SW21"))
				{
					String info=getResources().getString(R.string.bluetooth_ixtevo2);
					AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this); 
					builder.setMessage(name+info);   
					builder.setCancelable(false);  
					 
					// A null listener just closes the dialog, and setCancelable(false) means the
					// back key cannot dismiss it.
					builder.setPositiveButton(R.string.ok, null); 		         
					builder.show();
					name=null;
				}
			}  
	        System.out.println("MainActivity---onResume");
    }
    @Override
    protected void onPause()
    {
        super.onPause();
        System.out.println("MainActivity---onPause");
    }
   @Override
    protected void onStop() 
    {
        super.onStop();
        System.out.println("MainActivity---onStop");
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		 System.out.println("MainActivity---onKeyDown");
		switch (keyCode) 
		{
		
		case KeyEvent.KEYCODE_BACK:
			// Back opens the quit dialog instead of finishing the activity; super.onKeyDown is
			// never called, for any key.
			mainDialog.QuitDialog();
			
			break;

		default:
			break;
		}
		return false;
	}

	
	@SuppressLint("ServiceCast")
	private void InitUI()
	{ 
		
		 bt_drive=(Button)findViewById(R.id.bt_drive);
		 bt_game=(Button)findViewById(R.id.bt_game);
		 bt_music=(Button)findViewById(R.id.bt_music);
		 bt_set=(Button)findViewById(R.id.bt_set);
		 bt_about=(Button)findViewById(R.id.bt_about);
		 bt_bluetooth_connect=(Button)findViewById(R.id.bt_bluetooth_connect);
		 bt_bluetooth_disconnect=(Button)findViewById(R.id.bt_bluetooth_disconnect);
	
		 
		 // On a 1920x1080 display each of the four menu buttons is 576x135 (1080*0.5/4), and the
		 // about and Bluetooth buttons are 129x129 (1080*0.12 = 129.6, truncated).
		 WindowManager wm= (WindowManager) MainActivity.this.getSystemService(MainActivity.this.WINDOW_SERVICE);
		 Display display = wm.getDefaultDisplay();
		 bt_drive.setWidth((int)(display.getWidth()*0.3));
		 bt_drive.setHeight((int)(display.getHeight()*0.5/4));		 
		 bt_game.setWidth((int)(display.getWidth()*0.3));
		 bt_game.setHeight((int)(display.getHeight()*0.5/4));		
		 bt_music.setWidth((int)(display.getWidth()*0.3));
		 bt_music.setHeight((int)(display.getHeight()*0.5/4));	
		 bt_set.setWidth((int)(display.getWidth()*0.3));
		 bt_set.setHeight((int)(display.getHeight()*0.5/4));
		
		 bt_about.setWidth((int)(display.getHeight()*0.12));
		 bt_about.setHeight((int)(display.getHeight()*0.12));	
		 
		
		 
	
		 bt_bluetooth_connect.setWidth((int)(display.getHeight()*0.12));
		 bt_bluetooth_connect.setHeight((int)(display.getHeight()*0.12));	
		 bt_bluetooth_disconnect.setWidth((int)(display.getHeight()*0.12));
		 bt_bluetooth_disconnect.setHeight((int)(display.getHeight()*0.12));	
	
		 
		 bt_drive.setOnTouchListener(this);
		 bt_game.setOnTouchListener(this);
		 bt_music.setOnTouchListener(this);
		 bt_set.setOnTouchListener(this);
		 bt_about.setOnTouchListener(this);

		 bt_bluetooth_connect.setOnTouchListener(this);
		 bt_bluetooth_disconnect.setOnTouchListener(this);
	}
	
	private void InitData()
	{
		
		 // Created before setConnectible below, which registers this activity to receive
		 // ConnectState callbacks.
		 bluetoothClass=BluetoothClass.Initialize(MainActivity.this); 
 
		 instructClass=InstructClass.Initialize();
		 
		 mainDialog=new MainDialog(MainActivity.this);	
		 bluetoothDialog=new BluetoothDialog(MainActivity.this);
		
		 lampSQLiteClass=new InstructSQLiteClass(MainActivity.this);
	
		
		 bluetoothClass.setConnectible(MainActivity.this);	
		 
		 // With Bluetooth already on, BluetoothActivity opens at once; otherwise onResume shows
		 // the open-Bluetooth dialog.
		 if (bluetoothClass.isBluetoothOpen())
		 {
			 intent=new Intent(MainActivity.this,BluetoothActivity.class);
			 startActivity(intent);	
		 }
		
	}
	
	@Override
	public void ConnectState(int state)
	{
		// States 0 and 3 set the buttons the same way; state 4 only clears name, and any other
		// value changes nothing here.
		switch (state) 
		{
		case 0:
			name=null;
	
			bt_bluetooth_disconnect.setVisibility(View.VISIBLE);
			bt_bluetooth_connect.setVisibility(View.GONE);
	
			break;
		case 1:
			
	
			bt_bluetooth_disconnect.setVisibility(View.GONE);
			bt_bluetooth_connect.setVisibility(View.VISIBLE);
	
	
			{		
				// load the saved lamp settings for this device, or create a record for a new one
				instruct=lampSQLiteClass.SelectInstruct(bluetoothClass.getBluetoothDevice().getAddress());
				// A device seen for the first time gets a new record, and no lamp command is sent
				// for that connection.
				if (instruct==null)
				{
					lampSQLiteClass.InsertInstruct(bluetoothClass.getBluetoothDevice().getAddress());
				}
				else
				{
					Lamp lamp=new Lamp();
					lamp.setMode(instruct.getStyle());
					lamp.setMobileSpeed(instruct.getMovingSpeed());
					lamp.setTurnSpeed(instruct.getRotatingSpeed());
					lamp.setIntensity(instruct.getBrightness());
					

					// The full lamp setup is passed first, then either the stored colour (style 0)
					// or the style number itself is sent.
					instructClass.setLamp(lamp);
					
					if (instruct.getStyle()==0)
					{
						RGB rgb=new RGB();
						rgb.setRed(instruct.getRed());
						rgb.setGreen(instruct.getGreen());
						rgb.setBlue(instruct.getBlue());
						instructClass.processLampRGB(rgb);
					}
					else
					{
						instructClass.processLampMode(instruct.getStyle());
					}
				}	

			}
	 
			break;	   
		case 3:
			name=null;
		
			bt_bluetooth_disconnect.setVisibility(View.VISIBLE);
			bt_bluetooth_connect.setVisibility(View.GONE);
		
			break;
		case 4:
			name=null;
		
			break;
		
		
		}	   
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getAction()) 
		{
		case MotionEvent.ACTION_DOWN:
		{
			// remember which button the press started on; the action fires on release
			isDrive=false;
			isGame=false;
			isMusic=false;
			isSet=false;
			isAbout=false;
			isConnect=false;
			isDisconnect=false;
			switch (v.getId()) 
			{
			case R.id.bt_drive:
			
				isDrive=true;
				break;
			case R.id.bt_game:
		
				isGame=true;
				break;
			case R.id.bt_music:
			
				isMusic=true;
				break;
			case R.id.bt_set:
	
				isSet=true;
				break;
			case R.id.bt_about:

				isAbout=true;
				break;
			case R.id.bt_bluetooth_disconnect:
				isDisconnect=true;
				break;
			case R.id.bt_bluetooth_connect:
				isConnect=true;
				break;
			}
		
		}
		break;
		case MotionEvent.ACTION_UP:
		{

			// Checking both the view id and its flag means a release acts only on the button whose
			// press was recorded; the connect button searches again using the stored name.
			if (v.getId() == R.id.bt_bluetooth_connect && isConnect == true)
			{
				bluetoothDialog.searchAgain(name);
			}		
			else if (v.getId() == R.id.bt_bluetooth_disconnect && isDisconnect==true)
			{
				// While the connected state is 2, a release on this button does nothing; in any
				// other state it opens BluetoothActivity.
				if (bluetoothClass.getConnectedState()==2) 
				{
					
				}
				else 
				{
					intent=new Intent(MainActivity.this,BluetoothActivity.class);
					startActivity(intent);
				}	
			}	
			else if (v.getId() == R.id.bt_about && isAbout==true)
			{
				intent=new Intent(MainActivity.this,AboutActivity.class);
				startActivity(intent);	
			}	
			else
			{
				// Any other release reaches here, including one on the about button without its
				// flag; when the state is not 1 it shows the reminder dialog even if no flag is
				// set.
				if (bluetoothClass.getConnectedState()==1)
				{			
					switch (v.getId()) 
					{
					case R.id.bt_drive:
						if (isDrive==true)
						{
							intent=new Intent(MainActivity.this,ControlActivity.class);
							startActivity(intent);
							
						}
				
						break;
					case R.id.bt_game:
						if (isGame==true)
						{
							intent=new Intent(MainActivity.this,GameActivity.class);
							startActivity(intent);
							
						}
						break;
					case R.id.bt_music:
						if (isMusic==true)
						{
							intent=new Intent(MainActivity.this,MusicActivity.class);
							startActivity(intent);
						
						}
						break;
					case R.id.bt_set:
						if (isSet==true)
						{
							intent=new Intent(MainActivity.this,SettingActivity.class);
							startActivity(intent);
						
							
						}
						break;
		
					}
				}	
				else
				{
					mainDialog.ReminderDialog();
				}
			}
	
		}
		break;
		}
		// Returning false leaves the Button's own touch handling active.
		return false;
	}
	
	/**
	 * Takes the service instance from the binder, which must be a NetMonitorService.NetMonitBind
	 * or the cast throws.
	 */
	private class NetMonitorServiceConnecion implements ServiceConnection 
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) 
        {
            NetMonitorService.NetMonitBind bind = (NetMonitorService.NetMonitBind) service;
            netMonitorService = bind.getService();
            System.out.println("NetMonitorServiceConnecion---onnected");
            
        }

        @Override
        public void onServiceDisconnected(ComponentName name) 
        {
            System.out.println("NetMonitorServiceConnecion---disConnected");
        }

    }
	
	
	
	@Override  
	protected void onDestroy() 
	{  
		super.onDestroy(); 	
		// Stops both services with the same intents used to start them in onCreate.
		stopService(powerIntent);
		stopService(netmonitorIntent);
		// Only a link in state 1 is disconnected.
		if (bluetoothClass.getConnectedState()==1)
		{
			bluetoothClass.disconnectBluetooth();
		}
		System.out.println("MainActivity---onDestroy");
	
	 
	} 
}
