/*
 * Shows the sign-in panel with Weibo, Renren and QQ choices, a register entry and, once signed in,
 * the user name and a logout button. A third-party sign-in reads the SDK's uid and token, then a
 * background thread sends them to the server, which returns a uid. saveLogin then stores the login
 * in preferences and in Config, and the handler switches the UI back on the main thread. Logout
 * clears the local state at once and tells the server in the background.
 */
package com.calterio.voiceguide.korea.ui.more;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.calterio.voiceguide.korea.Config;
import com.calterio.voiceguide.korea.R;
import com.calterio.voiceguide.korea.data.request.Logout;
import com.calterio.voiceguide.korea.data.request.RequestData;
import com.calterio.voiceguide.korea.service.api.ServiceImp;
import com.calterio.voiceguide.korea.ui.MainTab;
import com.calterio.voiceguide.korea.ui.ViewElement;
import com.calterio.voiceguide.korea.ui.share.QQUser;
import com.calterio.voiceguide.korea.ui.share.RenrenUser;
import com.calterio.voiceguide.korea.ui.share.WeiboUser;
import com.calterio.voiceguide.korea.ui.share.connectUserInfo;
import com.renren.api.connect.android.Renren;
import com.tencent.tauth.TencentOpenAPI;
import com.weibo.net.Weibo;

/**
 * 用户登录管理：通过微博、人人或QQ账号登录，登录后显示用户名和注销。
 */
public class UserLoginPanel extends ViewElement implements View.OnClickListener {
	private View back, weibo, renren, qq, register, logout;
	private View choices, success;
	private TextView name;
	/**
	 * Created with the panel, so it posts to the looper of the thread that built the panel;
	 * connect depends on that being the main thread.
	 */
	private final Handler handler = new Handler();

	public UserLoginPanel(Activity context, int layoutId, ViewAnimator contentPanel) {
		super(context, layoutId, contentPanel);
		back = titleView.findViewById(R.id.more_back);
		choices = view.findViewById(R.id.record_userlogin_choices);
		success = view.findViewById(R.id.record_userlogin_success);
		name = (TextView) view.findViewById(R.id.record_userlogin_name);
		weibo = view.findViewById(R.id.record_userlogin_weibo);
		renren = view.findViewById(R.id.record_userlogin_renren);
		qq = view.findViewById(R.id.record_userlogin_qq);
		register = view.findViewById(R.id.record_userlogin_register);
		logout = view.findViewById(R.id.record_userlogin_logout);
		// Every button shares this one listener, and onClick tells them apart by comparing
		// references.
		for (View v : new View[] { back, weibo, renren, qq, register, logout }) {
			v.setOnClickListener(this);
		}
	}

	/**
	 * 显示已登录的用户名和注销按钮
	 */
	public void showLoginSuccessUI() {
		choices.setVisibility(View.GONE);
		success.setVisibility(View.VISIBLE);
		name.setText(Config.Uname);
	}

	@Override
	public void onClick(View v) {
		// Shows the previous panel before removing this one, then notifies the listener so the
		// panel underneath can refresh.
		if (v == back) {
			contentPanel.showPrevious();
			contentPanel.removeView(view);
			invokeOnShowingListener();
		} else if (v == weibo) {
			// Reads uid, token and user name straight after authorize, and the unused profile
			// fields are sent as empty strings.
			Weibo account = Weibo.getInstance();
			account.authorize(context);
			connect(new WeiboUser(Config.DEVICE_ID, account.getUid(), account.getAccessToken(), "", "",
					account.getUserName(), "", "", ""), account.getUserName());
		} else if (v == renren) {
			Renren account = Renren.getInstance();
			account.authorize(context);
			connect(new RenrenUser(Config.DEVICE_ID, account.getUid(), account.getAccessToken(), "",
					account.getUserName(), ""), account.getUserName());
		} else if (v == qq) {
			TencentOpenAPI.authorize(context);
			connect(new QQUser(Config.DEVICE_ID, TencentOpenAPI.getOpenId(),
					TencentOpenAPI.getAccessToken(), "", TencentOpenAPI.getUserName()),
					TencentOpenAPI.getUserName());
		} else if (v == register) {
			RegisterPanel registerPanel = new RegisterPanel(context, R.layout.view_record_register,
					contentPanel);
			contentPanel.addView(registerPanel.getView(), MainTab.LayoutParamsFillParent);
			contentPanel.showNext();
		} else if (v == logout) {
			// Builds the request while Config.Uid still holds the uid; saveLogin further down sets
			// it to null, so this line must run first.
			final Logout request = new Logout(Config.DEVICE_ID, Config.Uid);
			// The server logout runs without waiting, and its failure is only printed; the local
			// sign-out below happens either way.
			new Thread() {
				public void run() {
					try {
						ServiceImp.getInstance().logout(request);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
			saveLogin(false, null, null);
			Weibo.getInstance().logout();
			Renren.getInstance().logout();
			TencentOpenAPI.logout();
			// Hides the signed-in view and shows the sign-in choices again, without waiting for
			// the server.
			success.setVisibility(View.GONE);
			choices.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 把第三方账号交给服务器，取得uid后保存登录状态。
	 */
	private void connect(final RequestData account, final String uname) {
		// The network call must not run on the UI thread, so the result is collected here and the
		// UI is changed only through handler.
		new Thread() {
			public void run() {
				boolean ok = false;
				try {
					connectUserInfo info = ServiceImp.getInstance().connect(account);
					// A reply with ret false counts as failure, just like an exception, and both
					// cases end in the failure toast.
					if (info.getRet()) {
						saveLogin(true, info.getUid(), uname);
						ok = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Copied into a final local so the Runnable can read it; ok itself changes inside
				// the try block.
				final boolean loggedIn = ok;
				handler.post(new Runnable() {
					public void run() {
						if (loggedIn) {
							showLoginSuccessUI();
						} else {
							Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Always writes all three keys, so logout stores false and nulls and does not leave an old uid
	 * behind; Config is updated after the commit so both places agree.
	 */
	private void saveLogin(boolean isLogin, String uid, String uname) {
		SharedPreferences.Editor editor = context.getSharedPreferences("app_setting",
				Context.MODE_PRIVATE).edit();
		editor.putBoolean("isLogin", isLogin);
		editor.putString("loginUid", uid);
		editor.putString("loginUname", uname);
		editor.commit();
		Config.Uid = uid;
		Config.Uname = uname;
	}
}
