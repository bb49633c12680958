/*
 * Builds the request body that pairs a package activation code with the id of the archive whose
 * download address is requested.
 */
package com.calterio.voiceguide.korea.data.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>请求礼包的下载地址</b><br>
 *
 */
public final class License extends RequestData {

	private String license;
	private String archiveId;
	
	/**
	 * <b>请求礼包的下载地址</b><br>
	 * @param deviceid 设备的id
	 * @param license 礼包激活码
	 * @param archiveId 申请下载的礼包id
	 */
	public License(String deviceid, String license, String archiveId) {
		super(deviceid);
		this.license = license;
		this.archiveId = archiveId;
	}

	/**
	 * <b>要激活的礼包激活码</b>
	 */
	public String getLicense() {
		return license;
	}

	/**
	 * <b>要激活的礼包激活码</b>
	 */
	public void setLicence(String licence) {
		this.license = licence;
	}
	
	/**
	 * <b>申请下载的礼包id</b>
	 */
	public String getArchiveId() {
		return archiveId;
	}

	/**
	 * <b>申请下载的礼包id</b>
	 */
	public void setArchiveId(String archiveId) {
		this.archiveId = archiveId;
	}

	@Override
	protected JSONObject toJsonDataObject() throws JSONException {
		JSONObject data = super.toJsonDataObject();
		// Both values are put unchanged next to the device id; a null value leaves its key out,
		// since JSONObject.put removes a key when given null.
		data.put("license", license);
		data.put("archive_id", archiveId);
		return data;
	}
	
}
