/*
 * Reads the "uid" and "uname" strings of the message object into a user record; both are required,
 * and a missing one makes construction fail with ResponseDataException.
 */
package com.calterio.voiceguide.korea.data.response;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserInfo extends ResponseData{

	public UserInfo(String jsonStr) throws ResponseDataException {
		super(jsonStr);
	}
	
	private String uid;
	public String getUid(){
		return this.uid;
	}
	
	private String uname;
	public String getUname(){
		return this.uname;
	}

	@Override
	protected void processJsonMessage(JSONObject message) throws JSONException {
		this.uid = message.getString("uid");
		this.uname = message.getString("uname");
	}
}
