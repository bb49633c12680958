/*
 * Shows a full-screen cover image for about two seconds, then starts MainTab and finishes. If
 * external storage is not mounted, onCreate stops with a dialog that closes the app. Otherwise it
 * prepares directories and the database, and fills Config with the device id, version name,
 * channel and network preference, which MainTab and the panels read later. Back is ignored while
 * the cover shows.
 */
package com.calterio.voiceguide.korea.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.calterio.voiceguide.korea.Config;
import com.calterio.voiceguide.korea.R;
import com.calterio.voiceguide.korea.db.DBAdapter;
import com.calterio.voiceguide.korea.db.DBHandler;
import com.umeng.analytics.MobclickAgent;
import com.voiceguide.android.translation.ilyap.fgtt;

public class StartCover extends Activity {

	private Handler handler = new Handler();
	private Bitmap cover;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fgtt.s(this);
		MobclickAgent.onError(this);
		// no title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Sent before the storage check, so it goes out even when the app then closes.
		sendBroadcast(new Intent("com.calterio.voiceguide_korea.start"));
		// Without mounted external storage, only a dialog is shown, and confirming closes the app.
		if (!checkSdcard()) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.warning)
					.setMessage(R.string.insert_sdcard)
					.setPositiveButton(getString(R.string.confirm),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									finish();
								}

							}).create().show();
		} else {
			Config.initDirectory();
			// To create database

			setupDatabase();

			ImageView startingView = new ImageView(this);
			startingView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			startingView.setScaleType(ImageView.ScaleType.FIT_XY);
			startingView.setImageResource(R.drawable.cover);
			setContentView(startingView);

            {
                try {
                    TelephonyManager m_TelephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
                    // The telephony id is tried first. An exception falls back to ANDROID_ID, and
                    // a null id gets the same fallback below.
                    Config.DEVICE_ID = m_TelephonyManager.getDeviceId();
                } catch (Exception e) {
                	//for apk without permission
                    Config.DEVICE_ID = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
                }

                //for devices without a device id
                if (Config.DEVICE_ID == null) {
                    Config.DEVICE_ID = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
                    Log.e("Voiceguide", "device = " + Config.DEVICE_ID);
                }

			}

			try {
				Config.VERSION = getPackageManager().getPackageInfo(
						getPackageName(), 0).versionName;
				// The channel from the UMENG_CHANNEL meta-data decides isMeiZu() in MainTab and
				// ViewElement, so it is set before MainTab starts. If the package is not found,
				// both values stay unchanged.
				Config.CHANNEL = getPackageManager()
						.getApplicationInfo(getPackageName(),
								PackageManager.GET_META_DATA).metaData
						.getString("UMENG_CHANNEL");
				Log.i("Voiceguide", Config.VERSION);
			} catch (PackageManager.NameNotFoundException e) {
			}

			// Whether or not to use Internet by default
			Config.isEnableNetwork = getSharedPreferences(
					"app_setting", MODE_PRIVATE).getBoolean(
					"isEnableNetwork", true);
			Log.i("Voiceguide", "isEnableNetwork : " + Config.isEnableNetwork);

			// The wait runs on a plain thread, so the UI thread stays free to draw the cover. The
			// launch is posted through handler, which was created on the UI thread with this
			// activity, so starting MainTab and finishing run there.
			new Thread() {
				public void run() {
					try {
						Thread.sleep(2000);
					} catch (Exception e) {
					}

					handler.post(new Runnable() {

						@Override
						public void run() {
							Intent intent = new Intent(getApplicationContext(),
									MainTab.class);
							startActivity(intent);
							// Finishing removes the cover from the back stack, so Back in MainTab
							// does not return here.
							finish();
						}
					});

				}
			}.start();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		if (cover != null)
			cover.recycle();
		super.onDestroy();
	}

	/**
	 * True only in the MEDIA_MOUNTED state; read-only or removed storage counts as absent.
	 */
	private boolean checkSdcard() {

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			return true;
		else
			return false;
	}

	/**
	 * To setup and create database
	 */
	private void setupDatabase() {

		DBHandler.setDBPath("/sdcard/mfo/voiceguide_korea",
				"data");

		DBAdapter dbAdapter = new DBAdapter();
		dbAdapter.openDb(this);
		dbAdapter.closeDb();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is swallowed for the whole life of the cover screen. The user can leave early only
		// through the storage dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
