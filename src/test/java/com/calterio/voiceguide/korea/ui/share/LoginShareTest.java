/*
 * Robolectric tests drive the running MainTab through its sign-in panel and its share screens.
 * They check what the UI shows, the "app_setting" and "pkgshare" preferences, Config.Uid and each
 * phrase's hot count. setUp builds the harness and starts a new tab for every test, and the
 * helpers signIn and openFirstPhrase reach the login panel and a phrase's actions the way a user
 * would. A share succeeds only for the service that was signed into, because the Weibo, Renren and
 * Tencent classes here accept a post only with the token their authorize set; any other share ends
 * with the "分享失败" toast.
 */
package com.calterio.voiceguide.korea.ui.share;

import static com.calterio.voiceguide.korea.AppHarness.app;
import static com.calterio.voiceguide.korea.AppHarness.clickInRow;
import static com.calterio.voiceguide.korea.AppHarness.clickRow;
import static com.calterio.voiceguide.korea.AppHarness.latestDialog;
import static com.calterio.voiceguide.korea.AppHarness.shown;
import static com.calterio.voiceguide.korea.AppHarness.start;
import static com.calterio.voiceguide.korea.AppHarness.touchRow;
import static com.calterio.voiceguide.korea.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calterio.voiceguide.korea.AppHarness;
import com.calterio.voiceguide.korea.Config;
import com.calterio.voiceguide.korea.R;
import com.calterio.voiceguide.korea.data.db.Voice;
import com.calterio.voiceguide.korea.ui.MainTab;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginShareTest {
	/**
	 * The tab under test; every view lookup and click goes through it, and setUp replaces it
	 * before each test.
	 */
	private MainTab tab;

	@Before
	public void setUp() throws Exception {
		// The harness must be set up before start() launches the tab.
		AppHarness.setUp("{}");
		tab = start();
	}

	@After
	public void tearDown() {
		AppHarness.tearDown();
	}

	/**
	 * The preferences where the app keeps the login flag and uid; mode 0 is private.
	 */
	private SharedPreferences settings() {
		return app().getSharedPreferences("app_setting", 0);
	}

	/** More tab, login item, sign in through the given service's button. */
	private void signIn(int service) {
		tab.findViewById(R.id.main_tab_button_more).performClick();
		touchRow(tab, R.id.more_list_view, 2);
		shown(tab, service).performClick();
		// Returns only once the success panel is visible, so callers see the signed-in state.
		waitFor(() -> shown(tab, R.id.record_userlogin_success).getVisibility() == View.VISIBLE);
	}

	/** The official tab's first phrase, its actions open. */
	private Voice openFirstPhrase() {
		tab.findViewById(R.id.main_tab_button_official).performClick();
		clickRow(tab, R.id.official_cat_list_view, 0);
		touchRow(tab, R.id.official_cat_list_view, 0);
		clickRow(tab, R.id.official_voice_list_view, 0);
		// The adapter's own Voice is returned, so a test can read its hot count after the app
		// changes it.
		return (Voice) ((ListView) shown(tab, R.id.official_voice_list_view)).getAdapter().getItem(0);
	}

	@Test
	public void signInShowsNameKeepsItAndLogoutClearsIt() {
		signIn(R.id.record_userlogin_weibo);
		// The name that the Weibo class's getUserName returns.
		assertEquals("微博用户", ((TextView) shown(tab, R.id.record_userlogin_name)).getText().toString());
		// Default false, so this passes only if the flag was written true.
		assertTrue(settings().getBoolean("isLogin", false));
		String uid = settings().getString("loginUid", null);
		// Config.Uid is static and must match the stored uid.
		assertEquals(uid, Config.Uid);

		// Leaving and reopening the login row must keep the signed-in panel and name.
		shown(tab, R.id.more_back).performClick();
		touchRow(tab, R.id.more_list_view, 2);
		assertEquals(View.VISIBLE, shown(tab, R.id.record_userlogin_success).getVisibility());
		assertEquals("微博用户", ((TextView) shown(tab, R.id.record_userlogin_name)).getText().toString());

		shown(tab, R.id.record_userlogin_logout).performClick();
		assertEquals(View.VISIBLE, shown(tab, R.id.record_userlogin_choices).getVisibility());
		// Default true, so the flag must be written false, not merely left out.
		assertFalse(settings().getBoolean("isLogin", true));
		assertNull(Config.Uid);
	}

	@Test
	public void registerEntryOpensRegisterPanel() {
		tab.findViewById(R.id.main_tab_button_more).performClick();
		touchRow(tab, R.id.more_list_view, 2);
		shown(tab, R.id.record_userlogin_register).performClick();
		shown(tab, R.id.record_register_email);
		shown(tab, R.id.record_register_back).performClick();
		shown(tab, R.id.record_userlogin_weibo);
	}

	@Test
	public void sharingAPhraseSignedInPostsMarksItAndCloses() {
		signIn(R.id.record_userlogin_weibo);
		Voice voice = openFirstPhrase();
		clickInRow(tab, R.id.official_voice_list_view, 0, R.id.official_voice_weibo);
		// The Weibo editor opens filled with the phrase text.
		assertEquals("你好 안녕하세요", ((EditText) shown(tab, R.id.more_sharetoweibo_text)).getText().toString());
		shown(tab, R.id.more_sharetoweibo_share).performClick();
		waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		// The not-signed-in test shows an unshared phrase at "0", so a Weibo share takes it to
		// "4"; the Renren test below gives "2".
		assertEquals("4", voice.getHot());
		// After a successful share the screen returns to the phrase list.
		shown(tab, R.id.official_voice_list_view);
	}

	@Test
	public void renrenShareSignedInMarksPhraseAndReturnsToItsList() {
		signIn(R.id.record_userlogin_renren);
		Voice voice = openFirstPhrase();
		clickInRow(tab, R.id.official_voice_list_view, 0, R.id.official_voice_renren);
		shown(tab, R.id.more_feedtorenren_share).performClick();
		waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2", voice.getHot());
		shown(tab, R.id.official_voice_list_view);
	}

	@Test
	public void sharingNotSignedInFailsAndMarksNothing() {
		Voice voice = openFirstPhrase();
		// No sign-in here, so TencentOpenAPI.addShare finds no token and calls onFail.
		clickInRow(tab, R.id.official_voice_list_view, 0, R.id.official_voice_qq);
		shown(tab, R.id.more_sharetoqq_share).performClick();
		waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", voice.getHot());

		shown(tab, R.id.more_back).performClick();
		clickInRow(tab, R.id.official_voice_list_view, 0, R.id.official_voice_weibo);
		// Weibo.request throws without a token, which ends in the same failure toast.
		shown(tab, R.id.more_sharetoweibo_share).performClick();
		waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", voice.getHot());
		// On failure the Weibo editor stays open, unlike after a success.
		shown(tab, R.id.more_sharetoweibo_text);
	}

	@Test
	public void tooLongShareTextShowsDialog() {
		openFirstPhrase();
		clickInRow(tab, R.id.official_voice_list_view, 0, R.id.official_voice_weibo);
		((EditText) shown(tab, R.id.more_sharetoweibo_text)).setText(new String(new char[150]).replace('\0', '长'));
		shown(tab, R.id.more_sharetoweibo_share).performClick();
		assertEquals("分享信息不能超过140个字符", shadowOf(latestDialog()).getMessage().toString());
	}

	@Test
	public void sharingThePackageStepsItsShareState() {
		shown(tab, R.id.official_cat_share).performClick();
		shown(tab, R.id.official_cat_share_weibo).performClick();
		shown(tab, R.id.more_sharetoweibo_share).performClick();
		waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
		SharedPreferences pkgshare = app().getSharedPreferences("pkgshare", 0);
		// A failed share leaves no entry for the package.
		assertFalse(pkgshare.contains("韩国语音导游"));
		shown(tab, R.id.more_back).performClick();

		signIn(R.id.record_userlogin_weibo);
		// signIn ends on the More tab, so the official tab is reopened.
		tab.findViewById(R.id.main_tab_button_official).performClick();
		shown(tab, R.id.official_cat_share).performClick();
		shown(tab, R.id.official_cat_share_weibo).performClick();
		shown(tab, R.id.more_sharetoweibo_share).performClick();
		waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful share stores 1 under the package's name.
		assertEquals(1, pkgshare.getInt("韩国语音导游", 0));

		shown(tab, R.id.official_cat_share).performClick();
		shown(tab, R.id.official_cat_share_renren).performClick();
		shown(tab, R.id.more_feedtorenren_share).performClick();
		// Only Weibo is signed in, so the Renren share fails and the count stays 1.
		waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, pkgshare.getInt("韩国语音导游", 0));
	}
}
