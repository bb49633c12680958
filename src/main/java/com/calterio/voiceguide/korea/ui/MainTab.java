/*
 * Hosts the app's three tabs in one activity group. The tab buttons, or the options menu that
 * replaces the hidden tab bar when isMeiZu() is true, call onClick. onClick dismisses popups on
 * Config.VOICE_PANEL and Config.CAT_PANEL, empties the content area, rebuilds the chosen panel
 * inside that tab's ViewAnimator and records the selected button in current. onCreate sets up the
 * window, handles a push intent when the network is on, builds the first tab and registers a
 * connectivity receiver, which onDestroy removes.
 */
package com.calterio.voiceguide.korea.ui;

import android.app.ActionBar;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.calterio.voiceguide.korea.Config;
import com.calterio.voiceguide.korea.R;
import com.calterio.voiceguide.korea.data.response.CheckUpdate;
import com.calterio.voiceguide.korea.db.DBAdapter;
import com.calterio.voiceguide.korea.db.DBHandler;
import com.calterio.voiceguide.korea.push.ResponsePush;
import com.calterio.voiceguide.korea.ui.fav.FavlistPanel;
import com.calterio.voiceguide.korea.ui.more.MorePanel;
import com.calterio.voiceguide.korea.ui.official.CatPanel;
import com.calterio.voiceguide.korea.utility.helper.NetStatusHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * 程序将被加载进入的空间，主要进行TAB的分配和管理
 */
public class MainTab extends ActivityGroup implements View.OnClickListener
{
	/**
	 * Shared layout params passed to every addView in this class, so each tab container and panel
	 * fills the content area.
	 */
	public static final ViewGroup.LayoutParams LayoutParamsFillParent = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	public static final ViewGroup.LayoutParams LayoutParamsWrapCotent = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

	/**
	 * Message code that mainHandler handles by hiding adview.
	 */
	private static final int MSG_CLOSE_ADVIEW = 0;
	
	private ConnectivityChangeReceiver connReceiver;

	private ViewAnimator moreViews;
	private ViewAnimator officialViews;
	private ViewAnimator favViews;
	private ViewGroup contentPanel;

	/**
	 * The tab button whose content is shown. onClick compares it by reference to skip rebuilding
	 * fav or more when they are already selected, and refreshTabIcon uses it to pick on or off
	 * icons.
	 */
	private View current;
	
	private Button official;
	private Button more;
	private Button fav;
	private AlertDialog.Builder builder;
	private TextView  mAdText;
	private CatPanel catPanel;
	/**
	 * True until the first connectivity broadcast arrives; ConnectivityChangeReceiver checks the
	 * network only while it is set.
	 */
	private boolean mStartUp = true;
	private boolean hasPackageList = false;
	private RelativeLayout mainTabBar;
	private CheckUpdate mCheck;
	private String mUpdateUrl;
	private boolean mNetStatus;
	private RelativeLayout adview;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// When isMeiZu() is false the window drops its title. Otherwise the action bar is kept and
		// set to show a custom view, which ViewElement fills with each panel's title bar; any
		// failure there is ignored.
		if (!isMeiZu()){
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.setTheme(android.R.style.Theme_Light_NoTitleBar);
		}else{//meizu 使用ActionBar自定义视图
			try {
				// The options are DISPLAY_SHOW_CUSTOM and the mask is the old options plus that
				// flag. So every option that was on is turned off, and DISPLAY_SHOW_CUSTOM is
				// turned on.
				int mActionBarOptions = this.getActionBar().getDisplayOptions();
				this.getActionBar().setDisplayOptions(
						ActionBar.DISPLAY_SHOW_CUSTOM, mActionBarOptions
								| ActionBar.DISPLAY_SHOW_CUSTOM);				
			} catch (Exception e) {
				
			}

		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);		
		// Density is stored in Config for use elsewhere, for example 1.5 on a 240 dpi screen.
		Config.DENSITY = dm.density;
		
		setContentView(R.layout.main_tab);
		/**
		 * 防止锁屏
		 */
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The non-short-circuit & evaluates both operands, so checkNetwork runs even when
		// networking is disabled in settings. The result is true only if checkNetwork returns true
		// and Config.isEnableNetwork is set.
		mNetStatus = (NetStatusHelper.checkNetwork(this)&Config.isEnableNetwork);
		if (mNetStatus&&getIntent()!=null)//有网络时才处理推送消息
		{
			// Push extras on the launch intent go through the same handler as intents delivered
			// later. Without a network they are ignored at start-up.
			onNewIntent(getIntent());
		}
		loadView();
		connReceiver = new ConnectivityChangeReceiver();
		// Registered here and unregistered in onDestroy.
		registerReceiver(connReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}
	/**
	 * Points DBHandler at the fixed data path, then opens and immediately closes a DBAdapter only
	 * to run its open-time work against that path.
	 */
	private void setupDatabase() {
		
		DBHandler.setDBPath("/sdcard/mfo/voiceguide_korea", "data");
		DBAdapter dbAdapter = new DBAdapter();
		dbAdapter.openDb(this);
		dbAdapter.closeDb();
		
	}
	
	
	
	/**
	 * The official tab starts selected, and only its ViewAnimator is attached to contentPanel; the
	 * fav and more animators stay detached until their tab is chosen. All three slide new pages in
	 * from the left and old ones out to the right.
	 */
	private void loadView() {
		if(isMeiZu()){
			mainTabBar = (RelativeLayout)findViewById(R.id.main_tab_bar);
			mainTabBar.setVisibility(View.GONE);
		}
			
		official = (Button) findViewById(R.id.main_tab_button_official);
		official.setOnClickListener(this);
		official.setBackgroundResource(R.drawable.official2);
		current = official;
		fav = (Button) findViewById(R.id.main_tab_button_fav);
		fav.setOnClickListener(this);
		more = (Button) findViewById(R.id.main_tab_button_more);
		more.setOnClickListener(this);
		contentPanel = (ViewGroup) findViewById(R.id.main_tab_contentview);

		officialViews = new ViewAnimator(this);
		officialViews.setOutAnimation(this, android.R.anim.slide_out_right);
		officialViews.setInAnimation(this, android.R.anim.slide_in_left);
		favViews = new ViewAnimator(this);		
		favViews.setOutAnimation(this, android.R.anim.slide_out_right);
		favViews.setInAnimation(this, android.R.anim.slide_in_left);
		moreViews = new ViewAnimator(this);		
		moreViews.setOutAnimation(this, android.R.anim.slide_out_right);
		moreViews.setInAnimation(this, android.R.anim.slide_in_left);
		
		contentPanel.addView(officialViews, LayoutParamsFillParent);
		// Passing officialViews gives the panel its contentPanel, the parent its layout is
		// inflated against.
		catPanel = new CatPanel(this, R.layout.view_official_cat, officialViews, "8" );
		officialViews.addView(catPanel.getView(), LayoutParamsFillParent);
		
	}
	@Override
	protected void onStart() {
		
		super.onStart();
		// While the activity is started, the volume keys adjust the music stream. onStop restores
		// the default before calling the superclass.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
	
	@Override
	protected void onStop() {
		setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);		
		super.onStop();
	}
	
	@Override
	protected void onResume()
    {
		super.onResume();
		MobclickAgent.onResume(this);
		// Re-applies the database path each time the activity returns to the foreground.
		DBHandler.setDBPath("/sdcard/mfo/voiceguide_korea", "data");
    }
	@Override
	protected void onNewIntent(Intent intent)
    {
		// Runs first on every call, including the launch intent passed from onCreate.
		setupDatabase();
		if (intent.hasExtra("push_action"))
		{
			String action = intent.getStringExtra("push_action");
			if (action!=null&&action.equals("notification"))
			{
				final ResponsePush res = (ResponsePush) intent.getSerializableExtra("data");
				if (res.getCommand()!=null)
				{
					// The text before the first colon picks the action. For "url:target" the
					// prefix is "url", and the confirm button opens "target", the part after
					// "url:", with ACTION_VIEW. Any other command, or none, shows the message with
					// only a confirm button.
					String command = res.getCommand().split(":")[0];
					if (command.equals("url"))//跳转
					{
						new AlertDialog.Builder(getActivity()).setTitle(R.string.hint).setMessage(res.getMsgContent()).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Uri uri = Uri.parse(res.getCommand().split("url:")[1]);
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(intent);
							}
						}).setNegativeButton(R.string.cancel, null).create().show();
						
					}
					else
					{
						new AlertDialog.Builder(getActivity()).setTitle(R.string.hint).setMessage(res.getMsgContent()).setPositiveButton(R.string.confirm, null).create().show();
					}
				}
				else
				{
					new AlertDialog.Builder(getActivity()).setTitle(R.string.hint).setMessage(res.getMsgContent()).setPositiveButton(R.string.confirm, null).create().show();
				}
			}
		}
		
    }
	
	@Override
	protected void onPause()
    {
		super.onPause();
		MobclickAgent.onPause(this);
    }
    @Override
	protected void onDestroy() {

		// Unregisters once and nulls the field, so a second pass does nothing.
		if(connReceiver!=null)
		{
			unregisterReceiver(connReceiver);
			connReceiver = null;
		}
		
		// Detaches the tab containers before the group is torn down.
		if (contentPanel != null)
			contentPanel.removeAllViews();
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back first closes a popup on the voice panel, then one on the category panel, each when
		// removePopUp returns true. Only when neither closes does it ask whether to quit. Back is
		// consumed in every case, and other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

				if( Config.VOICE_PANEL!=null&&Config.VOICE_PANEL.removePopUp() )
					return true;
				else if( Config.CAT_PANEL!=null&&Config.CAT_PANEL.removePopUp())
					return true;
				else	
					showConfirmQuitDialog();
			
		} else
			return super.onKeyDown(keyCode, event);

		return true;

	}

	/**
	 * Confirm finishes this activity; cancel only closes the dialog.
	 */
	private void showConfirmQuitDialog() {

		new AlertDialog.Builder(this)
				.setTitle(R.string.confirm_quit_title)
				.setMessage(R.string.confirm_quit)
				.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								finish();
							}
						}).setNegativeButton(R.string.cancel, null)
				.create().show();
	}

	@Override
	public void onClick(View v) {

		// Unlike fav and more, the official tab is rebuilt even when already selected, giving a
		// fresh CatPanel on each tap.
		if (v == official) {
			// Open popups on both panels are dismissed before the content they sit over is
			// removed.
			if(Config.VOICE_PANEL!=null)
				Config.VOICE_PANEL.removePopUp();
			if(Config.CAT_PANEL!=null)
				Config.CAT_PANEL.removePopUp();
			contentPanel.removeAllViews();
			official.setBackgroundResource(R.drawable.official2);
			more.setBackgroundResource(R.drawable.more1);
			fav.setBackgroundResource(R.drawable.fav1);
			if (officialViews.getChildCount() != 0) {
				officialViews.removeAllViews();
			}
			catPanel = new CatPanel(this, R.layout.view_official_cat, officialViews, "8" );
			officialViews.addView(catPanel.getView(), LayoutParamsFillParent);
			contentPanel.addView(officialViews, LayoutParamsFillParent);
			current = official;			
			
		} else if (v == fav) {
			if(current!=fav)
			{
				if(Config.VOICE_PANEL!=null)
					Config.VOICE_PANEL.removePopUp();
				if(Config.CAT_PANEL!=null)
					Config.CAT_PANEL.removePopUp();
				contentPanel.removeAllViews();
				favViews.removeAllViews();
				
				official.setBackgroundResource(R.drawable.official1);
				more.setBackgroundResource(R.drawable.more1);
				fav.setBackgroundResource(R.drawable.fav2);
				if (favViews.getChildCount() != 0) {
				favViews.removeAllViews();
				}
				// A new panel is built on every switch to this tab, and the previous one is
				// dropped with favViews' children.
				FavlistPanel favlist = new FavlistPanel(MainTab.this, R.layout.view_official_voice, favViews, null);			
				favViews.addView(favlist.getView(), LayoutParamsFillParent);
				contentPanel.addView(favViews, LayoutParamsFillParent);
				current = fav;				
			}
			
			
		} else if (v == more) {
			if(current!=more)
			{
				if(Config.VOICE_PANEL!=null)
					Config.VOICE_PANEL.removePopUp();
				if(Config.CAT_PANEL!=null)
					Config.CAT_PANEL.removePopUp();
				
				contentPanel.removeAllViews();
				official.setBackgroundResource(R.drawable.official1);
				fav.setBackgroundResource(R.drawable.fav1);
				more.setBackgroundResource(R.drawable.more2);
				if (moreViews.getChildCount() != 0) {
					moreViews.removeAllViews();
				}
				MorePanel morePanel = new MorePanel(this, R.layout.view_more, moreViews);
				moreViews.addView(morePanel.getView(), LayoutParamsFillParent);				
				contentPanel.addView(moreViews, LayoutParamsFillParent);
				current = more;				
			}
		} else if (v==mAdText) {
			if(Config.VOICE_PANEL!=null)
				Config.VOICE_PANEL.removePopUp();
			if(Config.CAT_PANEL!=null)
				Config.CAT_PANEL.removePopUp();
			try {
				Uri uri = Uri.parse(mUpdateUrl);
				if (uri!=null)
				{
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(uri);
					startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
	}

	/**
	 * Each broadcast clears mStartUp, so only the first one received after registration triggers a
	 * network check, and only when networking is enabled.
	 */
	private class ConnectivityChangeReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent) {

			if(mStartUp&&Config.isEnableNetwork)
			{
				NetStatusHelper.checkNetwork(context);

			}
			mStartUp = false;
		}

	
	}


	
	
	private ProgressDialog createProgressDialog(String title, String message,
			boolean cancelable) {

		ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(cancelable);
		
		return progressDialog;
	}
	
	/**
	 * Created on the main thread with the activity, so its messages run on the UI thread, where
	 * adview can be changed.
	 */
	private final Handler mainHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_CLOSE_ADVIEW:
				adview.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}// switch

			
			
			
		}// handleMessage
	}; // mainHandler

	/**
	 * Returns the group itself for dialog builders inside anonymous classes, where this would
	 * refer to the listener.
	 */
	private ActivityGroup getActivity() {
		return MainTab.this;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		// The tab menu is inflated only when isMeiZu() is true, standing in for the tab bar that
		// loadView hides.
		if(isMeiZu()){
			getMenuInflater().inflate(R.menu.tab_menu, menu);
		}
		return true;
	};
		
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Before each menu display, every item's icon is set from current, so the selected tab
		// shows its on icon.
		for(int i=0;i<menu.size();i++){
			refreshTabIcon(menu.getItem(i),current);
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	
	private void refreshTabIcon(MenuItem item,View mCurrent){
		// Items outside tab_group keep their icons.
		if(item.getGroupId()!=R.id.tab_group) return;
		switch(item.getItemId()){
		
		case R.id.tab_menu_home:
			item.setIcon(mCurrent == official?R.drawable.meizu_official2:R.drawable.meizu_official1);
			break;
		case R.id.tab_menu_fav:
			item.setIcon(mCurrent == fav?R.drawable.meizu_main_fav_on:R.drawable.meizu_main_fav_off);
			break;
		case R.id.tab_menu_more:
			item.setIcon(mCurrent == more?R.drawable.meizu_main_setting_on:R.drawable.meizu_main_setting_off);
			break;
		}
		
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Tab items are routed to onClick with the matching button, so they switch tabs exactly as
		// tapping the bar does. invalidateOptionsMenu then makes onPrepareOptionsMenu refresh the
		// icons.
		if(item.getGroupId()!=R.id.tab_group) return super.onOptionsItemSelected(item);
		switch(item.getItemId()){
		case R.id.tab_menu_home :
			onClick(official);//首页
			break;
		case R.id.tab_menu_fav :
			onClick(fav);//收藏列表
			break;
		case R.id.tab_menu_more :
			onClick(more);//更多
			break;
		}
		invalidateOptionsMenu();
		return super.onOptionsItemSelected(item);
	};
	
	/**
	 * True only when Config.CHANNEL, set by StartCover, matches the literal ignoring case and the
	 * platform is Ice Cream Sandwich or later.
	 */
	public boolean isMeiZu(){
		return "MeiZu".equalsIgnoreCase(Config.CHANNEL)&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}
}
