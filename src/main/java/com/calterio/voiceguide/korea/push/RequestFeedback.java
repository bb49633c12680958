/*
 * Request body for sending a user's feedback text: adds the app code, device type "android", app
 * version and the message to the fields RequestData writes.
 */
package com.calterio.voiceguide.korea.push;

import android.util.Base64;

import com.calterio.voiceguide.korea.data.request.RequestData;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestFeedback extends RequestData implements Serializable{

	private String appCode;
	private String device_type;
	private String app_ver;
	private String msg_content;
	
	public RequestFeedback(String device_id, String appCode, String app_ver,String msg_content) {
		super(device_id);
		this.appCode = appCode;
		this.device_type = "android";
		this.app_ver = app_ver;
		// The text is Base64-encoded from the platform default charset; Base64.DEFAULT inserts
		// line breaks, so the JSON value holds newlines.
		this.msg_content = Base64.encodeToString(msg_content.getBytes(), Base64.DEFAULT);
	}

	@Override
	protected JSONObject toJsonDataObject() throws JSONException {
		JSONObject dataObject = super.toJsonDataObject();
		dataObject.put("app_code", appCode);
		dataObject.put("device_type", device_type);
		dataObject.put("app_ver",app_ver);
		dataObject.put("msg_content", msg_content);
		return dataObject;
	}
	
}
