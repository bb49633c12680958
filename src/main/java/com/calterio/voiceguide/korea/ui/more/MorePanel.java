/*
 * Builds the "More" tab: a ListView of two or three menu entries, chosen by isMeiZu(), whose rows
 * handle touches themselves instead of using list clicks. getView stores each row's position as
 * its view tag, and ItemOnTouchListener reads it on release and calls gotoNextView. gotoNextView
 * builds the matching sub-panel, inserts it into contentPanel at index 1 and moves forward to it.
 * The last released row and its position are kept so onShowing can animate that row again.
 */
package com.calterio.voiceguide.korea.ui.more;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.calterio.voiceguide.korea.Config;
import com.calterio.voiceguide.korea.R;
import com.calterio.voiceguide.korea.ui.AnimHandler;
import com.calterio.voiceguide.korea.ui.MainTab;
import com.calterio.voiceguide.korea.ui.ViewElement;

/**
 * 更多页面
 */
public class MorePanel extends ViewElement implements ViewElement.OnShowingListener {
    //选中的Item View
    private View selectedItemView;
    Handler handler = new Handler() {
    };
    //更多页面上的ListView
    private ListView moreList;
    //上一次选中的View位置
    private int selectedItemPosition = -1;
    //ListView的适配器
    private MoreListAdapter adapter;
    //ListView中的Item数据
    private String[] items;

    /**
     * 构造函数
     *
     * @param context    应用实例
     * @param layoutId   本页面View的资源id
     * @param viewFilter 父容器
     */
    public MorePanel(Activity context, int layoutId,
            ViewAnimator viewFilter) {
        super(context, layoutId, viewFilter);
        // Item order must match gotoNextView: index 0 opens feedback, 1 opens about, and 2 opens
        // the login manager, which exists only in the three-entry list.
        if (isMeiZu()) {
            items = new String[]{
                context.getString(R.string.feedback),
                context.getString(R.string.about_voiceguide)
            };
        } else {
            items = new String[]{
                context.getString(R.string.feedback),
                context.getString(R.string.about_voiceguide),
                context.getString(R.string.userlogin_manager)
            };
        }
        adapter = new MoreListAdapter(items);
        moreList = (ListView) view.findViewById(R.id.more_list_view);
        moreList.setAdapter(adapter);
    }

    /**
     * 页面显示时调用
     */
    public void onShowing() {
        //显示上一次选中的item
        if (selectedItemView != null && selectedItemPosition != -1) {
            // selectedItemView and selectedItemPosition are set together on ACTION_UP, so nothing
            // animates until a row has been released once.
            AnimHandler.startItemAlphaAnim(context, selectedItemView);
        }
        if(isMeiZu()){
        	// Any exception from getActionBar() or setCustomView, such as the one a missing action
        	// bar causes, is ignored so onShowing still completes.
        	try{
        		context.getActionBar().setCustomView(titleView);
        	}catch(Exception ex){
        		
        	}
        }
    }
    
    private void gotoNextView(int position) {
        // Position 2 can only arrive when isMeiZu() was false at construction, because only then
        // does the adapter hold three rows.
        if (position == 2) {
            // Login state, uid and name come from the private "app_setting" preferences; missing
            // keys give false and null, so a fresh install shows the logged-out UI and sets
            // Config.Uid and Config.Uname to null.
            SharedPreferences prefs = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
            boolean islogin = prefs.getBoolean("isLogin", false);
            UserLoginPanel userloginpanel = new UserLoginPanel(context,
                    R.layout.view_record_userlogin, contentPanel);
            Config.Uid = prefs.getString("loginUid", null);
            Config.Uname = prefs.getString("loginUname", null);
            if (islogin) {
                userloginpanel.showLoginSuccessUI();
            }
            // Each branch inserts a newly built panel at index 1 and calls showNext, which
            // displays the child after the current one; that is the inserted panel when this list
            // is child 0 of contentPanel.
            contentPanel.addView(userloginpanel.getView(), 1,
                    MainTab.LayoutParamsFillParent);
            contentPanel.showNext();
        } else if (position == 0) {
            FeedbackPanel feedbackPanel = new FeedbackPanel(context,
                    R.layout.view_more_feedback, contentPanel);
            feedbackPanel.setOnShowingListener(this);
            contentPanel.addView(feedbackPanel.getView(), 1,
                    MainTab.LayoutParamsFillParent);
            contentPanel.showNext();
        } else if (position == 1) {
            AboutPanel aboutPanel = new AboutPanel(context,
                    R.layout.view_more_about, contentPanel);
            aboutPanel.setOnShowingListener(this);
            contentPanel.addView(aboutPanel.getView(), 1,
                    MainTab.LayoutParamsFillParent);
            contentPanel.showNext();
        }
    }

    /**
     * 设置item按下时的背景
     *
     * @param itemView 对应的View
     * @param position item的位置
     */
    private void setItemViewDown(View itemView, int position) {
        // The background follows the row's place in the list. With three rows, 0 gets bg_1_on, 1
        // gets bg_2_on and 2 gets bg_3_on. With two rows there is no middle, so 1 gets bg_3_on.
        // Position 0 is tested first, so a single row would get bg_1_on.
        if (position == 0) {
            itemView.setBackgroundResource(R.drawable.cat_item_bg_1_on);
        } else if (position == adapter.getCount() - 1) {
            itemView.setBackgroundResource(R.drawable.cat_item_bg_3_on);
        } else {
            itemView.setBackgroundResource(R.drawable.cat_item_bg_2_on);
        }
        ImageView iv = (ImageView) itemView.findViewById(R.id.official_cat_list_item_rightarrow);
        iv.setImageResource(R.drawable.right_arrow_sel);
    }

    /**
     * 设置item手指离开时的背景
     *
     * @param itemView 对应的View
     */
    private void setItemViewUp(View itemView) {
        // Release always falls back to the platform list selector rather than a position-specific
        // drawable, and the arrow returns to its normal image.
        itemView.setBackgroundResource(android.R.drawable.list_selector_background);
        ImageView iv = (ImageView) itemView.findViewById(R.id.official_cat_list_item_rightarrow);
        iv.setImageResource(R.drawable.right_arrow);
    }

    /**
     * 自定义的Item Touch
     */
    private class ItemOnTouchListener implements View.OnTouchListener {
        public boolean onTouch(View v, MotionEvent event) {
            // The Integer tag is rewritten by getView each time the row is bound, so it matches
            // the row's current position even after recycling.
            int itemPosition = (Integer) v.getTag();
            // ACTION_MOVE and other actions change nothing, so the pressed look stays until UP or
            // CANCEL even if the finger slides off the row.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setItemViewDown(v, itemPosition);
                    break;
                case MotionEvent.ACTION_UP:
                    // Any release counts as a tap, whatever distance the finger moved. The row is
                    // restored first, then the next view opens, then the row is remembered for
                    // onShowing.
                    setItemViewUp(v);
                    //点击事件为跳转
                    gotoNextView(itemPosition);
                    selectedItemView = v;
                    selectedItemPosition = itemPosition;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    setItemViewUp(v);
                    break;
            }
            // Returning true for every action consumes the event, so the row view's own
            // onTouchEvent is skipped and navigation is driven only from here.
            return true;
        }
    }

    /**
     * MoreListView的适配器
     */
    private class MoreListAdapter extends BaseAdapter {
        //ListView的数据
        private String[] listItems;
        //item的touch监听器
        private ItemOnTouchListener itemTouchListener;

        /**
         * One listener instance is shared by all rows and tells them apart by their tags.
         */
        public MoreListAdapter(String[] listItems) {
            this.listItems = listItems;
            this.itemTouchListener = new ItemOnTouchListener();
        }

        @Override
        public int getCount() {
            return listItems.length;
        }

        @Override
        public Object getItem(int position) {
            return listItems[position];
        }

        @Override
        public long getItemId(int position) {
            // Ids are simply positions, which stay stable because the item array never changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String item = listItems[position];
            //convertView为null时，按照xml生成新的View
            if (convertView == null) {
                // The touch listener is attached only on inflate; recycled views keep the listener
                // set here.
                convertView = inflater.inflate(R.layout.official_subcat_list_item, parent, false);
                convertView.setOnTouchListener(itemTouchListener);
            }
            //参数position值赋值给view对象的属性Tag
            convertView.setTag(position);
            TextView titleLabel = (TextView) convertView.findViewById(R.id.official_cat_list_item_text);
            titleLabel.setText(item);
            return convertView;
        }
    }

}
