/*
 * Builds the ad request body, sending the caller-supplied device type under "device_type"
 * alongside the device id.
 */
package com.calterio.voiceguide.korea.data.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>[请求]广告</b>
 *
 */

public class RequestAd extends RequestData {

	private String mDeviceType;  //设备类型

	public RequestAd(String deviceid, String deviceType) {
		super(deviceid);
		mDeviceType = deviceType;
	}

	public String getDeviceType() {
		return mDeviceType;
	}
	
	@Override
	protected JSONObject toJsonDataObject() throws JSONException {
		JSONObject obj = super.toJsonDataObject();
		// Unlike Update and Feedback, this value comes from the constructor rather than
		// Config.DEVICE_TYPE.
		obj.put("device_type", mDeviceType);
		return obj;
	}
}
