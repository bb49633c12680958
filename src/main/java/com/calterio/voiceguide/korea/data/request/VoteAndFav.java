/*
 * Builds the vote-and-favourite request body, sending the voice id under the key "id" alongside
 * the device id.
 */
package com.calterio.voiceguide.korea.data.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>[请求]收藏点赞</b>
 *
 */

public class VoteAndFav extends RequestData {

	private String voiceId;

	public VoteAndFav(String deviceid, String voiceId) {
		super(deviceid);
		this.voiceId = voiceId;
	}

	public String getVoiceId() {
		return voiceId;
	}
	
	@Override
	protected JSONObject toJsonDataObject() throws JSONException {
		JSONObject obj = super.toJsonDataObject();
		obj.put("id", voiceId);
		return obj;
	}
}
