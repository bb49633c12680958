/*
 * Serves as the base for every request body. Subclasses extend toJsonDataObject, each starting
 * from super so that device_id is always present. toJsonObject then wraps the result with a
 * signature, giving an object with "data" holding the fields and "sign" holding the digest.
 */
package com.calterio.voiceguide.korea.data.request;

import com.calterio.voiceguide.korea.data.JSONDataFlag;
import com.calterio.voiceguide.korea.utility.helper.MD5;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>自定义内容请放在name为'data'的json对象里</b><br>
 * 此基类中设置了一些所有支持的网络请求都需要的参数
 *
 */
public class RequestData extends JSONDataFlag implements Serializable {
	protected String device_id;
	
	/**
	 * <b>自定义内容请放在name为'data'的json对象里</b><br>
	 * 此基类中设置了一些所有支持的网络请求都需要的参数
	 * @param deviceid 设备id
	 */
	public RequestData(String deviceid) {
		this.device_id = deviceid;
	}

	/**
	 * <b>设备的id</b>
	 */
	public String getDeviceId() {
		return device_id;
	}
	
	public JSONObject toJsonObject(String key) throws JSONException {

		JSONObject dataContent = toJsonDataObject();
		MD5 md5 = new MD5();
		// The signature is the MD5 helper's getMD5ofStr result for the data object's JSON text
		// followed by key, lower-cased. The data is serialized once here, so fields added after
		// this point are not covered.
		String signContent = md5.getMD5ofStr(dataContent.toString()+key).toLowerCase();
		JSONObject rContent = new JSONObject();
		rContent.put("data", dataContent);
		rContent.put("sign", signContent);
		return rContent;
	}
	
	protected JSONObject toJsonDataObject() throws JSONException {
		// Subclasses call this first and add their own keys to the returned object.
		JSONObject obj = new JSONObject().put("device_id", device_id);
		return obj;
	}
	
}
