/*
 * Parses a push or feedback reply the same way as ResponseFeedback: a "data.ret" of 1 or more sets
 * ret, the first element of the "data.message" array supplies the message, and a string message
 * becomes error. Here command and from_user are optional, and from_user is a boolean. A no-arg
 * constructor and setters allow building one directly, and Serializable lets DaemonService pass it
 * to MainTab in an Intent.
 */
package com.calterio.voiceguide.korea.push;

import android.util.Log;

import com.calterio.voiceguide.korea.data.JSONDataFlag;
import com.calterio.voiceguide.korea.data.response.ResponseDataException;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponsePush extends JSONDataFlag implements Serializable{

	protected boolean ret;
	protected String error="";
	private String msgContent;
	private long timestamp;
	private String command;
	private boolean from_user;
	
	/**
	 * Leaves ret false, error empty, msgContent and command null and timestamp 0 until the setters
	 * run.
	 */
	public ResponsePush() {
	}
	
	public ResponsePush(String jsonStr) throws ResponseDataException
	{
		if (jsonStr == null || jsonStr.length() == 0)
		{
			throw new ResponseDataException("No response data from service");
		}

		onInit();

		JSONObject rootObject = null;
		try
		{
			rootObject = new JSONObject(jsonStr);
		}
		catch (JSONException e)
		{
			throw new ResponseDataException("Response root json format error :"
					+ e.getMessage());
		}

		JSONObject dataObject = null;
		try
		{
			dataObject = rootObject.getJSONObject("data");
		    // Any "ret" below 1 means no message; DaemonService checks this before reading the
		    // timestamp.
		    ret = Integer.parseInt(dataObject.getString("ret"))<1? false:true;
		    Log.e("Main", "----------"+ ret);
			
		}catch (JSONException e){
			throw new ResponseDataException("Response data json format error :"
					+ e.getMessage());
		}
		
		JSONArray messageArray = null;
		try
		{
		messageArray = dataObject.getJSONArray("message");
		}
		catch (JSONException e)
		{
			try
			{
				error = dataObject.getString("message");
			}
			catch (JSONException te)
			{

			}
			// Returning here leaves msgContent null and timestamp 0, so the later timestamp check
			// in DaemonService fails.
			return;
		}
		try
		{
			processJsonMessage(messageArray.getJSONObject(0));
		}
		catch (JSONException e)
		{
			throw new ResponseDataException(
					"Message data json format error : " + e.getMessage());
		}
	}

	public boolean getRet() {
		return ret;
	}

	public String getError() {
		return error;
	}
	protected void onInit()
	{
	}

	@Override
	public String toString()
	{
		return String.format("[ResponseData][ret=%s, error=%s]", ret, error);
	}
	
	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}


	public void setCommand(String command) {
		this.command = command;
	}

	public void setFrom_user(boolean from_user) {
		this.from_user = from_user;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setRet(boolean ret) {
		this.ret = ret;
	}

	public void setError(String error) {
		this.error = error;
	}

	public boolean getFrom_user() {
		return from_user;
	}

	public long getTimestamp() {
		return timestamp;
	}
	
	public String getCommand() {
		return command;
	}
	
	protected void processJsonMessage(JSONObject messageObject)
			throws JSONException
	{
		msgContent  = messageObject.getString("msg_content");
		// command and from_user are optional
		try{
			command = messageObject.getString("command");
		}catch (Exception e) {
		}
		try{
			// getBoolean accepts true or false, or the strings "true" and "false"; anything else
			// leaves the field false.
			from_user = messageObject.getBoolean("from_user");
		}catch (Exception e) {
		}
		// Required, and given as digits such as "12345"; a missing or non-numeric value ends the
		// constructor with an exception.
		timestamp = Long.parseLong(messageObject.getString("timestamp"));
	}
}
