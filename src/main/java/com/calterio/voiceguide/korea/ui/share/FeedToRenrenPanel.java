/*
 * Shows an editable text panel inside a ViewAnimator and publishes a Renren feed entry for either
 * a voice clip or a package. The constructor fills the text field and binds the back and share
 * buttons to onClick. The share branch builds a FeedPublishRequestParam and hands it to
 * AsyncRenren together with a listener whose callbacks are posted back through handler. On success
 * the listener records the share: a voice gets its hot state written through saveResult or
 * updateVoiceDb, and a package gets a state value in the pkgshare preferences. The isSending flag
 * allows only one request in flight from this panel at a time.
 */
package com.calterio.voiceguide.korea.ui.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.sqlite.SQLiteDatabase;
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
import com.renren.api.connect.android.AsyncRenren;
import com.renren.api.connect.android.Renren;
import com.renren.api.connect.android.common.AbstractRequestListener;
import com.renren.api.connect.android.exception.RenrenError;
import com.renren.api.connect.android.feed.FeedPublishRequestParam;
import com.renren.api.connect.android.feed.FeedPublishResponseBean;

import java.io.File;

public class FeedToRenrenPanel extends ViewElement implements View.OnClickListener {
    protected Renren renren;
    private SharedPreferences pre;

    private Button back, share;
    private EditText feedtorenrentext;

    /**
     * Compared only against SHARE_VOICE in onClick and onComplete, so any other value,
     * SHARE_PACKAGE included, takes the package branch.
     */
    private int shareType;
    private final static int SHARE_PACKAGE = 1;
    private final static int SHARE_VOICE = 2;

    private ProgressDialog progressDialog;
    private boolean hasSubmitted = false;
    /**
     * Set just before a request is started and cleared in each of the three listener callbacks.
     */
    private boolean isSending = false;

    /**
     * Has no handleMessage and is used only to post Runnables, which run on the looper of the
     * thread that built the panel, so listener callbacks can touch views from there.
     */
    Handler handler = new Handler() {
    };

    /**
     * Expects a Bundle with a "msg" string, shows it as a long toast, and clears the text field
     * only when hasSubmitted is set.
     */
    private final Handler mainHandler = new Handler() {

        public void handleMessage(Message message) {
            Bundle bundle = message.getData();
            String result = bundle.getString("msg");
            Toast.makeText(context, result, Toast.LENGTH_LONG).show();
            if (hasSubmitted) {
                feedtorenrentext.setText("");
                hasSubmitted = false;
            }
        }

    };

    private String content;
    private Voice voice;
    private Pkg pkg;
    /**
     * Share state for this package as stored in pkgshare, read once in the constructor; 0 means
     * nothing has been stored under the package name.
     */
    private int shareResult;
    /**
     * Decides on success whether a voice is saved through saveResult, which also marks vote_state,
     * or through updateVoiceDb.
     */
    private boolean mIsHotList;

    public FeedToRenrenPanel(final Activity context, int layoutId, ViewAnimator parent,
            final Renren renren, String content, int type, Voice voice, boolean isHotList,
            Pkg pkg) {
        super(context, layoutId, parent);
        this.renren = renren;
        this.shareType = type;
        this.voice = voice;
        this.content = content;
        this.mIsHotList = isHotList;
        this.pkg = pkg;
        // Preferences are opened only when a package is given, so for voice shares pre stays null
        // and shareResult stays 0.
        if (pkg != null) {
            pre = context.getSharedPreferences("pkgshare", Context.MODE_PRIVATE);
            shareResult = pre.getInt(pkg.getName(), 0);
        }
        feedtorenrentext = (EditText) view.findViewById(R.id.more_feedtorenren_text);
        feedtorenrentext.setText(content);
        back = (Button) titleView.findViewById(R.id.more_back);
        back.setOnClickListener(this);
        share = (Button) titleView.findViewById(R.id.more_feedtorenren_share);
        share.setOnClickListener(this);
    }

    /**
     * Back hides the keyboard, shows the previous child and only then removes this view, so the
     * animator is already displaying another child when this one leaves; the showing listener is
     * notified last.
     */
    public void onClick(View v) {
        if (v == back) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            this.contentPanel.showPrevious();
            this.contentPanel.removeView(this.view);
            invokeOnShowingListener();
        } else if (v == share) {
            // Extra taps while a request is outstanding are ignored.
            if (isSending) {
                return;
            }
            // When offline this returns before isSending is set, so the user can tap share again
            // later.
            if (!NetStatusHelper.checkNetwork(context)) {
                Builder b = new AlertDialog.Builder(context).setTitle(R.string.hint).setMessage(
                        R.string.noNetwork).setNegativeButton(R.string.confirm, null);
                AlertDialog ad = b.create();
                ad.show();
                return;
            }
            this.isSending = true;
            if (renren != null) {
                final AsyncRenren asyncRenren = new AsyncRenren(renren);
                showProgress();
                String name;
                String description;
                String imageUrl;
                String caption;
                String actionLinkUrl;
                FeedPublishRequestParam param;
                // The voice entry links to the clip file named by the voice's uId, and the feed
                // message is the content field given to the constructor.
                if (shareType == SHARE_VOICE) {
                    name = "点击试听";
                    description = " ";
                    imageUrl = "http://203.0.113.10/mp3/mvoice/" + voice.getUId() + ".mp3";
                    caption = "";
                    actionLinkUrl = "";
                    String actionName = "示例翻译助手";
                    String actionLink = "http://www.travelguide.example/app/intro/fanyi.php";
                    String message = content;
                    param = new FeedPublishRequestParam(name, description, imageUrl, caption,
                            actionLinkUrl, actionName, actionLink, message);
                } else {// package
                    description = " ";
                    imageUrl = "http://www.travelguide.example/app/intro/fanyi.php";
                    caption = "";
                    actionLinkUrl = "";
                    String actionName = "示例翻译助手";
                    String actionLink = "http://www.travelguide.example/app/intro/fanyi.php";
                    String message = content;
                    name = " ";
                    param = new FeedPublishRequestParam(name, description, imageUrl, caption,
                            actionLinkUrl, actionName, actionLink, message);
                }
                // Each callback posts its work through handler so the dialog, toast and views are
                // handled on that looper; both failure paths dismiss the progress dialog, show a
                // failure toast and clear isSending.
                AbstractRequestListener<FeedPublishResponseBean> listener = new AbstractRequestListener<FeedPublishResponseBean>() {

                    @Override
                    public void onFault(Throwable fault) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                dismissProgress();
                                showTip("分享失败");
                                isSending = false;
                            }
                        });
                    }

                    @Override
                    public void onRenrenError(RenrenError renrenError) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                dismissProgress();
                                showTip("分享失败");
                                isSending = false;
                            }
                        });
                    }

                    @Override
                    public void onComplete(FeedPublishResponseBean bean) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                dismissProgress();
                                isSending = false;
                                feedtorenrentext.setText("");
                                showTip("分享成功");
                                // Voice state after success: a null hot becomes RENRENTRUE,
                                // WEIBOTRUE becomes WEIBORENRENTRUE, and any other value becomes
                                // RENRENTRUE; on the hot list it goes through saveResult,
                                // otherwise it is set on the object and written with
                                // updateVoiceDb.
                                if (shareType == SHARE_VOICE) {
                                    if (voice.getHot() == null) {
                                        saveResult(voice, Voice.RENRENTRUE);
                                    } else {
                                        if (voice.getHot().equals(Voice.WEIBOTRUE)) {
                                            if (mIsHotList) {
                                                saveResult(voice, Voice.WEIBORENRENTRUE);
                                            } else { // 如果不是热点列表，直接更新数据库
                                                voice.setHot(Voice.WEIBORENRENTRUE);
                                                updateVoiceDb(voice);
                                            }
                                        } else {
                                            if (mIsHotList) {
                                                saveResult(voice, Voice.RENRENTRUE);
                                            } else {// 如果不是热点列表，直接更新数据库
                                                voice.setHot(Voice.RENRENTRUE);
                                                updateVoiceDb(voice);
                                            }
                                        }
                                    }
                                } else {
                                    // Package state: a stored 0 becomes SHARE_RENREN, SHARE_RENREN
                                    // becomes SHARE_ALL, and any other stored value is overwritten
                                    // with SHARE_RENREN; the decision uses the value read in the
                                    // constructor, not a fresh read.
                                    Editor editor = pre.edit();
                                    if (shareResult == 0) {
                                        editor.putInt(pkg.getName(), Pkg.SHARE_RENREN);
                                    } else if (shareResult == Pkg.SHARE_RENREN) {
                                        editor.putInt(pkg.getName(), Pkg.SHARE_ALL);
                                    } else {
                                        editor.putInt(pkg.getName(), Pkg.SHARE_RENREN);
                                    }
                                    editor.commit();
                                }

                                // Closes the panel the same way the back button does once the
                                // share is recorded.
                                InputMethodManager imm = (InputMethodManager) context
                                        .getSystemService(
                                                Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                contentPanel.showPrevious();
                                contentPanel.removeView(view);
                                invokeOnShowingListener();
                            }
                        });
                    }
                };
                asyncRenren.publishFeed(param, listener, true);
            }
        }
    }

    /**
     * Sets the hot state in memory, stores "true" under the voice's uId in the vote_state
     * preferences, then writes the "hot" column through the voice's own database, opening it
     * before the update and closing it after.
     */
    private void saveResult(Voice voice, String state) {
        voice.setHot(state);
        SharedPreferences pre = context.getSharedPreferences("vote_state",
                Context.MODE_PRIVATE);
        Editor editor = pre.edit();
        editor.putString(voice.getUId(), "true");
        editor.commit();

        voice.openDb();
        ContentValues value = new ContentValues();
        value.put("hot", state);
        voice.update(value);
        voice.closeDb();
    }

    /**
     * Opens the database file at a fixed external path directly, writes the voice's hot and
     * collection values to the voice table row whose uId matches, and closes it; a voice with no
     * matching row changes nothing.
     */
    private void updateVoiceDb(Voice voice) {
        ContentValues updateVoiceValue = new ContentValues();
        updateVoiceValue.put("hot", voice.getHot());
        updateVoiceValue.put("collection", voice.getCollection());
        File dbDir = new File("/sdcard/mfo/voiceguide_korea/localism");
        SQLiteDatabase mDb = SQLiteDatabase.openDatabase(dbDir.getPath(), null,
                SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        mDb.update("voice", updateVoiceValue, "uId=?",
                new String[] { voice.getUId() });
        mDb.close();
    }

    protected void showProgress() {
        this.showProgress("提示", "分享中，请耐心等待。");
    }

    protected void showProgress(String title, String message) {
        // Each call replaces progressDialog, so dismissProgress only reaches the most recently
        // shown dialog.
        progressDialog = ProgressDialog.show(context, title, message);
    }

    /**
     * Does nothing if no dialog was ever shown, and ignores any exception thrown by dismiss.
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
