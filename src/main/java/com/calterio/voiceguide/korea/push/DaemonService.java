/*
 * Polls the server for push messages each time it is started and shows any new one as a
 * notification. onCreate stores the device id in Config. onStart counts starts in flag: on every
 * twelfth count with network enabled it requests a "notification" message, otherwise a "feedback"
 * message. Each request sends the last timestamp kept in the "app_setting" preferences, and only a
 * reply with a newer timestamp is saved and shown, so each message appears once. show opens
 * MainTab with the response attached.
 */
package com.calterio.voiceguide.korea.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.calterio.voiceguide.korea.Config;
import com.calterio.voiceguide.korea.R;
import com.calterio.voiceguide.korea.data.response.ResponseDataException;
import com.calterio.voiceguide.korea.service.api.ServiceException;
import com.calterio.voiceguide.korea.service.api.ServiceImp;
import com.calterio.voiceguide.korea.ui.MainTab;
import com.calterio.voiceguide.korea.utility.helper.NetStatusHelper;

public class DaemonService extends Service {

	/**
	 * Start counter; it is incremented before the test, so the first push request comes on the
	 * eleventh start, when it reaches 12, and then every twelve starts until the reset.
	 */
	private int flag = 1;
	private boolean mNetStatus;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			// 手机
			TelephonyManager tManager = (TelephonyManager) this
					.getSystemService(Service.TELEPHONY_SERVICE);
			// Config.DEVICE_ID is a shared static; if the telephony lookup throws, ANDROID_ID is
			// used instead.
			Config.DEVICE_ID = tManager.getDeviceId();
		} catch (Exception e) {
			// 平板
			Config.DEVICE_ID = Settings.Secure.getString(
					this.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.e("=========", "***** DaemonService *****: onStart+ korea");
		// The single & evaluates both sides; polling for push needs both a network and the app
		// setting.
		mNetStatus = NetStatusHelper.checkNetwork(this)
				& Config.isEnableNetwork;
		flag++;
		if (mNetStatus && (flag % 12 == 0)) {
			requestPush();
		} else {
			requestFeedback();
		}

		// 576 is a multiple of 12, so the push on that start still runs before the counter returns
		// to 1; the next push then comes eleven starts later.
		if (flag == 576) {
			flag = 1;
		}
	}

	public void requestPush() {
		ServiceImp service = ServiceImp.getInstance();
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			String ver = info.versionName;// app版本号
			String msg_type = "notification";// 消息类型
			SharedPreferences sp = getSharedPreferences("app_setting",
					Context.MODE_PRIVATE);
			// The default of 0 asks for every notification on first run, unlike feedback, which
			// starts from the current time.
			long lastTimeStamp = sp.getLong("lastTime_notification", 0);

			RequestPush mrequest = new RequestPush(Config.DEVICE_ID,
					"voiceguidekorea", ver,Build.MODEL, msg_type,lastTimeStamp);
			ResponsePush responsePush = service.requestPush(mrequest);
			// A reply with an equal or older stamp is treated as already shown and dropped.
			if (responsePush.getRet()&&responsePush.getTimestamp()>lastTimeStamp){
				Log.e("====ResponsePush=====", "+++++"+ responsePush.getMsgContent());
				 SharedPreferences.Editor editor = sp.edit();
				 editor.putLong("lastTime_notification", responsePush.getTimestamp());
				 editor.commit();		
				 show(responsePush);
			}	
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (ServiceException e) {
			e.printStackTrace();
		} catch (ResponseDataException e) {
			e.printStackTrace();
		}
	}

	public  void requestFeedback()
	{
		ServiceImp service = ServiceImp.getInstance();
		try {
			try {
				// 手机
				TelephonyManager tManager = (TelephonyManager) this
						.getSystemService(Service.TELEPHONY_SERVICE);
				Config.DEVICE_ID = tManager.getDeviceId();
			} catch (Exception e) {
				// 平板
				Config.DEVICE_ID = Settings.Secure.getString(
						this.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
			// getDeviceId can also return null without throwing, which this second check covers.
			if (Config.DEVICE_ID == null) {
				Config.DEVICE_ID = Settings.Secure.getString(
						this.getContentResolver(), Settings.Secure.ANDROID_ID);
			}		
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			String ver = info.versionName;//app版本号
			String msg_type = "feedback";// 消息类型
			SharedPreferences sp = getSharedPreferences("app_setting" , Context.MODE_PRIVATE);
			// The default is the current time in seconds. On first run only feedback stamped after
			// this moment passes the check below; it is stored, so later polls keep that baseline.
			long lastTimeStamp = sp.getLong("lastTime_feedback",System.currentTimeMillis()/1000);
			if (!sp.contains("lastTime_feedback")) {
				sp.edit().putLong("lastTime_feedback", lastTimeStamp).commit();
			}
			
			RequestPush mrequest = new RequestPush(Config.DEVICE_ID,"voiceguidekorea", ver,Build.MODEL,msg_type,lastTimeStamp);
			ResponsePush responsePush= service.requestPush(mrequest);		
			if (responsePush.getRet()&&responsePush.getTimestamp()>lastTimeStamp){
				 SharedPreferences.Editor editor = sp.edit();
				 editor.putLong("lastTime_feedback", responsePush.getTimestamp());
				 editor.commit();		
				 show(responsePush);
			}			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (ServiceException e) {
			e.printStackTrace();
		} catch (ResponseDataException e) {
			e.printStackTrace();
		}		
	}

	private void show(ResponsePush responsePush) {
		NotificationManager notifier = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		Notification notify = new Notification(R.drawable.icon, null,System.currentTimeMillis());
		notify.flags |= Notification.FLAG_AUTO_CANCEL;
		
		Intent toLaunch = new Intent(this, MainTab.class);
		toLaunch.putExtra("push_action", "notification");
		// ResponsePush is Serializable, which lets the whole response travel as the "data" extra.
		toLaunch.putExtra("data", responsePush);
		// FLAG_UPDATE_CURRENT puts this message's extras into the pending intent; without it the
		// intent kept from an earlier notice would open MainTab on that older message.
		PendingIntent intentBack = PendingIntent.getActivity(this,0, toLaunch, PendingIntent.FLAG_UPDATE_CURRENT);
		notify.setLatestEventInfo(this, "来自旅行助手的提醒",responsePush.getMsgContent(), intentBack);//最后一个参数为	PendingIntent
	
		// A fixed id means each new notice replaces the one before instead of stacking.
		notifier.notify(4098, notify);// 通知一下才会生效	
	}
}
