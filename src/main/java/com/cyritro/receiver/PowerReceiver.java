/*
 * When the screen turns off, this receiver stops the movement, pauses the music and updates
 * visibility, all through MusicActivity's static members. It then halts MusicActivity's two
 * repeating handler tasks. Every other action is ignored.
 */
package com.cyritro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyritro.activity.MusicActivity;

public class PowerReceiver extends BroadcastReceiver {

	final String SYSTEM_DIALOG_REASON_KEY = "reason";
	final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			MusicActivity.instructClass.processStopMoving();
			MusicActivity.musicClass.onPauseMusic();
			MusicActivity.setVisibility();
			
			// Clears both running flags and removes any pending posts of both runnables from
			// MusicActivity's handler.
			MusicActivity.ishandler_run = false;//标记为停止状态
            MusicActivity.ishandler_run_twirl = false;//标记为停止状态
            MusicActivity.handler.removeCallbacks(MusicActivity.run);
            MusicActivity.handler.removeCallbacks(MusicActivity.run_twirl);
		}
	}

}
