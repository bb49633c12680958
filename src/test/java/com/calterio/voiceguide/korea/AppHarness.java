/*
 * Gives each Robolectric test clean storage, signed-out SDKs and cleared user and panel state in
 * Config, plus a fresh VoiceGuideServer on a free loopback port that SERVICE_URL points at. start
 * launches StartCover, waits for the MainTab intent it fires and builds that activity. The click
 * helpers find views in whichever panel the tab's ViewAnimator is showing, and idle the main
 * looper so posted work runs before the test checks anything. setUp must run before startCover or
 * start, and tearDown after each test.
 */
package com.calterio.voiceguide.korea;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ViewAnimator;

import org.robolectric.RuntimeEnvironment;

import com.calterio.voiceguide.korea.ui.MainTab;
import com.calterio.voiceguide.korea.ui.StartCover;
import com.renren.api.connect.android.Renren;
import com.tencent.tauth.TencentOpenAPI;
import com.weibo.net.Weibo;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import voiceguide.server.VoiceGuideServer;

/**
 * Starts each test on clean storage with the server replacement on loopback, and launches the app
 * from StartCover as Android does.
 */
public final class AppHarness {
	public static final String DEVICE = "test-device";
	/**
	 * Replaced on every setUp, so each test talks to its own server instance.
	 */
	public static VoiceGuideServer server;

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Clean storage, signed-out stand-ins and a fresh server seeded with the given JSON. */
	public static void setUp(String serverSeed) throws Exception {
		// Clears everything under APP_DIR first, so no database, cache or saved setting carries
		// over from an earlier test.
		deleteTree(new File(Config.APP_DIR));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
		// Every media source reports a 1000 ms duration, so MusicPlayback.prepare succeeds without
		// real audio.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Weibo.getInstance().logout();
		Renren.getInstance().logout();
		TencentOpenAPI.logout();
		// Clears the user and panel fields in Config by hand, because static state outlives each
		// activity.
		Config.Uid = null;
		Config.Uname = null;
		Config.VOICE_PANEL = null;
		Config.CAT_PANEL = null;
		File seed = File.createTempFile("server", ".json");
		Files.write(seed.toPath(), serverSeed.getBytes(StandardCharsets.UTF_8));
		// Port 0 lets the server pick a free port, and start returns the port it chose, which goes
		// into SERVICE_URL.
		server = new VoiceGuideServer(Config.SIGN_KEY, seed, 0);
		Config.SERVICE_URL = "http://127.0.0.1:" + server.start() + "/";
	}

	public static void tearDown() {
		server.stop();
	}

	/** Launches StartCover only: storage, database, device id and settings are ready. */
	public static StartCover startCover() {
		return Robolectric.buildActivity(StartCover.class).setup().get();
	}

	/** Launches StartCover, lets its 2 s cover pass and opens the MainTab it starts. */
	public static MainTab start() {
		StartCover cover = startCover();
		Intent[] next = new Intent[1];
		// Polls until StartCover has fired its next activity and stores that intent in a
		// one-element array, because the lambda cannot assign to a local variable.
		waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
		// The cover is expected to finish once it hands over, and a cover that is still open fails
		// the test.
		if (!cover.isFinishing()) {
			fail("cover stayed open");
		}
		// Builds MainTab from the very intent the cover sent, so any extras it carried arrive as
		// they would on a device.
		return Robolectric.buildActivity(MainTab.class, next[0]).setup().get();
	}

	/** Runs the main looper until the condition holds, for up to 10 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs posted main-thread work before each check, so handler posts from background
			// threads such as connect or vote become visible.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// fail throws, so the loop ends here after about 10 s; the 20 ms sleep gives
				// background threads time between checks.
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static AlertDialog latestDialog() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		return dialog;
	}

	/** Presses the dialog's positive button. */
	public static void confirm(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks row {@code position} of the list with the given id in the panel now shown. */
	public static View clickRow(Activity tab, int listId, int position) {
		ListView list = (ListView) shown(tab, listId);
		// Children exist only after the shadow lays out the items; getChildAt matches the adapter
		// position only while the list is scrolled to the top.
		shadowOf(list).populateItems();
		View row = list.getChildAt(position);
		// Passes the position as the id as well, which matches AbstractListAdapter.getItemId.
		list.performItemClick(row, position, position);
		shadowOf(Looper.getMainLooper()).idle();
		return row;
	}

	/** Clicks the button with the given id in row {@code position} of the list now shown. */
	public static void clickInRow(Activity tab, int listId, int position, int buttonId) {
		ListView list = (ListView) shown(tab, listId);
		shadowOf(list).populateItems();
		list.getChildAt(position).findViewById(buttonId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses and lifts a finger on row {@code position}, for lists whose rows act on touch. */
	public static void touchRow(Activity tab, int listId, int position) {
		ListView list = (ListView) shown(tab, listId);
		shadowOf(list).populateItems();
		View row = list.getChildAt(position);
		// Sends a down and an up at the same point and time, for rows that react to touch rather
		// than to an item click.
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The view with the given id inside the panel now shown in the tab's content. */
	public static View shown(Activity tab, int id) {
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup content = (ViewGroup) tab.findViewById(R.id.main_tab_contentview);
		// Takes the first child of the tab's content as the ViewAnimator that holds the stacked
		// panels.
		ViewAnimator panels = (ViewAnimator) content.getChildAt(0);
		View v = null;
		for (int i = 0; i < panels.getChildCount(); i++) {
			// Only the panel currently displayed is visible, so the id is looked up there and not
			// in hidden panels underneath that may share the same layout ids.
			if (panels.getChildAt(i).getVisibility() == View.VISIBLE) {
				v = panels.getChildAt(i).findViewById(id);
			}
		}
		assertNotNull(v);
		return v;
	}

	public static void deleteTree(File f) {
		// listFiles returns null for a plain file or a path that does not exist, so the recursion
		// stops there and a missing APP_DIR is not an error.
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteTree(c);
			}
		}
		f.delete();
	}
}
