/*
 * On boot completion or the app's start action, schedules a repeating wakeup alarm that broadcasts
 * the push action to Alarmreceiver.
 */
package com.calterio.voiceguide.korea.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

public class BootBroadcast extends BroadcastReceiver{

	@Override
	public void onReceive(Context context,Intent mintent){
		if(Intent.ACTION_BOOT_COMPLETED.equals(mintent.getAction())
				||"com.calterio.voiceguide_korea.start".equals(mintent.getAction())){//开机启动定时服务
			Log.e("Main", "========================"+mintent.getAction());
			Intent intent = new Intent(context,Alarmreceiver.class);
			intent.setAction("mfw.push.action.voiceguide_korea");
			PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);	
			long firstime = SystemClock.elapsedRealtime();
			AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			// Cancelling the matching PendingIntent first replaces any earlier schedule instead of
			// adding another.
			am.cancel(sender);
			// Fires at once, then every 1000*60*10 = 600000 ms, which is ten minutes, waking the
			// device.
			am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,firstime, 1000*60*10	, sender);			
		}
	}


}
