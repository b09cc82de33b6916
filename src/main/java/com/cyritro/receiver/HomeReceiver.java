package com.cyritro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyritro.activity.MusicActivity;

/**
 * Home key while the music screen is dancing: stops the ball and pauses the music, as
 * PowerReceiver does when the screen goes off.
 */
public class HomeReceiver extends BroadcastReceiver {

	final String SYSTEM_DIALOG_REASON_KEY = "reason";
	final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

	@Override
	public void onReceive(Context context, Intent intent) {
		// The Home key sends ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey"; other reasons are
		// ignored.
		if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
				&& SYSTEM_DIALOG_REASON_HOME_KEY.equals(intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY))) {
			// Only while the music loops run; otherwise there is nothing to stop.
			if (MusicActivity.ishandler_run && MusicActivity.ishandler_run_twirl) {
				// Reuses PowerReceiver's screen-off handling, so both paths stop the ball in the
				// same way.
				new PowerReceiver().onReceive(context, new Intent(Intent.ACTION_SCREEN_OFF));
			}
		}
	}

}
