/*
 * Builds the feedback request body from the user's comment, e-mail, app version name, channel and,
 * when known, the user id, on top of the device id from RequestData.
 */
package com.calterio.voiceguide.korea.data.request;

import android.util.Base64;

import com.calterio.voiceguide.korea.Config;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Feedback extends RequestData implements Serializable {
	private String comment;
	private String mEmail;
	private String mVerName;
	private String mChannel;
	private String uid;   //发送意见的用户
	public Feedback(String deviceid, String comment, String email, String verName, String channel) {
		super(deviceid);
		// The comment is stored Base64-encoded from its bytes in the platform default charset.
		// Base64.DEFAULT wraps long output with line breaks.
		this.comment = Base64.encodeToString(comment.getBytes(), Base64.DEFAULT);
		mEmail =email;
		mVerName = verName;
		// The user id is copied from Config.Uid when the object is built, so a later change to
		// Config.Uid is not seen here.
		uid = Config.Uid;
		mChannel = channel;

	}

	/**
	 * <b>意见内容</b>
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * <b>意见内容</b>
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}
	
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
	

	@Override
	protected JSONObject toJsonDataObject() throws JSONException {
		JSONObject obj = super.toJsonDataObject();
		obj.put("comment", comment);
		// uid is sent only when it is non-null and non-empty; the other keys are always put.
		if (uid != null && !uid.equals("")) {
			obj.put("uid", uid);
		}
		obj.put("email", mEmail);
		obj.put("device_type", Config.DEVICE_TYPE);	
		obj.put("ver", mVerName);
		obj.put("channel", mChannel);
		return obj;
	}

}
