/*
 * Lists the voices of one category; clicking a row plays its audio and opens that row's action bar
 * (vote, favourite, Weibo, Renren, QQ). selectedItemIndex is the only selection state: getView
 * shows actions only on that row, and onClick acts on the voice at that index. Vote runs on a
 * background thread and redraws through handler, while favourite and unfavourite run on the UI
 * thread. Config.VOICE_PANEL points here so the back key can close the action bar with
 * removePopUp.
 */
package com.calterio.voiceguide.korea.ui.official;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.calterio.voiceguide.korea.Config;
import com.calterio.voiceguide.korea.R;
import com.calterio.voiceguide.korea.business.VoiceGuideBusiness;
import com.calterio.voiceguide.korea.data.db.Cat;
import com.calterio.voiceguide.korea.data.db.Pkg;
import com.calterio.voiceguide.korea.data.db.Voice;
import com.calterio.voiceguide.korea.ui.MainTab;
import com.calterio.voiceguide.korea.ui.ViewElement;
import com.calterio.voiceguide.korea.ui.share.FeedToRenrenPanel;
import com.calterio.voiceguide.korea.ui.share.ShareToQQPanel;
import com.calterio.voiceguide.korea.ui.share.ShareToWeiboPanel;
import com.renren.api.connect.android.Renren;
import com.tencent.tauth.TencentOpenAPI;
import com.weibo.net.Weibo;

import java.util.ArrayList;

/**
 * 语音列表面板：点击一行播放语音并展开操作（顶、收藏、分享）。
 */
public class VoicePanel extends ViewElement implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	/**
	 * Passed to the share panels together with the selected voice, while CatPanel passes
	 * SHARE_PACKAGE with no voice.
	 */
	private static final int SHARE_VOICE = 2;

	protected TextView title;
	protected Button back;
	protected VoiceGuideBusiness business;
	protected ListView voiceList;
	/**
	 * Also read by subclasses; onInit creates it, so it is null until onInit has run.
	 */
	protected VoiceListAdapter<Voice> adapter;
	/**
	 * 展开操作的行，-1表示没有。
	 */
	protected int selectedItemIndex = -1;
	protected int mStyle;
	protected Cat parentCat;
	protected Pkg pkg;
	private final Handler handler = new Handler();

	public VoicePanel(Activity context, int layoutId, ViewAnimator contentPanel, Cat parentCat,
			Pkg pkg, Object data) {
		super(context, layoutId, contentPanel);
		// parentCat and pkg are stored before setData and onInit, so an onInit override can
		// already use them.
		this.parentCat = parentCat;
		this.pkg = pkg;
		setData(data);
		onInit();
		// Registers the panel as the last one created, replacing any earlier VoicePanel in Config.
		Config.VOICE_PANEL = this;
	}

	protected void onInit() {
		title = (TextView) titleView.findViewById(R.id.official_voice_title_text);
		title.setText(parentCat.getName());
		back = (Button) titleView.findViewById(R.id.official_voice_back);
		back.setOnClickListener(this);

		business = new VoiceGuideBusiness();
		voiceList = (ListView) view.findViewById(R.id.official_voice_list_view);
		// Loads the voices for this category's UId once, and the list is not reloaded later in
		// this class.
		adapter = new VoiceListAdapter<Voice>(context, business.getVoiceList(parentCat.getUId()));
		voiceList.setAdapter(adapter);
		voiceList.setOnItemClickListener(this);
	}

	/**
	 * 关闭展开的操作。
	 * @return true：有操作被关闭
	 */
	public boolean removePopUp() {
		// Resetting to -1 and redrawing hides the open action bar; when none is open, nothing is
		// redrawn.
		if (selectedItemIndex == -1) {
			return false;
		}
		selectedItemIndex = -1;
		adapter.notifyDataSetChanged();
		return true;
	}

	/**
	 * 取消收藏
	 */
	public void removeFavListItem(Voice voice) {
		// Changes the in-memory flag first, so the redraw shows the collect label at once, then
		// writes the same value to the voice's row between openDb and closeDb.
		voice.setCollection(Voice.FALSE);
		voice.openDb();
		ContentValues cv = new ContentValues();
		cv.put("collection", Voice.FALSE);
		voice.update(cv);
		voice.closeDb();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
		// The selection is set before playback, so the action bar shows even when playVoice fails,
		// since its errors are only printed.
		selectedItemIndex = position;
		adapter.notifyDataSetChanged();
		try {
			business.playVoice(context, adapter.getItem(position));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Back is the only click that needs no selected voice, so it returns before
		// selectedItemIndex is read.
		if (v == back) {
			contentPanel.showPrevious();
			contentPanel.removeView(view);
			invokeOnShowingListener();
			return;
		}
		// Every action button acts on the selected voice, not the row it sits in; this matches
		// only because getView shows the action bar on the selected row alone.
		final Voice voice = adapter.getItem(selectedItemIndex);
		String content = voice.getOriginal() + " " + voice.getTranslation();
		ViewElement sharePanel = null;
		switch (v.getId()) {
		case R.id.official_voice_vote:
			// The vote goes to the server, so it runs off the UI thread; the redraw is posted back
			// whether or not it worked.
			new Thread() {
				public void run() {
					try {
						business.vote(context, voice);
					} catch (Exception e) {
						e.printStackTrace();
					}
					handler.post(new Runnable() {
						public void run() {
							adapter.notifyDataSetChanged();
						}
					});
				}
			}.start();
			break;
		case R.id.official_voice_fav:
			// The favourite button toggles: a voice already collected is unfavourited locally, and
			// any other voice is sent to business.fav.
			if (Voice.TRUE.equals(voice.getCollection())) {
				removeFavListItem(voice);
			} else {
				try {
					business.fav(context, voice);
				} catch (Exception e) {
					e.printStackTrace();
				}
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.official_voice_weibo:
			sharePanel = new ShareToWeiboPanel(context, R.layout.view_more_sharetoweibo, contentPanel,
					Weibo.getInstance(), content, SHARE_VOICE, voice, false, pkg);
			break;
		case R.id.official_voice_renren:
			sharePanel = new FeedToRenrenPanel(context, R.layout.view_more_feedtorenren, contentPanel,
					Renren.getInstance(), content, SHARE_VOICE, voice, false, pkg);
			break;
		case R.id.official_voice_qq:
			sharePanel = new ShareToQQPanel(context, R.layout.view_more_sharetoqq, contentPanel,
					TencentOpenAPI.getAccessToken(), TencentOpenAPI.getOpenId(), content, SHARE_VOICE,
					voice, pkg);
			break;
		}
		// Only the three share cases set sharePanel, so vote, favourite and unknown ids push no
		// panel.
		if (sharePanel != null) {
			contentPanel.addView(sharePanel.getView(), MainTab.LayoutParamsFillParent);
			contentPanel.showNext();
		}
	}

	protected class VoiceListAdapter<E extends Voice> extends AbstractListAdapter<E> {
		/**
		 * These buttons get this panel as their click listener; onClick tells them apart by view
		 * id.
		 */
		private final int[] actions = { R.id.official_voice_vote, R.id.official_voice_fav,
				R.id.official_voice_weibo, R.id.official_voice_renren, R.id.official_voice_qq };

		public VoiceListAdapter(Context context, ArrayList<E> dataList) {
			super(context, dataList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Voice voice = list.get(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.official_voice_list_item, parent, false);
				// Listeners are attached only when a row is inflated; a reused row keeps the ones
				// it already has.
				for (int action : actions) {
					convertView.findViewById(action).setOnClickListener(VoicePanel.this);
				}
			}
			((TextView) convertView.findViewById(R.id.official_voice_list_item_original)).setText(voice.getOriginal());
			((TextView) convertView.findViewById(R.id.official_voice_list_item_translation)).setText(voice.getTranslation());
			((Button) convertView.findViewById(R.id.official_voice_vote)).setText(Voice.TRUE.equals(voice.getHot()) ? "已顶" : "顶");
			((Button) convertView.findViewById(R.id.official_voice_fav)).setText(Voice.TRUE.equals(voice.getCollection()) ? "取消收藏" : "收藏");
			// With no row selected (-1), every row's action bar is hidden.
			convertView.findViewById(R.id.official_voice_actions).setVisibility(
					position == selectedItemIndex ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
