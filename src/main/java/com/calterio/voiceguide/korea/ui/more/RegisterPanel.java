/*
 * Runs the new-account form: it reads the e-mail, password and confirmation, checks that all are
 * filled and that the passwords match, then sends a Register request with Config.DEVICE_ID on a
 * worker thread. mainHandler, created with the panel, opens the progress dialog before the request
 * and closes it afterward. It also runs the result that the worker posts back. Either register
 * button starts the same flow. The back button, or a successful registration, steps contentPanel
 * back and removes this panel's view.
 */
package com.calterio.voiceguide.korea.ui.more;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ViewAnimator;

import com.calterio.voiceguide.korea.Config;
import com.calterio.voiceguide.korea.R;
import com.calterio.voiceguide.korea.data.request.Register;
import com.calterio.voiceguide.korea.data.response.ResponseDataException;
import com.calterio.voiceguide.korea.data.response.UserInfo;
import com.calterio.voiceguide.korea.service.api.ServiceException;
import com.calterio.voiceguide.korea.service.api.ServiceImp;
import com.calterio.voiceguide.korea.ui.ViewElement;

/**
 * 新用户注册界面
 */
public final class RegisterPanel extends ViewElement implements
	View.OnClickListener{
    
    private Button backButton;
    private Button reg1Button;
    private Button reg2Button;
    private EditText emailTxt;
    private EditText passwordTxt ;
    private EditText confirmTxt;
	
    /**
     * Message codes for mainHandler: 1 opens the progress dialog and 2 closes it.
     */
    private static final int MSG_OPEN_PROGRESSDIALOG = 1;
    private static final int MSG_CLOSE_PROGRESSDIALOG = 2;
    /**
     * 控制进度窗口的显示与关闭
     */
    private final Handler mainHandler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that constructs the panel, so
        // messages sent from the worker are handled on that thread, not the worker's.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RegisterPanel.MSG_OPEN_PROGRESSDIALOG:
                    // The dialog is built on the first open and reused for later attempts; cancel
                    // dismisses it but keeps the instance for the next show.
                    if (progressDialog == null) {
						progressDialog = createProgressDialog(context.getString(R.string.registing));
                    }
                    progressDialog.show();
                    break;
                case RegisterPanel.MSG_CLOSE_PROGRESSDIALOG:
                    if (progressDialog != null) {
                        progressDialog.cancel();
                    }
                    break;
            }
        }
    };
    
    private ProgressDialog progressDialog;

    public RegisterPanel(Activity context, int layoutId, ViewAnimator viewFilter) {
    	super(context,layoutId,viewFilter);
    	
    	// The back button and first register button are looked up in titleView, while the second
    	// register button and the three text fields come from view.
    	backButton =(Button)titleView.findViewById( R.id.record_register_back);
	    backButton.setOnClickListener(this);
	    
	    reg1Button = (Button) titleView.findViewById(R.id.record_register_reg1);
	    reg1Button.setOnClickListener(this);
        reg2Button = (Button) view.findViewById(R.id.record_register_reg2);
        reg2Button.setOnClickListener(this);
        emailTxt = (EditText) view.findViewById(R.id.record_register_email);
        passwordTxt = (EditText) view.findViewById(R.id.record_register_password);
        confirmTxt = (EditText) view.findViewById(R.id.record_register_confirmpassword);
    }
    
    /**
     * 单击事件实现
     */
	@Override
	public void onClick(View v) {
		// Both register buttons lead to the same register() call.
		if(v==reg1Button||v==reg2Button){
    		register();
    	}else if(v==backButton){
    		// showPrevious runs first so the animator moves off this panel before its view is
    		// removed.
    		contentPanel.showPrevious();
        	contentPanel.removeView(view);
    	}
		
	}
	
    /**
     * 注册用户
     */
    private void register() {
        // Inputs are trimmed, so a whitespace-only field counts as empty: "  " becomes "" with
        // length 0, and leading or trailing spaces never reach the request.
        String email = emailTxt.getText().toString().trim();
        String pw = passwordTxt.getText().toString().trim();
        String pwc = confirmTxt.getText().toString().trim();
        //如果输入信息不完整
        if (email.length() == 0 || pw.length() == 0 || pwc.length() == 0) {
        	showMessageBox(context.getString(R.string.warning),
			context.getString(R.string.err_pleaseinputcompleteinfo));
        } else {
          //密码输入不一致
            if (!pw.equals(pwc)) {
            	showMessageBox(context.getString(R.string.warning),
				context.getString(R.string.err_passwordnotsame));
                // Only the two password fields are cleared on a mismatch; the e-mail stays for the
                // next try.
                passwordTxt.setText("");
                confirmTxt.setText("");
            } else {
                // The request runs off the UI thread while the progress dialog shows; the result
                // goes back through mainHandler.
                mainHandler.sendEmptyMessage(MSG_OPEN_PROGRESSDIALOG);
                new Thread() {
                    public void run() {
                try {
					// getRet() being true means the account was created, and the panel then
					// closes the same way as the back button.
					final UserInfo userInfo = ServiceImp.getInstance().register(new Register(Config.DEVICE_ID,email, pw));
					// The result is posted before the close message is sent, and both go through
					// mainHandler in order, so the message box is queued ahead of closing the
					// dialog.
					mainHandler.post(new Runnable() {
						public void run() {
					if(userInfo.getRet()){
						showMessageBox(context.getString(R.string.registoktitle),
						context.getString(R.string.registok));
						contentPanel.showPrevious();
						contentPanel.removeView(view);
					}else{
						// On failure the text from userInfo.getError() is shown and the form stays
						// open.
						showMessageBox(context.getString(R.string.registfailedtitle),
						userInfo.getError());
					}
						}
					});
				} catch (ServiceException e) {
					// Neither caught exception posts anything, so the only visible effect is the
					// dialog closing.
					e.printStackTrace();
				} catch (ResponseDataException e) {
					e.printStackTrace();
				}
                // This is sent after the try block, so the dialog closes whether the request
                // succeeded, failed or threw one of the caught exceptions.
                mainHandler.sendEmptyMessage(MSG_CLOSE_PROGRESSDIALOG);
                    }
                }.start();
            }
        }
    }
    
}
