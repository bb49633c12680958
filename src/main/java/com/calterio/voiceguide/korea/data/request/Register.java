/*
 * Builds the request body that registers an account: it adds email, password and the fixed device
 * type to the common request fields, and ServiceImp.post turns the result into the signed body it
 * sends.
 */
package com.calterio.voiceguide.korea.data.request;

import com.calterio.voiceguide.korea.Config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>[请求]注册新用户</b>
 */
public class Register extends RequestData {
	private String email;
	private String password;

	public Register(String deviceid, String email, String password) {
		super(deviceid);
		this.email = email;
		this.password = password;
	}

	@Override
	protected JSONObject toJsonDataObject() throws JSONException {
		// Starts from the base class's object, which was built from the device id, so the server
		// gets those common fields as well as the three added here.
		JSONObject obj = super.toJsonDataObject();
		obj.put("email", email);
		obj.put("password", password);
		obj.put("device_type", Config.DEVICE_TYPE);
		return obj;
	}
}
