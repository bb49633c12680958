/*
 * Covers browsing the official categories, playing a phrase's voice, and favourites. The
 * MediaPlayer create listener is installed before MainTab starts, so every player the app creates
 * is recorded in players, in the order it was created. Phrase ids follow the category tree: "8112"
 * is the second phrase under sub-category "811".
 */
package com.calterio.voiceguide.korea.ui.official;

import static com.calterio.voiceguide.korea.AppHarness.clickInRow;
import static com.calterio.voiceguide.korea.AppHarness.clickRow;
import static com.calterio.voiceguide.korea.AppHarness.shown;
import static com.calterio.voiceguide.korea.AppHarness.start;
import static com.calterio.voiceguide.korea.AppHarness.touchRow;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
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
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OfficialTest {
	/**
	 * One shadow is recorded per MediaPlayer the app creates; an empty list means nothing was
	 * played.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<>();
	private MainTab tab;

	@Before
	public void setUp() throws Exception {
		AppHarness.setUp("{}");
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		tab = start();
	}

	@After
	public void tearDown() {
		AppHarness.tearDown();
	}

	private String title(int id) {
		return ((TextView) shown(tab, id)).getText().toString();
	}

	/** Opens category 0, sub-category {@code sub}: the phrase list. */
	private void openPhrases(int sub) {
		// clickRow opens top-level category 0, and touchRow then opens sub-category sub within it.
		clickRow(tab, R.id.official_cat_list_view, 0);
		touchRow(tab, R.id.official_cat_list_view, sub);
	}

	@Test
	public void categoriesLeadToSubCategoriesAndPhrasesAndBack() {
		clickRow(tab, R.id.official_cat_list_view, 0);
		// Category 0 is "问候", with two sub-categories.
		assertEquals("问候", title(R.id.official_cat_title_text));
		assertEquals(2, ((ListView) shown(tab, R.id.official_cat_list_view)).getAdapter().getCount());
		touchRow(tab, R.id.official_cat_list_view, 1);
		// Sub-category 1 is "感谢道歉", with two phrases.
		assertEquals("感谢道歉", title(R.id.official_voice_title_text));
		assertEquals(2, ((ListView) shown(tab, R.id.official_voice_list_view)).getAdapter().getCount());

		shown(tab, R.id.official_voice_back).performClick();
		assertEquals("问候", title(R.id.official_cat_title_text));
		// Each back button goes up one level, ending at the top-level title.
		shown(tab, R.id.official_cat_back).performClick();
		assertEquals("韩国语音导游", title(R.id.official_cat_title_text));
	}

	@Test
	public void tappingPhrasePlaysItsVoiceAndReleasesOnCompletion() throws Exception {
		openPhrases(0);
		clickRow(tab, R.id.official_voice_list_view, 0);
		assertEquals(1, players.size());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		// The cache file holds exactly the voice bytes of "8111".
		assertArrayEquals(new Voice("8111").getVoice(),
				Files.readAllBytes(new File(Config.APP_DIR, "cache/music.cache").toPath()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Two seconds of main-looper time let playback complete, after which the player is
		// released (END).
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
		assertTrue(Config.VOICE_PANEL.removePopUp());
	}

	@Test
	public void phraseWithoutVoicePlaysNothing() {
		openPhrases(1);
		clickRow(tab, R.id.official_voice_list_view, 1);
		// The second phrase of sub-category 1 has no voice, so no player is created, yet its
		// action row is still shown.
		assertEquals(0, players.size());
		assertEquals(View.VISIBLE, ((ListView) shown(tab, R.id.official_voice_list_view))
				.getChildAt(1).findViewById(R.id.official_voice_actions).getVisibility());
	}

	@Test
	public void favouriteShowsInFavTabAndUnfavouriteThereRemovesIt() {
		openPhrases(0);
		clickRow(tab, R.id.official_voice_list_view, 1);
		clickInRow(tab, R.id.official_voice_list_view, 1, R.id.official_voice_fav);
		// The first click shows the row's actions, and the fav button then sets collection to "1".
		assertEquals("1", collectionOf("8112"));

		tab.findViewById(R.id.main_tab_button_fav).performClick();
		ListView favs = (ListView) shown(tab, R.id.official_voice_list_view);
		assertEquals(1, favs.getAdapter().getCount());
		clickRow(tab, R.id.official_voice_list_view, 0);
		clickInRow(tab, R.id.official_voice_list_view, 0, R.id.official_voice_fav);
		assertEquals("0", collectionOf("8112"));
		// Unfavouriting from the favourites tab sets collection to "0" and removes the row from
		// that list.
		assertEquals(0, ((ListView) shown(tab, R.id.official_voice_list_view)).getAdapter().getCount());
	}

	@Test
	public void unfavouriteInPhraseListClearsCollection() {
		openPhrases(0);
		clickRow(tab, R.id.official_voice_list_view, 0);
		clickInRow(tab, R.id.official_voice_list_view, 0, R.id.official_voice_fav);
		clickInRow(tab, R.id.official_voice_list_view, 0, R.id.official_voice_fav);
		// Two fav presses toggle collection back to "0" and the button label back to "收藏".
		assertEquals("0", collectionOf("8111"));
		assertEquals("收藏", ((TextView) ((ListView) shown(tab, R.id.official_voice_list_view))
				.getChildAt(0).findViewById(R.id.official_voice_fav)).getText().toString());
	}

	/**
	 * Scans the list named by the first three characters of uid. It throws AssertionError with the
	 * uid if the phrase is not in that list.
	 */
	static String collectionOf(String uid) {
		for (Voice v : new com.calterio.voiceguide.korea.business.VoiceGuideBusiness().getVoiceList(uid.substring(0, 3))) {
			if (v.getUId().equals(uid)) {
				return v.getCollection();
			}
		}
		throw new AssertionError(uid);
	}
}
