/*
 * Drives the app along one fixed path and prints what each screen shows: the official categories,
 * the first category, its first sub-category, the first phrase, then the favourites tab, the more
 * tab and the about row. Each print writes the panel's title and then every row of its list, with
 * the row's visible texts joined. The steps must run in this order, because each clickRow or
 * touchRow acts on the list that the step before it left on screen.
 */
package com.calterio.voiceguide.korea;

import static com.calterio.voiceguide.korea.AppHarness.clickRow;
import static com.calterio.voiceguide.korea.AppHarness.shown;
import static com.calterio.voiceguide.korea.AppHarness.touchRow;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calterio.voiceguide.korea.ui.MainTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * README's start command: runs the app from StartCover under Robolectric, with the server
 * replacement from stubs/ on loopback, and prints what its screens show.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

	@Test
	public void run() throws Exception {
		// The path is relative to the working directory, so the run must start from the project
		// root. If the file is not there, Files.readAllBytes throws before the app starts.
		AppHarness.setUp(new String(Files.readAllBytes(Paths.get("stubs/server-data.json")), StandardCharsets.UTF_8));
		MainTab tab = AppHarness.start();
		print(tab, "官方", R.id.official_cat_title_text, R.id.official_cat_list_view);
		clickRow(tab, R.id.official_cat_list_view, 0);
		print(tab, "分类", R.id.official_cat_title_text, R.id.official_cat_list_view);
		touchRow(tab, R.id.official_cat_list_view, 0);
		print(tab, "语音", R.id.official_voice_title_text, R.id.official_voice_list_view);
		clickRow(tab, R.id.official_voice_list_view, 0);
		// Nothing is checked here. The tapped phrase's audio is written to this cache file, as
		// OfficialTest confirms, and the line only names the file.
		System.out.println("  播放: " + Config.APP_DIR + "/cache/music.cache");
		tab.findViewById(R.id.main_tab_button_fav).performClick();
		print(tab, "收藏", R.id.official_voice_title_text, R.id.official_voice_list_view);
		tab.findViewById(R.id.main_tab_button_more).performClick();
		print(tab, "更多", R.id.more_title_text, R.id.more_list_view);
		// Row 1 of the more list opens the about panel, which holds the version text read on the
		// next line.
		touchRow(tab, R.id.more_list_view, 1);
		System.out.println("  " + ((TextView) shown(tab, R.id.more_about_version_text)).getText());
		AppHarness.tearDown();
	}

	/**
	 * The title is printed first, then one line per adapter row. A null adapter prints the title
	 * and no rows. getView is called with a null convertView, so every row is built fresh,
	 * including rows that are not laid out on screen.
	 */
	private static void print(Activity tab, String screen, int titleId, int listId) {
		System.out.println("[" + screen + "] " + ((TextView) shown(tab, titleId)).getText());
		ListView list = (ListView) shown(tab, listId);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			System.out.println("  " + texts(adapter.getView(i, null, list)));
		}
	}

	/**
	 * Flattens a row depth-first into its visible texts. A view that is INVISIBLE or GONE
	 * contributes nothing, and neither does anything under it. A TextView, which includes Button
	 * and EditText, returns its text plus a trailing space without looking inside. Any other view
	 * that is not a ViewGroup yields "". For example, a row whose only visible text is "你好", next
	 * to a GONE action group, gives "你好 ".
	 */
	private static String texts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			return ((TextView) view).getText() + " ";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			sb.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return sb.toString();
	}
}
