/*
 * Builds the logout request body, sending the caller-supplied user id under "uid" alongside the
 * device id.
 */
package com.calterio.voiceguide.korea.data.request;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>[请求]注销</b>
 *
 */

public class Logout extends RequestData implements Serializable {

	private String uid;  //用户id

	public Logout(String deviceid, String uid) {
		super(deviceid);		
		// The id is stored as given, with no check for null or empty.
		this.uid = uid;
	}

	public String getUid() {
		return uid;
	}
	
	@Override
	protected JSONObject toJsonDataObject() throws JSONException {
		JSONObject obj = super.toJsonDataObject();
		obj.put("uid", uid);
		return obj;
	}
}
