/*
 * Builds the request body that sends a phone number under the key "from", alongside the device id.
 */
package com.calterio.voiceguide.korea.data.request;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>[请求]获取验证码</b>
 *
 */

public class GetKeyCode extends RequestData implements Serializable {

	private String phonenumber;  //手机号码

	public GetKeyCode(String deviceid, String phonenumber) {
		super(deviceid);		
		// The number is stored exactly as given; no format check is made.
		this.phonenumber = phonenumber;
	}

	public String getPhonenumber() {
		return phonenumber;
	}
	
	@Override
	protected JSONObject toJsonDataObject() throws JSONException {
		JSONObject obj = super.toJsonDataObject();
		obj.put("from", phonenumber);
		return obj;
	}
}
