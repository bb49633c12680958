/*
 * Lets the user send feedback text and shows earlier feedback and replies as a chat-style list.
 * The constructor starts a thread that loads the history through requestFeedback, then posts
 * "feedbacklist" to mainHandler, which sets the adapter. Submitting checks the network and
 * non-empty input, sends the text on another thread and at once appends it to the shared list. The
 * send thread reports back with toast texts through the same handler, and the fields isSending and
 * hasSubmitted carry state between those threads and the handler.
 */
package com.calterio.voiceguide.korea.ui.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.calterio.voiceguide.korea.Config;
import com.calterio.voiceguide.korea.R;
import com.calterio.voiceguide.korea.business.VoiceGuideBusiness;
import com.calterio.voiceguide.korea.data.response.ResponseDataException;
import com.calterio.voiceguide.korea.push.RequestPush;
import com.calterio.voiceguide.korea.push.ResponsePush;
import com.calterio.voiceguide.korea.service.api.ServiceException;
import com.calterio.voiceguide.korea.service.api.ServiceImp;
import com.calterio.voiceguide.korea.ui.ViewElement;
import com.calterio.voiceguide.korea.utility.helper.NetStatusHelper;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 意见反馈view
 */
public class FeedbackPanel extends ViewElement implements View.OnClickListener {
	private EditText feedbacktext;
	private ListView feedbacklist;
    private Button back, submit;
    
    /**
     * Holds the "ret" value parsed by requestFeedback; processJsonMessage copies it into every
     * entry built from that response.
     */
    private boolean ret;//result
    /**
     * Set by the send thread after a successful send and read by the handler, which clears the
     * input box and resets this flag.
     */
    private boolean hasSubmitted = false;
    /**
     * Blocks a second submit until the send thread finishes; it is cleared after success, after
     * failure and in the exception branch.
     */
    private boolean isSending = false;
    /**
     * Filled only when the response's "message" field is plain text instead of an array.
     */
    private String error = "";
    
    
    public FeedbackPanel(final Activity context, int layoutId, ViewAnimator contentPanel) {
        super(context, layoutId, contentPanel);
        // The history request is a network call, so it runs off the UI thread and only assigns
        // list before posting the message.
        new Thread(){
        	public void run(){
        		// list is null when the server sent no message array, and the handler then leaves
        		// the list view without an adapter.
        		list = requestFeedback();
        		Message msg = new Message();
        		msg.getData().putString("msg", "feedbacklist");
        		mainHandler.sendMessage(msg);
        		
        	}
        }.start();
        
        feedbacktext = (EditText) view.findViewById(R.id.more_feedback_text);
        feedbacklist = (ListView) view.findViewById(R.id.more_feedback_list);
        
        back = (Button) titleView.findViewById(R.id.more_back);
        back.setOnClickListener(this);
        
        submit = (Button) view.findViewById(R.id.more_feedback_submit);
        submit.setOnClickListener(this);
        
        
    }
    
	@Override
	public void onClick(View v) {
		if(v == back){
			// The keyboard is hidden before the view is removed, while the view's window token is
			// still usable.
			InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			contentPanel.removeView(view);
			contentPanel.showPrevious();
			invokeOnShowingListener();
		}else if(v == submit ){
			// Taps that arrive while a send is running are ignored.
			if(isSending){
				return ;
			}
			boolean b = NetStatusHelper.checkNetwork(context);
			if(!b){
	            AlertDialog d = new AlertDialog.Builder(context)
	            .setTitle(R.string.hint)
	            .setMessage(R.string.noNetwork)
	            .setNegativeButton(R.string.confirm,null)
	            .create();      
	            
	            d.show(); 
        	}else{
        		// Trimming makes whitespace-only input count as empty: three spaces give length 0
        		// and show the hint dialog.
        		final String feedback = feedbacktext.getText().toString().trim();
        		
        		if(feedback.length() == 0){
		            AlertDialog confirmDlg = new AlertDialog.Builder(context)
		            .setTitle(R.string.hint)
		            .setMessage("请输入反馈信息")
		            .setNegativeButton(R.string.confirm,null)
		            .create();      
		            
		            confirmDlg.show(); 
        			return;
        		}
        		final VoiceGuideBusiness business = new VoiceGuideBusiness();
        		isSending = true;
                new Thread() {
                    @Override
                    public void run() {
                		
                        try {
                    		// getRet true means the server accepted the text. The send time is
                    		// stored in seconds, so 5432 ms becomes 5.
                    		if (business.sendFeedback(feedback).getRet()) {
								final SharedPreferences pre = FeedbackPanel.this.context.getSharedPreferences(
					                    "app_setting", Context.MODE_PRIVATE);
								SharedPreferences.Editor edit = pre.edit();
								edit.putLong("lastTime_feedback", System.currentTimeMillis() / 1000L);
								edit.commit();
								// Tells the handler to clear the input box once the toast is
								// shown; set before the message is sent, so the handler sees it.
								hasSubmitted = true;
								Message msg = new Message();
								msg.getData().putString("msg", "意见反馈已提交！");
								mainHandler.sendMessage(msg);
								
							} else{
								Message msg = new Message();
								msg.getData().putString("msg", "意见反馈提交时出错，请重试");
								mainHandler.sendMessage(msg);
								hasSubmitted = false;
							}
                    		// Only reached when sendFeedback did not throw; the catch below clears
                    		// the flag for the exception path.
                    		isSending = false;
                        } catch (Exception e) {
                        	Message msg = new Message();
							msg.getData().putString("msg", "意见反馈提交时出错，请重试");
							mainHandler.sendMessage(msg);
                        	isSending = false;
                        }
                    }
                }.start();
                // The typed text is appended without waiting for the send thread. Its timestamp is
                // in seconds, like server entries, because getView multiplies by 1000.
                ResponsePush res = new ResponsePush();
                res.setMsgContent(feedback);
                res.setFrom_user(true);
                res.setTimestamp(System.currentTimeMillis() / 1000L);
                // list is still null if the history has not loaded yet or came back null.
                if (list == null) {
                    list = new ArrayList<ResponsePush>();
                }
                list.add(res);
                // A new adapter is set on every submit instead of notifying the old one.
                feedbacklist.setAdapter(new listAdapter(context, list));
        		
        	}
		}
		
	}

	
	private ArrayList<ResponsePush> list;
	
    /**
     * A Handler built with no Looper attaches to the thread that creates the panel, so
     * handleMessage changes the views on that thread.
     */
    private final Handler mainHandler = new Handler() {
        public void handleMessage(Message msg) {
        	String txt = msg.getData().getString("msg");
        	// "feedbacklist" marks that the history has loaded; any other text is a result message
        	// to show as a toast.
        	if(txt.equals("feedbacklist")){

        		if(list != null){
        			feedbacklist.setAdapter(new listAdapter(context, list));
        		}
        	}else{
        		Toast.makeText(context, txt, Toast.LENGTH_LONG).show();
        		// The input is cleared only after a successful send, and the flag is reset so the
        		// next toast does not clear it.
        		if(hasSubmitted){
        			feedbacktext.setText("");
        			hasSubmitted = false;
        		}
        	}
        }
    };
    
    /**
     * 历史反馈消息列表
     */
    public ArrayList<ResponsePush> requestFeedback() {
        ServiceImp service = ServiceImp.getInstance();
        ArrayList<ResponsePush> list = new ArrayList<ResponsePush>();
        try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			String appVersion = info.versionName;
			// The request carries the device id, the app tag, versionName from the package
			// manager, the device model and the type "feedback".
			String feedbackjson = service.requestfeedback(new RequestPush(Config.DEVICE_ID, "voiceguidekorea", appVersion, Build.MODEL, "feedback", 0L));

			JSONObject rootJson = null;
			try {
				rootJson = new JSONObject(feedbackjson);
			} catch (JSONException e) {
				throw new ResponseDataException("Response root json format error :" + e.getMessage());
			}
			
            JSONObject data;
			try {
				data = rootJson.getJSONObject("data");
				// ret is true when the number is 1 or more: "1" or "2" give true, and "0" gives
				// false.
				ret = Integer.parseInt(data.getString("ret")) >=1 ? true : false;
	            Log.e("Main", "----------"+ret);
			} catch (JSONException e) {
				throw new ResponseDataException("Response data json format error :" + e.getMessage());
			}
			
			JSONArray message = null;
			try {
				message = data.getJSONArray("message");
			} catch (JSONException e) {
				// "message" is not an array: the server returned an error text
				try {
					error = data.getString("message");
				} catch (JSONException e1) {
				}
				// Returns null rather than an empty list, so callers must check for null.
				return null;
			}

			try{
				// Walks the array from the last index down, so the list holds the server's order
				// reversed: entries 0, 1, 2 are added as 2, 1, 0.
				for(int i=message.length() - 1; i>= 0; i--){
					JSONObject msg = message.getJSONObject(i);
					list.add(processJsonMessage(msg));
				}
            }catch (JSONException e) {
            	throw new ResponseDataException("Message data json format error : " + e.getMessage());
			}
        } catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (ServiceException e) {
			e.printStackTrace();
		} catch (ResponseDataException e) {
			e.printStackTrace();
		}
        return list;
    }
    
    /**
     * Copies the panel's current ret and error into the entry and parses the timestamp string as
     * seconds; a missing key throws JSONException to the loop in requestFeedback.
     */
    protected ResponsePush processJsonMessage(JSONObject message) throws JSONException {
    	ResponsePush res = new ResponsePush();
    	res.setRet(ret);
    	res.setError(error);
    	res.setFrom_user(message.getBoolean("from_user"));
		res.setMsgContent(message.getString("msg_content"));
		res.setTimestamp(Long.parseLong(message.getString("timestamp")));
        return res;
    }
   
    /**
     * Keeps the list reference it was given and reads from it directly, so it always shows what is
     * in that shared list.
     */
    public class listAdapter extends BaseAdapter{
        LayoutInflater inflater;
        ArrayList<ResponsePush> list;

        public listAdapter(Context context, ArrayList<ResponsePush> list) {
            this.list = list;
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused.
            View view = inflater.inflate(R.layout.more_feedbook_list, parent, false);
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.feedback_list_item);
        	TextView msg = (TextView) view.findViewById(R.id.feedback_list_msg);
        	TextView from = (TextView) view.findViewById(R.id.feedback_list_from);
        	ResponsePush res = list.get(position);
        	// User messages are pushed to the right edge. In both branches the seconds timestamp
        	// is turned into milliseconds, so 5 becomes 5000, and formatted in the device's
        	// default time zone.
        	if(res.getFrom_user()){
        		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        		// User messages align right, and replies keep the layout's default placement.
        		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
        		layout.setLayoutParams(params);
        		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        		Timestamp stamp1 = new Timestamp(res.getTimestamp() * 1000L);
        		String atime = df.format(stamp1);
        		from.setText("我  " + atime);
        	}else {
        		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        		Timestamp stamp1 = new Timestamp(res.getTimestamp() * 1000L);
        		String atime = df.format(stamp1);
				from.setText("蚂蜂窝回复  " + atime);
			}
        	msg.setText(res.getMsgContent());
        	return view;
        }
    }

}
