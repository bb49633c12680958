/*
 * Builds a request body carrying a type code alongside the device id; both the constructor and
 * setType pass the code through verifyType before storing it.
 */
package com.calterio.voiceguide.korea.data.request;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Hot extends RequestData implements Serializable {

	public static final int HOT_SUGGESTION = 0;
	public static final int HOT_FAVORITE = 1;
	private int type;

	public Hot(String deviceid, int type) {
		super(deviceid);
		verifyType(type);
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		verifyType(type);
		this.type = type;
	}

	private void verifyType(int type) {
		switch (type) {
		// Accepts 0, 1 and 2, of which only 0 and 1 have named constants. Any other value, such as
		// 3, throws IllegalArgumentException and leaves type unchanged.
		case HOT_SUGGESTION:
		case HOT_FAVORITE:
		case 2:
			break;
		default:
			throw new IllegalArgumentException("Input type of HOT is wrong");
		}
	}

	@Override
	protected JSONObject toJsonDataObject() throws JSONException {
		JSONObject obj = super.toJsonDataObject();
		obj.put("type", type);
		return obj;
	}
}
