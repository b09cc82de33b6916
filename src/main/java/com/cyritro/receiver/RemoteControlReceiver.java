/*
 * Handles media-button broadcasts. A PLAY key shows the system volume panel, and the AudioManager
 * is fetched again on each press.
 */
package com.cyritro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

public class RemoteControlReceiver extends BroadcastReceiver {
	
	private AudioManager mgr;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
			KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			// Only KEYCODE_MEDIA_PLAY has a case, so pause, next and every other key code do
			// nothing.
			switch (keyEvent.getKeyCode()) {
			case KeyEvent.KEYCODE_MEDIA_PLAY:
				mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

				// Shows the system volume panel and leaves the music volume unchanged.
				mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
				break;
			}
		}
	}
}
