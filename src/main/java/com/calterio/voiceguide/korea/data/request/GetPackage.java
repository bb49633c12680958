package com.calterio.voiceguide.korea.data.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>[请求]向服务器请求礼包</b>
 *
 */
public final class GetPackage extends RequestData {
	
	/**
	 * Stays 0 when the object is built with the one-argument constructor.
	 */
	private int type = 0; 
	
	/**
	 * <b>申请礼包</b><br>
	 * @param deviceid 设备的id
	 */
	public GetPackage(String deviceid) {
		super(deviceid);
	}
	
	/**
	 * <b>申请礼包</b><br>
	 * @param deviceid 设备的id
	 * @param type 要申请的packet类型，0、1或2
	 * @throws IllegalArgumentException Input type of package is wrong
	 */
	public GetPackage(String deviceid, int type) {
		super(deviceid);
		verifyType(type);
		this.type = type;
	}

	/**
	 * <b>类型</b> 要申请的packet类型，0、1或2
	 */
	public int getType() {
		return type;
	}

	/**
	 * <b>类型</b> 要申请的packet类型，0、1或2
	 */
	public void setType(int type) {
		verifyType(type);
		this.type = type;
	}
	
	/**
	 * Only 0, 1 or 2 pass; any other value throws IllegalArgumentException, from both the
	 * constructor and setType.
	 */
	private void verifyType(int type) {
		switch (type) {
		case 0:
		case 1:
		case 2:
			break;
		default:
			throw new IllegalArgumentException("Input type of package is wrong");
		}
	}

	@Override
	protected JSONObject toJsonDataObject() throws JSONException {
		JSONObject obj = super.toJsonDataObject();
		obj.put("type", type);
		return obj;
	}
	
}
