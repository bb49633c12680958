/*
 * Shows the subcategories of one parent Cat as a page inside a ViewAnimator stack and opens a
 * VoicePanel page when an item is tapped. The constructor sets the title and fills the list with
 * business.getSubCatList for the parent's UId. Touching a row highlights it according to its
 * position, and lifting the finger adds a VoicePanel to contentPanel, advances to it and remembers
 * the row. When that panel comes back to this page it calls the shared OnShowingEvent, which fades
 * the remembered row. The back button returns to the previous page and removes this one.
 */
package com.calterio.voiceguide.korea.ui.official;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.calterio.voiceguide.korea.R;
import com.calterio.voiceguide.korea.business.VoiceGuideBusiness;
import com.calterio.voiceguide.korea.data.db.Cat;
import com.calterio.voiceguide.korea.data.db.DBData;
import com.calterio.voiceguide.korea.data.db.Pkg;
import com.calterio.voiceguide.korea.ui.AnimHandler;
import com.calterio.voiceguide.korea.ui.MainTab;
import com.calterio.voiceguide.korea.ui.ViewElement;

import java.util.ArrayList;

public class SubCatPanel extends ViewElement implements View.OnClickListener {

	private ListView list;
	private SubCatListAdapter<Cat> adapter;
	private Button back;
	private TextView title;
	private Cat parentCat;
	private Pkg pkg;
	
	private OnShowingListener onShowingListener;
	/**
	 * Last row released. It stays null until the first selection, so onShowing skips the animation
	 * until then.
	 */
	private View selectedItemView;
	private Button share;
	
	private VoiceGuideBusiness business;
	
	
	public SubCatPanel(Activity context, int layoutId, ViewAnimator contentPanel, Cat parentCat, Pkg pkg) {
		super(context, layoutId, contentPanel);
		
		this.parentCat = parentCat;
		this.pkg = pkg;
		business = new VoiceGuideBusiness();
		
		onShowingListener = new OnShowingEvent();
		
		title = (TextView) titleView.findViewById(R.id.official_cat_title_text);
		title.setText(parentCat.getName());
		
		back = (Button) titleView.findViewById(R.id.official_cat_back);
		back.setOnClickListener(this);
		
		// The subcategory list is loaded once, here, and the adapter keeps it for the panel's
		// lifetime.
		adapter = new SubCatListAdapter<Cat>(context, business.getSubCatList(parentCat.getUId()));
		list = (ListView) view.findViewById(R.id.official_cat_list_view);
		list.setAdapter(adapter);
	
	}
	
	
	@Override
	public void onClick(View v) {
		if (v == back) {
			// Steps back first, then removes this panel's view, so each back press drops exactly
			// one page from the stack before the page below is notified.
			contentPanel.showPrevious();
			contentPanel.removeView(view);
			invokeOnShowingListener();
		}
	}
	
	private void updateSubCatListItem(View view, Cat subCat) {
		TextView text = (TextView) view.findViewById(R.id.official_cat_list_item_text);
		text.setText(subCat.getName());
	}
	
	
	private class ItemOnTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// tag holds the item position and its Cat
			Object[] tagValues = (Object[]) view.getTag();
			// The tag is written by getView on every bind: index 0 is the Integer position and
			// index 1 is the Cat.
			int position = (Integer) tagValues[0];
			Cat cat = (Cat) tagValues[1];
			ImageView arrowImg = (ImageView) view.findViewById(R.id.official_cat_list_item_rightarrow);
			
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The pressed background depends on the row's place. With 5 rows, position 0 gets
				// bg_1, position 4 gets bg_3 and positions 1 to 3 get bg_2. A single row takes the
				// first branch. Returning true for the down event is what lets this listener
				// receive the later up or cancel event.
				if (position == 0) {
					view.setBackgroundResource(R.drawable.cat_item_bg_1_on);
				}
				else if (position == adapter.getCount() - 1) {
					view.setBackgroundResource(R.drawable.cat_item_bg_3_on);
				}
				else {
					view.setBackgroundResource(R.drawable.cat_item_bg_2_on);
				}
				arrowImg.setImageResource(R.drawable.right_arrow_sel);
				return true;
			case MotionEvent.ACTION_UP:
				view.setBackgroundResource(android.R.drawable.list_selector_background);
				arrowImg.setImageResource(R.drawable.right_arrow);
				
				VoicePanel voicePanel = new VoicePanel(context, R.layout.view_official_voice, contentPanel, cat, pkg, null);
				// Passes the shared listener so VoicePanel can notify this panel when it becomes
				// visible again.
				voicePanel.setOnShowingListener(onShowingListener);
				contentPanel.addView(voicePanel.getView(), MainTab.LayoutParamsFillParent);
				contentPanel.showNext();
				
				selectedItemView = view;
				
				return true;
			case MotionEvent.ACTION_CANCEL:
				view.setBackgroundResource(android.R.drawable.list_selector_background);
				arrowImg.setImageResource(R.drawable.right_arrow);
				// A cancelled touch only restores the row's look and opens nothing.
				return false;
			}
			
			return true;
		}
	}
	
	private class SubCatListAdapter<E extends DBData> extends AbstractListAdapter<E> {

		private ItemOnTouchListener itemTouchListener = new ItemOnTouchListener();
		
		public SubCatListAdapter(Context context, ArrayList<E> dataList) {
			super(context, dataList);
		}
		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Cat subCat = (Cat) list.get(position);
			
			// Recycled rows keep their touch listener, so it is attached only on inflation. The
			// tag is reset on every call because a recycled row may now stand for another
			// position.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.official_subcat_list_item, parent, false);
				convertView.setOnTouchListener(itemTouchListener);
			}
			convertView.setTag(new Object[]{position, subCat});
			
			updateSubCatListItem(convertView, subCat);
			
			return convertView;
		}
		
	}
	
	
	private class OnShowingEvent implements OnShowingListener {

		@Override
		public void onShowing() {
			if (selectedItemView != null) {
				AnimHandler.startItemAlphaAnim(context, selectedItemView);
			}
			
			// Only when isMeiZu() is true, this panel's title view is put back as the action bar
			// custom view. Any exception from that is ignored.
			if (isMeiZu()) {
				try  
	            {  
					context.getActionBar().setCustomView(titleView);
	            }  
	            catch(Exception e)  
	            {  
	            }  
			}
		}
		
	}
	
	
}
