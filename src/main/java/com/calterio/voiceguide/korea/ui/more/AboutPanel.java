/*
 * Shows an about screen with the app version and returns to the previous screen on back. The
 * constructor fills Config.VERSION into the versiontext string resource. onClick removes this view
 * from the shared ViewAnimator, shows the previous child and notifies the showing listener.
 */
package com.calterio.voiceguide.korea.ui.more;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.calterio.voiceguide.korea.Config;
import com.calterio.voiceguide.korea.R;
import com.calterio.voiceguide.korea.ui.ViewElement;

/**
 * 关于版本
 * 	版本号取Config.VERSION获得
 */
public class AboutPanel extends ViewElement implements View.OnClickListener{

	private Button back;
	private TextView versiontext;

    public AboutPanel(Activity context, int layoutId, ViewAnimator contentPanel) {
        super(context, layoutId, contentPanel);
        back = (Button) titleView.findViewById(R.id.more_back);
        back.setOnClickListener(this);
        
        versiontext = (TextView) view.findViewById(R.id.more_about_version_text);
        versiontext.setText(String.format(
				context.getString(R.string.versiontext),
				Config.VERSION));
    }
    
	@Override
	public void onClick(View v) {
		if(v == back){
			// The view is removed rather than only hidden, so the animator does not keep this
			// panel as a child after leaving it.
			contentPanel.removeView(view);
			contentPanel.showPrevious();
			invokeOnShowingListener();	
		}
		
	}

}
