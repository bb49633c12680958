/*
 * Receives the alarm broadcast and starts DaemonService each time it fires; broadcasts with any
 * other action are ignored.
 */
package com.calterio.voiceguide.korea.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 定时闹钟每次触发时启动DaemonService，执行一次轮询。
 */
public class Alarmreceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Calling equals on the constant means a null action is simply ignored instead of
		// throwing.
		if ("mfw.push.action.voiceguide_korea".equals(intent.getAction())) {
			context.startService(new Intent(context, DaemonService.class));
		}
	}
}
