/*
 * Checks VoiceGuideBusiness and the db record classes against the database that exists after
 * StartCover runs with empty server data "{}". The records present from start explain expected ids
 * that no test inserts: package "8", categories "81" to "83", phrases such as "8111" and the
 * language "韩语". Each test adds rows through the shared DBAdapter and checks the order and
 * filtering of the lists the business returns. The adapter is closed before the harness is torn
 * down.
 */
package com.calterio.voiceguide.korea.business;

import static com.calterio.voiceguide.korea.AppHarness.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.calterio.voiceguide.korea.AppHarness;
import com.calterio.voiceguide.korea.Config;
import com.calterio.voiceguide.korea.data.db.Cat;
import com.calterio.voiceguide.korea.data.db.Hot;
import com.calterio.voiceguide.korea.data.db.Lang;
import com.calterio.voiceguide.korea.data.db.Pkg;
import com.calterio.voiceguide.korea.data.db.Share;
import com.calterio.voiceguide.korea.data.db.Voice;
import com.calterio.voiceguide.korea.data.request.ShareListItem;
import com.calterio.voiceguide.korea.db.DBAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Local business rules, on the database the app creates at start. */
@RunWith(RobolectricTestRunner.class)
public class BusinessRulesTest {
	/**
	 * JUnit builds a new instance for every test, so each test gets its own business object and
	 * adapter.
	 */
	private final VoiceGuideBusiness business = new VoiceGuideBusiness();
	private final DBAdapter db = new DBAdapter();

	@Before
	public void setUp() throws Exception {
		AppHarness.setUp("{}");
		AppHarness.startCover();
		// The adapter is opened only after startCover, so that the database the cover creates
		// already exists when rows are inserted.
		db.openDb();
	}

	@After
	public void tearDown() {
		db.closeDb();
		AppHarness.tearDown();
	}

	/**
	 * pairs alternates column name and value. An odd count throws ArrayIndexOutOfBoundsException
	 * on the missing value. Every non-null value is stored through toString, so 5 goes in as "5",
	 * and a null value stays null.
	 */
	private void insert(String table, Object... pairs) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2) {
			values.put((String) pairs[i], pairs[i + 1] == null ? null : pairs[i + 1].toString());
		}
		db.insert(table, values);
	}

	/**
	 * Every package inserted here has cost "0" and download 0. The arguments are positional: uid,
	 * type, isInstalled, lasttime, isCommend.
	 */
	private void pkg(String uid, String type, String installed, String lasttime, String commend) {
		insert("pkg", "uId", uid, "type", type, "isInstalled", installed, "lasttime", lasttime,
				"isCommend", commend, "cost", "0", "download", 0);
	}

	/**
	 * Maps each item to its key: uId for Pkg, Cat and Voice, and name for Lang. Any other type
	 * falls through to the Voice cast and throws ClassCastException.
	 */
	private static <T> List<String> ids(List<T> items) {
		List<String> ids = new ArrayList<>();
		for (T item : items) {
			ids.add(item instanceof Pkg ? ((Pkg) item).getUId() : item instanceof Cat ? ((Cat) item).getUId()
					: item instanceof Lang ? ((Lang) item).getName() : ((Voice) item).getUId());
		}
		return ids;
	}

	@Test
	public void packageListsPutInstalledFirstThenNewest() {
		pkg("1", "1", "0", "300", "1");
		pkg("2", "1", "1", "100", "0");
		pkg("3", "2", "1", "200", "1");
		// Installed packages come first, then the rest. Trace: "8" leads, then installed "3"
		// (lasttime 200) and "2" (100), and only then uninstalled "1", even though its lasttime of
		// 300 is the newest.
		assertEquals(List.of("8", "3", "2", "1"), ids(business.getNewestPackageList()));
		// Type "1" rows only, so "2" and "1". The seeded "8" appears with the type-"2" rows on the
		// next line.
		assertEquals(List.of("2", "1"), ids(business.getChinaPackageList()));
		assertEquals(List.of("8", "3"), ids(business.getAbroadPackageList()));
		// Only isCommend "1" rows, plus the seeded "8". Here "1" (lasttime 300) is expected before
		// the installed "3" (200), so installed-first does not apply to this list.
		assertEquals(List.of("8", "1", "3"), ids(business.getCommendPackageList()));
	}

	@Test
	public void categoriesWithIconsAreTopLevelSortedByNumberAndTheRestSubCategories() {
		insert("cat", "uId", "9", "parentId", "8", "name", "天气", "icon", "x");
		// The new category "9" has an icon, so it joins the top level of "8". Ordering is numeric,
		// which puts 9 before 81; a string order would put "81" first.
		assertEquals(List.of("9", "81", "82", "83"), ids(business.getCatList("8")));
		assertEquals(List.of("811", "812"), ids(business.getSubCatList("81")));
		assertEquals(List.of("8211"), ids(business.getVoiceList("821")));
	}

	@Test
	public void rowsInsertOnTheirOpenHandlerDeleteAndLoadAllWithNoConditions() {
		Cat cat = new Cat("84");
		cat.setParentId("8");
		cat.openDb();
		assertTrue(cat.insert());
		cat.closeDb();
		Pkg pkg = new Pkg("9");
		pkg.setCost("0");
		pkg.openDb();
		assertTrue(pkg.insert());
		assertEquals(1, pkg.delete());
		pkg.closeDb();
		assertNull(Pkg.loadFromDb("9"));
		assertEquals(ids(Cat.loadAllFromDb(null)), ids(Cat.loadAllFromDb(new ArrayList<>())));
	}

	@Test
	public void languagesDropChineseAndKeepOnlyLanguageTwoOfTypeTwo() {
		insert("lang", "id", "3", "type", "2", "name", "日语");
		insert("lang", "id", "4", "type", "1", "name", "英语");
		// "日语" has type "2" but id "3", so it is dropped, while "英语" (type "1") is kept after the
		// seeded "韩语".
		assertEquals(List.of("韩语", "英语"), ids(business.getLangList()));
	}

	@Test
	public void searchMatchesOriginalTextWithinThePackage() {
		List<Voice> found = business.getSearchVoiceList("2", "地铁");
		assertEquals(List.of("8211"), ids(found));
		// The search result carries the same voice bytes that loading "8211" directly gives.
		assertArrayEquals(new Voice("8211").getVoice(), found.get(0).getVoice());
		// An empty keyword matches every phrase under "2", six of them; "3" matches none.
		assertEquals(6, business.getSearchVoiceList("2", "").size());
		assertEquals(0, business.getSearchVoiceList("3", "").size());
		assertEquals("韩国语音导游", business.getPkg("8").getName());
		// An unknown id, including one with a quote in it, gives a Pkg with a null name rather
		// than null or an exception.
		assertNull(business.getPkg("O'Neil").getName());
	}

	@Test
	public void hotListSortsTypeZeroByFavouritesAndTheVoteRankingByVotes() {
		insert("hot", "uId", "h1", "langid", "2", "vote", 5, "fav", 1, "hottype", 0);
		insert("hot", "uId", "h2", "langid", "2", "vote", 1, "fav", 9, "hottype", 1);
		insert("hot", "uId", "h3", "langid", "2", "vote", 3, "fav", 4, "hottype", 0);
		List<String> byVotes = new ArrayList<>();
		for (Hot hot : business.getHotList(1)) {
			byVotes.add(hot.getUId());
		}
		// Every row is in the list for hottype 1, including the two rows of hottype 0, ordered by
		// vote: 5, 3, 1.
		assertEquals(List.of("h1", "h3", "h2"), byVotes);
		List<String> byFavs = new ArrayList<>();
		for (Hot hot : business.getHotList(0)) {
			byFavs.add(hot.getUId() + "韩语".equals(hot.getLangText()));
		}
		// The hottype-0 list also holds all three rows, ordered by fav: 9, 4, 1. Each row's langid
		// "2" maps to the text "韩语".
		assertEquals(List.of("h2true", "h3true", "h1true"), byFavs);
	}

	@Test
	public void adInfoNeedsBothTextAndUrl() {
		business.saveAdInfo(app(), "首尔打折", "http://127.0.0.1/ad");
		assertArrayEquals(new String[] { "首尔打折", "http://127.0.0.1/ad" }, business.loadAdInfo(app()));
		// An empty text or an empty url makes loadAdInfo return null instead of the pair.
		business.saveAdInfo(app(), "", "http://127.0.0.1/ad");
		assertNull(business.loadAdInfo(app()));
		business.saveAdInfo(app(), "首尔打折", "");
		assertNull(business.loadAdInfo(app()));
	}

	@Test
	public void sharesAreKeptPerOwnerWithTheirVoice() throws Exception {
		File recorded = File.createTempFile("voice", ".amr");
		Files.write(recorded.toPath(), new byte[] { 1, 2, 3 });
		ShareListItem item = new ShareListItem();
		item.setSubject("问路");
		item.setText("地铁站");
		item.setShareUserCount("0");
		// Config.Uid is static and is read at each Share call, so it must be set before each call.
		// It is left as "7" when the test ends.
		Config.Uid = "7";
		new Share().addShareItem(item, recorded);
		Config.Uid = "8";
		assertEquals(0, new Share().getShareList().size());
		Config.Uid = "7";
		List<ShareListItem> mine = new Share().getShareList();
		assertEquals(1, mine.size());
		assertEquals("地铁站", mine.get(0).getText());
		assertArrayEquals(new byte[] { 1, 2, 3 }, new Share().getItemVoice(mine.get(0)));
	}
}
