/*
 * Shows an editable text panel and shares a voice clip link to QQ through TencentOpenAPI.addShare
 * with the access token and openid passed in. onClick checks the network and text length, then
 * runs the request on a new thread. Its callbacks return to the UI thread with runOnUiThread:
 * failure shows a toast, and success sends a message to mainHandler, which clears the text and
 * closes the panel. The isSending flag blocks further taps until one of the callbacks has run or
 * validation fails.
 */
package com.calterio.voiceguide.korea.ui.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.calterio.voiceguide.korea.R;
import com.calterio.voiceguide.korea.data.db.Pkg;
import com.calterio.voiceguide.korea.data.db.Voice;
import com.calterio.voiceguide.korea.ui.ViewElement;
import com.calterio.voiceguide.korea.utility.helper.NetStatusHelper;
import com.tencent.tauth.TencentOpenAPI;
import com.tencent.tauth.http.Callback;

public class ShareToQQPanel extends ViewElement implements View.OnClickListener {

    private Button back, share;
    private EditText shareText;

    /**
     * Passed with the openid and app id on every addShare call; both are fixed at construction.
     */
    protected String mAccessToken;
    protected String mOpenId;
    private int shareType;
    private final static int SHARE_PACKAGE = 1;
    private final static int SHARE_VOICE = 2;
    private ProgressDialog progressDialog;
    private boolean hasSubmitted = false;
    private boolean isSending = false;
    private boolean mIsHotList;

    Handler handler = new Handler() {
    };

    /**
     * Handles the success path only: any message clears the text, shows a success toast, hides the
     * keyboard, shows the previous child before removing this view, and notifies the showing
     * listener.
     */
    private final Handler mainHandler = new Handler() {

        public void handleMessage(Message message) {
            shareText.setText("");
            showTip("分享成功");
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            contentPanel.showPrevious();
            contentPanel.removeView(view);
            invokeOnShowingListener();
        }

    };

    /**
     * App id sent with every share request.
     */
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    private String content;
    private Voice voice;
    private Pkg pkg;

    private SharedPreferences pre;
    private int shareResult;

    public ShareToQQPanel(Activity context, int layoutId,
            ViewAnimator parent, String accessToken, String openId,
            String content, int type, Voice voice, Pkg pkg) {
        super(context, layoutId, parent);
        this.mAccessToken = accessToken;
        this.mOpenId = openId;
        this.shareType = type;
        this.voice = voice;
        this.content = content;
        this.pkg = pkg;
        if (pkg != null) {
            pre = context.getSharedPreferences("pkgshare",
                    Context.MODE_PRIVATE);
            shareResult = pre.getInt(pkg.getName(), 0);
        }
        shareText = (EditText) view.findViewById(R.id.more_sharetoqq_text);
        shareText.setText(content);
        back = (Button) titleView.findViewById(R.id.more_back);
        back.setOnClickListener(this);
        share = (Button) titleView.findViewById(R.id.more_sharetoqq_share);
        share.setOnClickListener(this);
    }

    public void onClick(View v) {
        if (v == back) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            this.contentPanel.showPrevious();
            this.contentPanel.removeView(this.view);
            invokeOnShowingListener();
        } else if (v == share) {
            if (isSending) {
                return;
            }
            // When offline this returns before isSending is set, so share can be tapped again.
            if (!NetStatusHelper.checkNetwork(context)) {
                Builder b = new AlertDialog.Builder(context).setTitle(
                        R.string.hint).setMessage(R.string.noNetwork)
                        .setNegativeButton(R.string.confirm, null);
                AlertDialog ad = b.create();
                ad.show();
                return;
            }
            this.isSending = true;
            // The text is read from the field at send time, so the user's edits replace the
            // content given to the constructor.
            this.content = shareText.getText().toString();
            // Text longer than 80 chars is rejected, for example 81 fails and 80 passes; isSending
            // is reset so the user can shorten it and retry.
            if (this.content.length() > 80) {
                Builder b = new AlertDialog.Builder(context).setTitle(
                        R.string.hint).setMessage("分享信息不能超过40个字符")
                        .setPositiveButton(
                                R.string.confirm, null);
                AlertDialog ad = b.create();
                ad.show();
                isSending = false;
                return;
            }
            showProgress();

            // The request runs on a new thread, and each callback goes back through runOnUiThread
            // before touching the dialog, toast or flag.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    Bundle params = new Bundle();
                    params.putString("title", "点击播放音乐");
                    // The link is built from the voice's uId whatever shareType is, so this path
                    // needs a non-null voice.
                    params.putString("url",
                            "http://203.0.113.10/mp3/mvoice/"
                                    + voice.getUId() + ".mp3");
                    params.putString("comment", content);
                    TencentOpenAPI.addShare(mAccessToken, QQ_APP_ID,
                            mOpenId, params, new Callback() {
                                @Override
                                public void onSuccess(Object result) {
                                    // Clears isSending before handing the closing of the panel to
                                    // mainHandler.
                                    context.runOnUiThread(new Runnable() {
                                        public void run() {
                                            dismissProgress();
                                            isSending = false;
                                            mainHandler.sendEmptyMessage(0);
                                        }
                                    });
                                }

                                @Override
                                public void onFail(int ret, String msg) {
                                    // The failure code and message are not shown; the user only
                                    // sees a generic failure toast and can tap share again.
                                    context.runOnUiThread(new Runnable() {
                                        public void run() {
                                            dismissProgress();
                                            showTip("分享失败");
                                            isSending = false;
                                        }
                                    });
                                }
                            });
                }
            }.start();
        }
    }

    protected void showProgress() {
        this.showProgress("提示", "分享中，请耐心等待。");
    }

    protected void showProgress(String title, String message) {
        // Each call replaces progressDialog, so only the latest dialog can be dismissed.
        progressDialog = ProgressDialog.show(context, title, message);
    }

    /**
     * Does nothing if no dialog was shown, and ignores any exception thrown by dismiss.
     */
    protected void dismissProgress() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {

            }
        }
    }

    protected void showTip(String tip) {
        Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
    }
}
