/*
 * Base parser for service replies shaped as {"data":{"ret":..., "message":...}}. The constructor
 * calls onInit, reads ret, and either passes an object message to processJsonMessage, which
 * subclasses override to read their own fields, or keeps a non-object message as error text. Both
 * hooks run inside this constructor, so they run before any subclass field initializer or
 * constructor body.
 */
package com.calterio.voiceguide.korea.data.response;

import com.calterio.voiceguide.korea.data.JSONDataFlag;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseData extends JSONDataFlag implements Serializable{
    private static final long serialVersionUID = 1L;

	public ResponseData(String jsonStr) throws ResponseDataException{
		// A null or empty string is rejected up front with ResponseDataException.
		if(jsonStr != null && jsonStr.length() != 0){
			this.onInit();
			
			// parse root json obj
			JSONObject objRoot = null;
			try{
				objRoot = new JSONObject(jsonStr);
			}catch(JSONException ex){
				throw new ResponseDataException("Response root json format error :" + ex.getMessage());
			}
			
			// parse data json obj
			JSONObject objData = null;
			try{
				objData = objRoot.getJSONObject("data");
				// ret is true for any value of 1 or more, e.g. "2" gives true and "0" gives false.
				this.ret = Integer.parseInt(objData.getString("ret")) < 1 ? false : true;
			}catch(JSONException ex){
				throw new ResponseDataException("Response data json format error :" + ex.getMessage());
			}
			
			// parse message json obj
			JSONObject objMsg = null;
			try{
				objMsg = objData.getJSONObject("message");
			}catch(JSONException ex){
				try{
					this.error = objData.getString("message");
				}catch(JSONException ex2){}
				// Returning here skips processJsonMessage, so subclass fields keep their onInit or
				// default values while the object is still built.
				return;
			}
			
			// process and parse message obj (overridden by child classes)
			try{
				this.processJsonMessage(objMsg);
			}catch(JSONException ex){
				throw new ResponseDataException("Message data json format error : " + ex.getMessage());
			}
		}else{
			throw new ResponseDataException("No response data from service");
		}
	}
	
	/**
	 * Hook for subclasses to create their collections before the message is parsed; it does
	 * nothing by default.
	 */
	protected void onInit(){
	}

	protected boolean ret;
	public boolean getRet(){
		return this.ret;
	}

	protected String error = "";
	public String getError(){
		return this.error;
	}
	
	protected void processJsonMessage(JSONObject message) throws JSONException {
	}
	
	@Override
	public String toString(){
		return String.format("[ResponseData][ret=%s, error=%s]", this.ret, this.error);
	}
}
