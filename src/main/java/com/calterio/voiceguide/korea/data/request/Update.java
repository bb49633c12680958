/*
 * Builds the client-information request, adding the fixed device type from Config.DEVICE_TYPE to
 * the device id.
 */
package com.calterio.voiceguide.korea.data.request;

import com.calterio.voiceguide.korea.Config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>[请求]获得客户端的相关信息</b><br>
 *
 */
public final class Update extends RequestData {

	/**
	 * <b>获得客户端的相关信息</b><br>
	 * @param deviceid 设备的id
	 */
	public Update(String deviceid) {
		super(deviceid);
	}

	@Override
	protected JSONObject toJsonDataObject() throws JSONException {
		JSONObject data = super.toJsonDataObject();
		data.put("device_type", Config.DEVICE_TYPE);
		return data;
	}
}
