/*
 * Request body that DaemonService sends to poll for messages. It adds the app code, version,
 * device model, device type "android", message type and last seen timestamp to the RequestData
 * fields.
 */
package com.calterio.voiceguide.korea.push;

import com.calterio.voiceguide.korea.data.request.RequestData;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestPush extends RequestData implements Serializable{

    private String appCode;
	private String sysVersion;
	private String deviceModel;
	private String device_type;
	private String msg_type;
	private long lastTimeStamp;
	
	/**
	 * DaemonService passes the app's versionName as sysVersion, which is sent under "ver";
	 * lastTimeStamp is the stamp kept in preferences.
	 */
	public RequestPush(String deviceId, String appCode, String sysVersion, String deviceModel, String msg_type,long lastTimeStamp) {
		super(deviceId);
		this.appCode = appCode;
		this.sysVersion = sysVersion;
		this.deviceModel = deviceModel;
		this.device_type = "android";
		this.msg_type = msg_type;
		this.lastTimeStamp = lastTimeStamp;

	}

	@Override
	protected JSONObject toJsonDataObject() throws JSONException {
		JSONObject dataObject = super.toJsonDataObject();
		dataObject.put("app_code", appCode);
		dataObject.put("ver", sysVersion);
		dataObject.put("model", deviceModel);
		dataObject.put("device_type", device_type);
		dataObject.put("msg_type", msg_type);
		dataObject.put("last_timestamp", lastTimeStamp);
		return dataObject;
	}
	
}
