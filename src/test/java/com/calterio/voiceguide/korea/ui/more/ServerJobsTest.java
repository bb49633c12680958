/*
 * Exercises actions that go through the server: voting on a phrase, sending feedback, registering
 * an account, and the business calls for licences, the recommend plan and shares. The server data
 * holds one feedback reply for AppHarness.DEVICE and one share with id "5". Work that finishes in
 * the background is awaited with waitFor on a condition, not checked straight after the click.
 */
package com.calterio.voiceguide.korea.ui.more;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;

import com.calterio.voiceguide.korea.AppHarness;
import com.calterio.voiceguide.korea.Config;
import com.calterio.voiceguide.korea.R;
import com.calterio.voiceguide.korea.business.VoiceGuideBusiness;
import com.calterio.voiceguide.korea.data.db.Voice;
import com.calterio.voiceguide.korea.db.DBAdapter;
import com.calterio.voiceguide.korea.push.RequestPush;
import com.calterio.voiceguide.korea.service.api.ServiceImp;
import com.calterio.voiceguide.korea.ui.MainTab;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

	@Before
	public void setUp() throws Exception {
		AppHarness.setUp("{\"replies\":{\"" + AppHarness.DEVICE
				+ "\":[{\"msg_content\":\"谢谢您的反馈\",\"timestamp\":\"1765000000\"}]},"
				+ "\"shares\":{\"5\":{\"subject\":\"问路\",\"text\":\"地铁站\",\"lang_id\":\"2\","
				+ "\"lang_name\":\"韩语\",\"shareusercount\":\"3\"}}}");
	}

	@After
	public void tearDown() {
		AppHarness.tearDown();
	}

	/**
	 * The first three characters of uid name the sub-category, and the rest is the phrase's
	 * 1-based position in its list. For "8111", that is list "811", index 0. This relies on
	 * getVoiceList returning phrases in number order.
	 */
	private static String hotOf(String uid) {
		return new VoiceGuideBusiness().getVoiceList(uid.substring(0, 3)).get(Integer.parseInt(uid.substring(3)) - 1).getHot();
	}

	@Test
	public void voteMarksPhraseAndARefusedVoteChangesNothing() throws Exception {
		MainTab tab = start();
		clickRow(tab, R.id.official_cat_list_view, 0);
		touchRow(tab, R.id.official_cat_list_view, 0);
		// The first click on a phrase row shows its action buttons, so the vote button inside the
		// row can then be clicked.
		clickRow(tab, R.id.official_voice_list_view, 0);
		clickInRow(tab, R.id.official_voice_list_view, 0, R.id.official_voice_vote);
		// The vote finishes in the background; hot changes from its starting value to "1" once the
		// server accepts it.
		waitFor(() -> "1".equals(hotOf("8111")));
		assertEquals("true", app().getSharedPreferences("vote_state", 0).getString("8111", null));

		Voice again = new Voice("8111");
		again.setHot("0");
		// A second vote for the same phrase is refused by the server, and the refused vote leaves
		// the passed Voice's hot value as it was.
		new VoiceGuideBusiness().vote(app(), again);
		assertEquals("0", again.getHot());
	}

	@Test
	public void feedbackShowsHistoryRefusesEmptyAndSendsText() throws Exception {
		MainTab tab = start();
		tab.findViewById(R.id.main_tab_button_more).performClick();
		touchRow(tab, R.id.more_list_view, 0);
		ListView list = (ListView) shown(tab, R.id.more_feedback_list);
		// The history list fills in the background with the one reply from setUp.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

		shown(tab, R.id.more_feedback_submit).performClick();
		// An empty text is refused with a dialog before anything is sent.
		assertEquals("请输入反馈信息", shadowOf(latestDialog()).getMessage().toString());

		((EditText) shown(tab, R.id.more_feedback_text)).setText("地图不准");
		shown(tab, R.id.more_feedback_submit).performClick();
		// The submitted text is added to the list at once; the toast confirming the server's
		// answer comes later.
		assertEquals(2, list.getAdapter().getCount());
		waitFor(() -> "意见反馈已提交！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(app().getSharedPreferences("app_setting", 0).getLong("lastTime_feedback", 0) > 0);
		// Asks the server for this device's feedback directly, to confirm that the sent text
		// arrived.
		assertTrue(ServiceImp.getInstance().requestfeedback(new RequestPush(Config.DEVICE_ID, "voiceguidekorea",
				"1.0", "m", "feedback", 0L)).contains("地图不准"));

		// With no active network, submit shows noNetwork.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		shown(tab, R.id.more_feedback_submit).performClick();
		assertEquals(app().getString(R.string.noNetwork), shadowOf(latestDialog()).getMessage().toString());
	}

	/**
	 * Fills the three register fields and presses the register button; the field checks run on
	 * that press.
	 */
	private static void fill(MainTab tab, String email, String password, String confirm) {
		((EditText) shown(tab, R.id.record_register_email)).setText(email);
		((EditText) shown(tab, R.id.record_register_password)).setText(password);
		((EditText) shown(tab, R.id.record_register_confirmpassword)).setText(confirm);
		shown(tab, R.id.record_register_reg2).performClick();
	}

	@Test
	public void registerChecksFieldsThenServerCreatesOrRefuses() {
		MainTab tab = start();
		tab.findViewById(R.id.main_tab_button_more).performClick();
		touchRow(tab, R.id.more_list_view, 2);
		shown(tab, R.id.record_userlogin_register).performClick();

		fill(tab, "a@b.cn", "", "");
		assertEquals(app().getString(R.string.err_pleaseinputcompleteinfo), shadowOf(latestDialog()).getMessage().toString());
		fill(tab, "a@b.cn", "one", "two");
		assertEquals(app().getString(R.string.err_passwordnotsame), shadowOf(latestDialog()).getMessage().toString());
		// A password mismatch clears the password but keeps the email.
		assertEquals("", ((EditText) shown(tab, R.id.record_register_password)).getText().toString());
		assertEquals("a@b.cn", ((EditText) shown(tab, R.id.record_register_email)).getText().toString());

		fill(tab, "a@b.cn", "secret", "secret");
		waitFor(() -> app().getString(R.string.registok).equals(String.valueOf(shadowOf(latestDialog()).getMessage())));
		// A progress dialog is shown while the registration is sent.
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog));
		shown(tab, R.id.record_userlogin_register).performClick();
		fill(tab, "a@b.cn", "secret", "secret");
		// Registering the same email a second time is refused with the server's message.
		waitFor(() -> "该邮箱已注册".equals(String.valueOf(shadowOf(latestDialog()).getMessage())));
	}

	@Test
	public void businessCallsReachTheServer() throws Exception {
		AppHarness.startCover();
		VoiceGuideBusiness business = new VoiceGuideBusiness();
		DBAdapter db = new DBAdapter();
		db.openDb();
		ContentValues unpaid = new ContentValues();
		unpaid.put("avail", "0");
		// Package "8" is marked as not paid before the licence check.
		db.update("pkg", "uId='8'", unpaid);
		assertFalse(business.verifyLiscense("8", "ANY-KEY"));
		// A rejected key leaves avail at "0".
		assertEquals("0", db.selectString("pkg", "avail", "uId='8'"));
		db.closeDb();
		assertTrue(business.sendFeedback("好用").getRet());
		// Called for its effect only; nothing is checked.
		business.getKeycodes("13800000000");
		assertTrue(business.joinRecommendPlan("13800000000"));
		// Joining the plan with the same number a second time is refused.
		assertFalse(business.joinRecommendPlan("13800000000"));
		assertFalse(business.fillRecommenderPhonenumber("13900000000"));
		assertTrue(business.fillRecommenderPhonenumber("13800000000"));
		// Filling a number that never joined fails. A joined number succeeds once, and repeating
		// it fails.
		assertFalse(business.fillRecommenderPhonenumber("13800000000"));
		assertEquals("问路", business.getShareList().getShareList().get(0).getSubject());
	}
}
