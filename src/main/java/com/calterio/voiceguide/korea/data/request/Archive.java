/*
 * Builds the request body for a package archive, which either asks for a download or confirms one.
 * The constructor accepts only the two type constants and rejects any other value with
 * IllegalArgumentException. toJsonDataObject then adds type-specific fields to the device id
 * supplied by RequestData.
 */
package com.calterio.voiceguide.korea.data.request;

import com.calterio.voiceguide.korea.Config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>[请求]向服务器请求礼包</b>
 *
 */
public final class Archive extends RequestData {
	
	/*
	 *  CONSTANTS
	 */
	public static final String REQ_TYPE_DOWNLOAD = "0";
	public static final String REQ_TYPE_CONFIRM = "1";
	
	/**
	 * Defaults to download, but a successful constructor call always replaces it with a checked
	 * value.
	 */
	private String type = REQ_TYPE_DOWNLOAD; 
	private String archiveId;
	
	/**
	 * <b>申请礼包</b><br>
	 * @param deviceid 设备的id
	 * @param archiveId 要申请的礼包的Id
	 * @param type REQ_TYPE_DOWNLOAD 或 REQ_TYPE_CONFIRM
	 * @throws IllegalArgumentException Archive type error, use REQ_TYPE_DOWNLOAD or REQ_TYPE_CONFIRM
	 */
	public Archive(String deviceid, String archiveId, String type) {
		super(deviceid);
		// A null type throws NullPointerException at equals before this check; a value such as "2"
		// throws IllegalArgumentException.
		if (!type.equals(REQ_TYPE_DOWNLOAD) && !type.equals(REQ_TYPE_CONFIRM)) {
			throw new IllegalArgumentException("Archive type error, use REQ_TYPE_DOWNLOAD or REQ_TYPE_CONFIRM");
		} else {
			this.archiveId = archiveId;
			this.type = type;
		}
	}

	/**
	 * <b>类型</b> 0为申请下载地址，1为更新礼包成功失败
	 */
	public String getType() {
		return type;
	}

	/**
	 * <b>类型</b> 0为申请下载地址，1为更新礼包成功失败
	 */
	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * <b>要申请的礼包的Id</b>
	 */
	public String getArchiveId() {
		return archiveId;
	}

	/**
	 * <b>要申请的礼包的Id</b>
	 */
	public void setArchiveId(String archiveId) {
		this.archiveId = archiveId;
	}

	@Override
	protected JSONObject toJsonDataObject() throws JSONException {
		JSONObject data = super.toJsonDataObject();
		// A confirm request sends type as the string "1" plus device_type from Config. A download
		// request sends the number 0 and no device type. A type set to any other value through
		// setType adds neither key.
		if (type.equals(REQ_TYPE_CONFIRM)) {
			data.put("type", type);	
			data.put("device_type", Config.DEVICE_TYPE);
		}
		if (type.equals(REQ_TYPE_DOWNLOAD)) {
			data.put("type", 0);
		}
		// archive_id is added for every type; a null archiveId leaves the key out, since
		// JSONObject.put removes a key when given null.
		data.put("archive_id", archiveId);
		return data;
	}
}
