/*
 * Covers start-up through StartCover and MainTab. Checks the storage and Config values the cover
 * prepares, the start broadcast it sends, and the warning shown without external storage. Also
 * covers tab switching, the two-stage back key, the MeiZu channel layout with its options menu,
 * and the about line.
 */
package com.calterio.voiceguide.korea.ui;

import static com.calterio.voiceguide.korea.AppHarness.app;
import static com.calterio.voiceguide.korea.AppHarness.latestDialog;
import static com.calterio.voiceguide.korea.AppHarness.shown;
import static com.calterio.voiceguide.korea.AppHarness.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.calterio.voiceguide.korea.AppHarness;
import com.calterio.voiceguide.korea.Config;
import com.calterio.voiceguide.korea.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		AppHarness.setUp("{}");
	}

	@After
	public void tearDown() {
		AppHarness.tearDown();
	}

	@Test
	public void coverPreparesStorageAndOpensCategoryPanel() {
		MainTab tab = start();
		assertTrue(new File(Config.APP_DIR, "cache").isDirectory());
		assertTrue(new File(Config.APP_DIR, "localism").isFile());
		assertEquals("1.0", Config.VERSION);
		assertEquals("official", Config.CHANNEL);
		assertEquals(AppHarness.DEVICE, Config.DEVICE_ID);
		// The first broadcast the app sends is the start action that PushTest uses to arm the
		// polling alarm.
		assertEquals("com.calterio.voiceguide_korea.start",
				shadowOf(app()).getBroadcastIntents().get(0).getAction());
		assertEquals("韩国语音导游", ((TextView) shown(tab, R.id.official_cat_title_text)).getText().toString());
		// The category panel opens on the top level, three categories.
		assertEquals(3, ((ListView) shown(tab, R.id.official_cat_list_view)).getAdapter().getCount());
	}

	@Test
	public void storageMissingWarnsAndConfirmCloses() {
		// Storage must be marked as removed before the cover is built; the warning comes from its
		// setup.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		StartCover cover = Robolectric.buildActivity(StartCover.class).setup().get();
		AlertDialog dialog = latestDialog();
		assertEquals(app().getString(R.string.insert_sdcard), shadowOf(dialog).getMessage().toString());
		AppHarness.confirm(dialog);
		assertTrue(cover.isFinishing());
		// After the warning no app directory is ever created.
		assertTrue(!new File(Config.APP_DIR).exists());
	}

	@Test
	public void tabsSwitchPanelsAndBackClosesPopupThenAsksToQuit() {
		MainTab tab = start();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		shown(tab, R.id.official_cat_share).performClick();
		assertEquals(View.VISIBLE, shown(tab, R.id.official_cat_share_choice).getVisibility());
		// With the share popup open, back only closes it and no dialog appears.
		tab.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(View.GONE, shown(tab, R.id.official_cat_share_choice).getVisibility());
		assertNull(ShadowDialog.getLatestDialog());

		View fav = tab.findViewById(R.id.main_tab_button_fav);
		fav.performClick();
		// The chosen tab takes its highlighted drawable (fav2) and the others go back to their
		// plain one (official1).
		assertEquals(R.drawable.fav2, shadowOf(fav.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.official1,
				shadowOf(tab.findViewById(R.id.main_tab_button_official).getBackground()).getCreatedFromResId());
		assertEquals(app().getString(R.string.myfavorite),
				((TextView) shown(tab, R.id.official_voice_title_text)).getText().toString());
		tab.findViewById(R.id.main_tab_button_more).performClick();
		assertEquals(3, ((ListView) shown(tab, R.id.more_list_view)).getAdapter().getCount());

		// With no popup open, back asks to quit, and confirming finishes MainTab.
		tab.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		AlertDialog quit = latestDialog();
		assertEquals(app().getString(R.string.confirm_quit), shadowOf(quit).getMessage().toString());
		AppHarness.confirm(quit);
		assertTrue(tab.isFinishing());
	}

	@Test
	public void meizuChannelHidesTabBarAndMenuSwitchesTabs() {
		// The channel is read from the UMENG_CHANNEL meta-data, so it must be set before start.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
				.applicationInfo.metaData.putString("UMENG_CHANNEL", "MeiZu");
		MainTab tab = start();
		assertEquals(View.GONE, tab.findViewById(R.id.main_tab_bar).getVisibility());
		// PopupMenu is used here only to get a Menu instance to hand to the activity's menu
		// callbacks.
		Menu menu = new PopupMenu(tab, tab.findViewById(R.id.main_tab_bar)).getMenu();
		tab.onCreateOptionsMenu(menu);
		tab.onOptionsItemSelected(menu.findItem(R.id.tab_menu_more));
		// In this channel the more list has two rows, against three in the default layout.
		assertEquals(2, ((ListView) shown(tab, R.id.more_list_view)).getAdapter().getCount());
		tab.onPrepareOptionsMenu(menu);
		// After the more tab is chosen, onPrepareOptionsMenu gives its item the "on" icon.
		assertEquals(R.drawable.meizu_main_setting_on,
				shadowOf(menu.findItem(R.id.tab_menu_more).getIcon()).getCreatedFromResId());
	}

	@Test
	public void aboutShowsVersionLine() {
		MainTab tab = start();
		tab.findViewById(R.id.main_tab_button_more).performClick();
		AppHarness.touchRow(tab, R.id.more_list_view, 1);
		// Row 1 of the more list opens about. Its text is a label with a full-width colon,
		// followed by the version "1.0".
		assertEquals("版本：1.0", ((TextView) shown(tab, R.id.more_about_version_text)).getText().toString());
	}
}
