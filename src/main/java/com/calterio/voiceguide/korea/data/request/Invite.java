/*
 * Builds a request body with a join or invite type and a phone number alongside the device id;
 * neither value is checked.
 */
package com.calterio.voiceguide.korea.data.request;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>[请求]邀请好友</b>
 *
 */

public class Invite extends RequestData implements Serializable {

	public static final int TYPE_JOIN = 0;
	public static final int TYPE_INVITE = 1;
	private int type;
	private String phonenumber;

	public Invite(String deviceid, int type, String phonenumber) {
		super(deviceid);		
		this.type = type;
		this.phonenumber = phonenumber;
	}

	public int getType() {
		return type;
	}

	public String getPhonenumber() {
		return phonenumber;
	}
	
	@Override
	protected JSONObject toJsonDataObject() throws JSONException {
		JSONObject obj = super.toJsonDataObject();
		// The type is sent as a string, so TYPE_INVITE becomes "1"; the phone number goes under
		// "from".
		obj.put("type", ""+type);
		obj.put("from", phonenumber);
		return obj;
	}
}
