/*
 * Shows the user's favorite voices in a list built on the VoicePanel layout, and removes an item
 * by clearing its collection flag in the database. onInit sets the title, hides the back button
 * and fills the list from VoiceGuideBusiness.getFavoriteVoiceList. removeFavListItem writes to one
 * of two databases, depending on the voice's hot value, then calls updateListView, which runs the
 * same query again and swaps in a new adapter.
 */
package com.calterio.voiceguide.korea.ui.fav;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.calterio.voiceguide.korea.R;
import com.calterio.voiceguide.korea.business.VoiceGuideBusiness;
import com.calterio.voiceguide.korea.data.db.Cat;
import com.calterio.voiceguide.korea.data.db.Voice;
import com.calterio.voiceguide.korea.db.DBAdapter;
import com.calterio.voiceguide.korea.ui.official.VoicePanel;

import java.util.ArrayList;

/**
 * 收藏界面
 */
public final class FavlistPanel extends VoicePanel {

	public FavlistPanel(Activity context, int layoutId,
			ViewAnimator contentPanel, Cat parentCat) {
		super(context, layoutId, contentPanel, parentCat, null, null);
		mStyle = 1;
	}

	@Override
	protected void onInit() {
		Log.e("Mian", "==============fav");
		title = (TextView) titleView.findViewById(R.id.official_voice_title_text);
		title.setText(context.getString(R.string.myfavorite));
		back = (Button) titleView.findViewById(R.id.official_voice_back);
		// With the back button gone, the title bar gives no way to leave this panel.
		back.setVisibility(View.GONE);

		business = new VoiceGuideBusiness();

		voiceList = (ListView) view
				.findViewById(R.id.official_voice_list_view);
		ArrayList<Voice> tempList = business.getFavoriteVoiceList();

		// If the query returns null, no adapter is set and the list stays empty, but the click
		// listener below is still attached.
		if (tempList != null) {
			adapter = new VoiceListAdapter<Voice>(context,
					tempList);
			voiceList.setAdapter(adapter);

		}

		voiceList.setOnItemClickListener(this);
		
	}

	/**
	 * 删除收藏后删除收藏列表里的该项
	 */
	@Override
	public void removeFavListItem(Voice voice) {
		//如果是本地景点，则改本地库的voice表；否则通过DBAdapter改voice表
		if(voice.getHot() !=null && voice.getHot().equals("6")){
			// The local database is opened for this one update and closed right after it, and the
			// list is reloaded whatever number of rows changed.
			SQLiteDatabase localismdb = SQLiteDatabase.openDatabase("/sdcard/mfo/voiceguide_korea/localism", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			ContentValues v = new ContentValues();
			v.put("uId", voice.getUId());
			v.put("collection", Voice.FALSE);
			// Setting collection to Voice.FALSE is what takes the voice out of the favorites
			// query, and uId is matched against the same value it is set to.
			localismdb.update("voice", v, "uId=?", new String[] { voice.getUId() });
			localismdb.close();
			updateListView();
		}else{
			String table = "voice";

			int result = 0;
			DBAdapter adapter = new DBAdapter();
			adapter.openDb();
			ContentValues value = new ContentValues();
			value.put("uId", voice.getUId());
			value.put("collection", Voice.FALSE);

			// update returns the number of rows changed, so an unknown uId gives 0 and leaves the
			// shown list as it is.
			result = adapter.update(table, "uId='" + voice.getUId() + "'",
					value);

			if (adapter != null) {
				adapter.closeDb();
			}
			if (result > 0) {
				updateListView();
			}
		}
	}
	
	private void updateListView() {
		// The selection is reset because positions shift in the reloaded list; removing item 2 of
		// 5 moves items 3 to 5 up by one.
		selectedItemIndex = -1;
		ArrayList<Voice> tempList = business.getFavoriteVoiceList();

		// A null result keeps the old adapter, so the removed voice stays on screen until the next
		// reload.
		if (tempList != null) {
			adapter = new VoiceListAdapter<Voice>(context,
					tempList);
			voiceList.setAdapter(adapter);
		}
	}
}
