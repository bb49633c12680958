/*
 * Shows an editable share text and, when the share button is tapped, posts it as a Sina Weibo
 * status on a background thread, then records locally that the voice or package was shared.
 * onClick blocks double sends with isSending, checks the network and the length, shows a progress
 * dialog and starts the thread. The thread calls update, then rewrites either the voice's hot
 * state or the package's share flag in the pkgshare preferences. A failure is posted back through
 * handler to close the dialog and show a toast, while success sends an empty message to
 * mainHandler, which clears the text and removes this view from contentPanel.
 */
package com.calterio.voiceguide.korea.ui.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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
import com.weibo.net.Weibo;
import com.weibo.net.WeiboException;
import com.weibo.net.WeiboParameters;

import java.io.File;

public class ShareToWeiboPanel extends ViewElement implements View.OnClickListener
{
    /**
     * These values are compared against shareType, but only SHARE_VOICE is tested, so any other
     * value, SHARE_PACKAGE included, takes the package branch.
     */
    private static final int SHARE_PACKAGE = 1;
    private static final int SHARE_VOICE = 2;

    private boolean hasSubmitted = false;
    /**
     * Set true when a send starts and false on each exit path, so a tap on share while a request
     * is in flight returns at once.
     */
    private boolean isSending = false;
    protected Weibo weibo;
    /**
     * Created with no looper argument, so it binds to the thread that builds the panel; the worker
     * thread posts its failure runnables here to close the dialog and show a toast.
     */
    Handler handler = new Handler()
    {
    };

    private EditText shareText;
    private String content;
    private Pkg pkg;
    private Voice voice;
    private int shareType;
    private ProgressDialog progressDialog;
    /**
     * True when the panel was opened from the hot list; it makes the send use saveResult, which
     * also marks the voice in vote_state, instead of a plain database write.
     */
    private boolean mIsHotList;

    private Button back;
    private Button share;

    private SharedPreferences pre;
    /**
     * The package's share state, read once at construction (0 when none is stored); it is not
     * re-read, and it decides which flag is written after the post.
     */
    private int shareResult;

    public ShareToWeiboPanel(Activity context, int layoutId, ViewAnimator contentPanel, Weibo weibo, String content,
            int shareType, Voice voice, boolean isHotSquare, Pkg pkg)
    {
        super(context, layoutId, contentPanel);
        this.weibo = weibo;
        this.shareType = shareType;
        this.voice = voice;
        this.content = content;
        mIsHotList = isHotSquare;
        this.pkg = pkg;
        // pre and shareResult are set only when a package is given, and the package branch of the
        // send thread calls pre.edit().
        if (pkg != null)
        {
            pre = context.getSharedPreferences("pkgshare", Context.MODE_PRIVATE);
            shareResult = pre.getInt(pkg.getName(), 0);
        }

        shareText = (EditText) view.findViewById(R.id.more_sharetoweibo_text);
        shareText.setText(content);

        back = (Button) titleView.findViewById(R.id.more_back);
        back.setOnClickListener(this);
        share = (Button) titleView.findViewById(R.id.more_sharetoweibo_share);
        share.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        if (v == back)
        {
            InputMethodManager inputManager =
                    (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard before leaving so it does not stay open over the previous child.
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            // Switches back to the previous child, then removes this panel from the animator so it
            // is dropped rather than kept.
            contentPanel.showPrevious();
            contentPanel.removeView(view);
            invokeOnShowingListener();
        }
        else if (v == share)
        {
            if (isSending)
            {
                return;
            }
            if (!NetStatusHelper.checkNetwork(context))
            {
                new AlertDialog.Builder(context).setTitle(R.string.hint)
                        .setMessage(R.string.noNetwork)
                        .setNegativeButton(R.string.confirm, null)
                        .create()
                        .show();
                return;
            }
            isSending = true;
            // The text is read from the field at send time, replacing the constructor's content;
            // for a voice share, the voice's mp3 link, built from its uId, is appended.
            content = shareText.getText().toString();
            if (voice != null)
                content += "http://203.0.113.10/mp3/mvoice/" + voice.getUId()
                        + ".mp3";
            // The limit is checked on the text with any appended link; when it is exceeded the
            // send is abandoned and isSending is reset so the user can edit and retry.
            if (content.length() > 180)
            {
                new AlertDialog.Builder(context).setTitle(R.string.hint)
                        .setMessage("分享信息不能超过140个字符")
                        .setPositiveButton(R.string.confirm, null)
                        .create()
                        .show();
                isSending = false;
                return;
            }
            showProgress();
            // The network call runs off the UI thread.
            new Thread()
            {
                public void run()
                {
                    super.run();
                    if (shareType == SHARE_VOICE)
                    {
                        // When weibo is null, no request is made and the thread falls through to
                        // the success steps.
                        if (weibo != null)
                        {
                            try
                            {
                                String result = update(weibo,
                                        Weibo.APP_KEY, content, null, null);
                                Log.d("Main", "--------------" + result);
                            } catch (WeiboException e1)
                            {
                                e1.printStackTrace();
                                // Posted to handler so the dialog and toast calls run on that
                                // thread; the return skips the success message.
                                handler.post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        dismissProgress();
                                        showTip("分享失败");
                                        isSending = false;
                                    }
                                });
                                return;
                            }
                            // Adds the Weibo mark to the voice's hot state: null becomes
                            // WEIBOTRUE, RENRENTRUE becomes WEIBORENRENTRUE, and any other value
                            // becomes WEIBOTRUE.
                            if (voice.getHot() == null)
                            {
                                saveResult(voice, Voice.WEIBOTRUE);
                            } else if (voice.getHot().equals(Voice.RENRENTRUE))
                            {
                                if (mIsHotList)
                                    saveResult(voice, Voice.WEIBORENRENTRUE);
                                else
                                {
                                    voice.setHot(Voice.WEIBORENRENTRUE);
                                    updateVoiceDb(voice);
                                }
                            } else
                            {
                                if (mIsHotList)
                                    saveResult(voice, Voice.WEIBOTRUE);
                                else
                                {
                                    voice.setHot(Voice.WEIBOTRUE);
                                    updateVoiceDb(voice);
                                }
                            }
                        }
                    }
                    else
                    {

                        if (weibo != null)
                        {
                            try
                            {
                                String result = update(weibo,
                                        Weibo.APP_KEY, content, null, null);
                                Log.d("Main", "--------------" + result);
                            } catch (WeiboException e1)
                            {
                                e1.printStackTrace();
                                handler.post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        dismissProgress();
                                        showTip("分享失败");
                                        isSending = false;
                                    }
                                });
                                return;
                            }

                            // Merges the package flag the same way: 0 (never shared) becomes
                            // SHARE_WEIBO, SHARE_RENREN becomes SHARE_ALL, and anything else
                            // becomes SHARE_WEIBO; commit writes synchronously on this worker
                            // thread.
                            SharedPreferences.Editor pkgShareStateEditor = pre.edit();
                            if (shareResult == 0)
                                pkgShareStateEditor.putInt(pkg.getName(), Pkg.SHARE_WEIBO);
                            else if (shareResult == Pkg.SHARE_RENREN)
                                pkgShareStateEditor.putInt(pkg.getName(), Pkg.SHARE_ALL);
                            else
                                pkgShareStateEditor.putInt(pkg.getName(), Pkg.SHARE_WEIBO);
                            pkgShareStateEditor.commit();
                        }

                    }
                    dismissProgress();
                    isSending = false;
                    // An empty message to mainHandler runs the success steps on the handler's
                    // thread.
                    mainHandler.sendEmptyMessage(0);
                }
            }.start();
        }
    }

    /**
     * Bound, like handler, to the thread that builds the panel; any message clears the text, shows
     * the success toast and closes the panel the same way the back button does.
     */
    private final Handler mainHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            shareText.setText("");
            showTip("分享成功");
            InputMethodManager inputManager =
                    (InputMethodManager) context.getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            contentPanel.showPrevious();
            contentPanel.removeView(view);
            invokeOnShowingListener();
        }

    };

    /**
     * Builds a statuses/update request with source and status always set, and lon and lat only
     * when non-empty. It then POSTs the request through weibo with its access token and returns
     * what weibo.request returns. A WeiboException is passed to the caller, which turns it into
     * the failure toast.
     */
    private String update(Weibo weibo,
            String source, String status, String lon, String lat)
            throws WeiboException
    {
        WeiboParameters bundle = new WeiboParameters();
        bundle.add("source", source);
        bundle.add("status", status);
        if (!TextUtils.isEmpty(lon))
        {
            bundle.add("lon", lon);
        }
        if (!TextUtils.isEmpty(lat))
        {
            bundle.add("lat", lat);
        }
        String url = Weibo.SERVER + "statuses/update.json";
        return weibo.request(context, url, bundle, "POST", weibo.getAccessToken());
    }

    /**
     * Sets hotState on the voice object, stores "true" under its uId in the vote_state
     * preferences, and writes the hot column through the voice's own open, update and close calls.
     * Callers pass the merged state, for example WEIBORENRENTRUE when the voice was already
     * RENRENTRUE.
     */
    private void saveResult(Voice tempVoice, String hotState)
    {
        tempVoice.setHot(hotState);
        SharedPreferences pre1 = context.getSharedPreferences(
                "vote_state",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre1.edit();
        editor.putString(tempVoice.getUId(), "true");
        editor.commit();

        tempVoice.openDb();
        ContentValues value = new ContentValues();
        value.put("hot", hotState);
        tempVoice.update(value);
        tempVoice.closeDb();
    }

    /**
     * Used on the path that is not the hot list: opens the database file at a fixed path and
     * updates the hot and collection columns of the voice row whose uId matches; unlike
     * saveResult, it leaves vote_state alone.
     */
    private void updateVoiceDb(Voice voice)
    {
        ContentValues values = new ContentValues();
        values.put("hot", voice.getHot());
        values.put("collection", voice.getCollection());
        File file = new File("/sdcard/mfo/voiceguide_korea/localism");
        SQLiteDatabase mDb = SQLiteDatabase.openDatabase(file.getPath(),
                null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        mDb.update("voice", values, "uId=?", new String[] { voice.getUId() });
        mDb.close();
    }

    protected void showProgress()
    {
        showProgress("提示", "分享中，请耐心等待。");
    }

    protected void showProgress(String title, String message)
    {
        // Each call replaces progressDialog, so dismissProgress closes only the most recent
        // dialog.
        progressDialog = ProgressDialog.show(context, title, message);
    }

    protected void dismissProgress()
    {
        // The null check covers a dismiss before any dialog was shown; any exception thrown by
        // dismiss is swallowed.
        if (progressDialog != null)
        {
            try
            {
                progressDialog.dismiss();
            } catch (Exception e)
            {
            }
        }
    }

    protected void showTip(String tip)
    {
        Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
    }
}
