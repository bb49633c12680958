/*
 * Base class for the app's panels. The constructor inflates a layout for a given ViewAnimator and
 * tags the view with the panel, so code holding the view can reach its owner. When isMeiZu() is
 * true, it also moves the panel's title bar into the action bar. Subclasses can keep bitmaps in
 * bitmapManager for cleanUpBitmap to recycle, pass data through setData and getData, and call
 * invokeOnShowingListener to notify a listener.
 */
package com.calterio.voiceguide.korea.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ViewAnimator;

import com.calterio.voiceguide.korea.Config;
import com.calterio.voiceguide.korea.R;
import com.calterio.voiceguide.korea.utility.helper.NetStatusHelper;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/*
 * 面板抽象类，各面板由此派生
 */
public abstract class ViewElement
{
	 protected Activity context;
	 protected View view;
	 protected LayoutInflater inflater;
	 /**
	  * Keys are held weakly, so an entry can disappear once its key string is no longer referenced
	  * elsewhere; cleanUpBitmap recycles only the bitmaps still listed.
	  */
	 protected WeakHashMap<String, Bitmap> bitmapManager;
	 protected ViewAnimator contentPanel;
	 protected OnShowingListener onShowingListener;
	 protected Object data;
	 protected RelativeLayout titleView = null; 
	 public ViewElement(Activity context, int layout, ViewAnimator contentPanel)
	 {
		this.contentPanel = contentPanel;
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		// Inflated against contentPanel only for its layout params and not attached; the caller
		// adds getView() to the animator, as MainTab does.
		view = inflater.inflate(layout, contentPanel, false);
		view.setTag(this);
		 bitmapManager = new WeakHashMap<String, Bitmap>(); 
		 // move the title bar into the action bar for Meizu.
		 titleView = (RelativeLayout)view.findViewById(R.id.view_title_bar);
		 if(isMeiZu()){
			// The title bar is detached from its parent before becoming the action bar's custom
			// view, since a view can have only one parent. A layout without view_title_bar throws
			// here, and the exception is only logged.
			try {
				 ((RelativeLayout)titleView.getParent()).removeView(titleView);
				 context.getActionBar().setCustomView(titleView);
			} catch (Exception e) {
				Log.e("ViewElement","title remove failed----");
			}
		 }
 }
	
	public final void setOnShowingListener(OnShowingListener listener){
		this.onShowingListener = listener;
	}

	protected final void invokeOnShowingListener(){
		if(onShowingListener!=null){onShowingListener.onShowing();}
	}
 /**
	 * 利用该方法进行传入的数据
	 * @param dat
	 */
	public final void setData(Object dat)
	{
		data	= dat;
	}
	
	
	public final Object getData()
	{
		return data;
	}
	
	

	
	

	 public final View getView(){
		 return view;
	 }
	 
	 /**
	  * Recycles each cached bitmap and empties the map. Bitmaps recycled here must not be drawn
	  * afterwards.
	  */
	 public void cleanUpBitmap(){
		 
		 Iterator<Map.Entry<String, Bitmap>> iter = bitmapManager.entrySet().iterator();		
			while(iter.hasNext())
			{
				Map.Entry<String, Bitmap> entry = iter.next();
				if(entry.getValue()!=null){
					entry.getValue().recycle();
				}
			}
			
			bitmapManager.clear();
	 }
	 
		protected boolean checkNetworkStatus() {

			return NetStatusHelper.checkNetwork(context);

		}
		
		protected void showMessageBox( String title, String message )
		{
			new AlertDialog.Builder( context)
				.setTitle(title)
				.setMessage(message)
				.setNegativeButton(R.string.confirm, null).create().show();
		}
		
		
		protected ProgressDialog createProgressDialog(String message )
		{
			ProgressDialog pd = new ProgressDialog(context);
			pd.setMessage(message);
			pd.setCancelable(false);
			return pd;
		}
		
		public boolean isMeiZu(){
			return "MeiZu".equalsIgnoreCase(Config.CHANNEL)&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH;
		}
		
		/*
		 * 在此提供接口，提供方法，当面板展开，可设置该接口，使其在面板有效展开后做某件事情^_^.
		 */
		public static interface OnShowingListener{
			
			 public void onShowing();
		}
}
