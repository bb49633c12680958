/*
 * Lists the first-level categories of one package and opens a SubCatPanel for the row that is
 * clicked. A title button toggles Weibo and Renren share choices, and removePopUp closes them;
 * Config.CAT_PANEL points here so the back key can call it. When the subcategory panel is closed,
 * this panel's onShowing runs and makes the row that was clicked fade.
 */
package com.calterio.voiceguide.korea.ui.official;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.calterio.voiceguide.korea.Config;
import com.calterio.voiceguide.korea.R;
import com.calterio.voiceguide.korea.business.VoiceGuideBusiness;
import com.calterio.voiceguide.korea.data.db.Cat;
import com.calterio.voiceguide.korea.data.db.Pkg;
import com.calterio.voiceguide.korea.ui.AnimHandler;
import com.calterio.voiceguide.korea.ui.MainTab;
import com.calterio.voiceguide.korea.ui.ViewElement;
import com.calterio.voiceguide.korea.ui.share.FeedToRenrenPanel;
import com.calterio.voiceguide.korea.ui.share.ShareToWeiboPanel;
import com.calterio.voiceguide.korea.utility.helper.ImageHelper;
import com.renren.api.connect.android.Renren;
import com.weibo.net.Weibo;

import java.util.ArrayList;

/**
 * 一级分类面板：列出语音包下的分类，点击进入二级分类。
 */
public class CatPanel extends ViewElement implements View.OnClickListener,
		AdapterView.OnItemClickListener, ViewElement.OnShowingListener {
	/**
	 * Passed to the share panels with pkg and a null voice, while VoicePanel passes SHARE_VOICE
	 * with the voice.
	 */
	private static final int SHARE_PACKAGE = 1;

	private VoiceGuideBusiness business;
	private Pkg pkg;
	private ListView list;
	private CatListAdapter adapter;
	private Button share, shareWeibo, shareRenren;
	private View shareChoice;
	/**
	 * The row view that opened the subcategory panel, kept so onShowing knows which row to
	 * animate; null until a row is clicked.
	 */
	private View selectedItemView;

	public CatPanel(Activity context, int layoutId, ViewAnimator contentPanel, String pkgId) {
		super(context, layoutId, contentPanel);
		business = new VoiceGuideBusiness();
		// getPkg must find pkgId, because pkg.getName() is called on the result at once.
		pkg = business.getPkg(pkgId);

		TextView title = (TextView) titleView.findViewById(R.id.official_cat_title_text);
		title.setText(pkg.getName());
		// This is a top-level panel, so its back button is hidden and the back key takes that
		// role.
		titleView.findViewById(R.id.official_cat_back).setVisibility(View.GONE);
		share = (Button) titleView.findViewById(R.id.official_cat_share);
		share.setVisibility(View.VISIBLE);
		share.setOnClickListener(this);

		shareChoice = view.findViewById(R.id.official_cat_share_choice);
		shareWeibo = (Button) view.findViewById(R.id.official_cat_share_weibo);
		shareWeibo.setOnClickListener(this);
		shareRenren = (Button) view.findViewById(R.id.official_cat_share_renren);
		shareRenren.setOnClickListener(this);

		adapter = new CatListAdapter(context, business.getCatList(pkgId));
		list = (ListView) view.findViewById(R.id.official_cat_list_view);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		// Registers the panel as the last one created, replacing any earlier CatPanel in Config.
		Config.CAT_PANEL = this;
	}

	/**
	 * 关闭打开的分享选项。
	 * @return true：有选项被关闭
	 */
	public boolean removePopUp() {
		// Reports whether a pop-up was open, so the caller can treat the back press as used up.
		if (shareChoice.getVisibility() == View.VISIBLE) {
			shareChoice.setVisibility(View.GONE);
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v == share) {
			// Toggles the choices: if they are visible, removePopUp hides them and returns true,
			// which gives GONE; if they are hidden it returns false, which gives VISIBLE.
			shareChoice.setVisibility(removePopUp() ? View.GONE : View.VISIBLE);
		} else if (v == shareWeibo || v == shareRenren) {
			removePopUp();
			String content = "推荐语音包：" + pkg.getName();
			// The two share panels take the same arguments and differ only in the SDK instance and
			// layout; voice is null because a package is shared, not a voice.
			ViewElement panel = v == shareWeibo
					? new ShareToWeiboPanel(context, R.layout.view_more_sharetoweibo, contentPanel,
							Weibo.getInstance(), content, SHARE_PACKAGE, null, false, pkg)
					: new FeedToRenrenPanel(context, R.layout.view_more_feedtorenren, contentPanel,
							Renren.getInstance(), content, SHARE_PACKAGE, null, false, pkg);
			contentPanel.addView(panel.getView(), MainTab.LayoutParamsFillParent);
			contentPanel.showNext();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
		removePopUp();
		// Reuses the category layout for the second level and passes the clicked Cat along with
		// the package.
		SubCatPanel subCatPanel = new SubCatPanel(context, R.layout.view_official_cat,
				contentPanel, adapter.getItem(position), pkg);
		// Registering here makes onShowing run when SubCatPanel calls invokeOnShowingListener on
		// its way back.
		subCatPanel.setOnShowingListener(this);
		contentPanel.addView(subCatPanel.getView(), MainTab.LayoutParamsFillParent);
		contentPanel.showNext();
		selectedItemView = row;
	}

	/**
	 * 从二级分类返回时，刚才点击的行播放渐变动画。
	 */
	@Override
	public void onShowing() {
		if (selectedItemView != null) {
			AnimHandler.startItemAlphaAnim(context, selectedItemView);
		}
	}

	private class CatListAdapter extends AbstractListAdapter<Cat> {

		public CatListAdapter(Context context, ArrayList<Cat> dataList) {
			super(context, dataList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, so the text and icon are set every time, not only when a row is
			// first inflated.
			Cat cat = list.get(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.official_subcat_list_item, parent, false);
			}
			((TextView) convertView.findViewById(R.id.official_cat_list_item_text)).setText(cat.getName());
			// Decodes each category icon once and caches it under the category's UId, so scrolling
			// does not decode the same bytes again.
			Bitmap icon = bitmapManager.get(cat.getUId());
			if (icon == null) {
				icon = ImageHelper.bytesToBitmap(cat.getIcon());
				bitmapManager.put(cat.getUId(), icon);
			}
			((ImageView) convertView.findViewById(R.id.official_cat_list_item_icon)).setImageBitmap(icon);
			return convertView;
		}
	}
}
