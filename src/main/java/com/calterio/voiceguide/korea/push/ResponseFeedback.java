/*
 * Parses a feedback reply: the root must hold a "data" object with a "ret" field, and a "ret" of 1
 * or more sets ret true. When "data.message" is an array, its first element supplies msg_content,
 * from_user and timestamp. When it is a string instead, that text becomes error and parsing stops.
 * Empty input, or a malformed root, data or first message, throws ResponseDataException.
 */
package com.calterio.voiceguide.korea.push;

import android.util.Log;

import com.calterio.voiceguide.korea.data.JSONDataFlag;
import com.calterio.voiceguide.korea.data.response.ResponseDataException;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public  class ResponseFeedback  extends JSONDataFlag implements Serializable
{
	protected boolean ret;
	protected String error = "";

	private String command;// 命令类型
	private String msgContent;// 消息内容
	private String from_user;
	private long timestamp;
	

	public ResponseFeedback(String jsonStr) throws ResponseDataException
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
			// For example "0" or "-1" gives false and "1" or "2" gives true; a non-numeric value
			// makes parseInt throw NumberFormatException, which this catch does not take.
			ret = Integer.parseInt(dataObject.getString("ret")) < 1 ? false
					: true;
			Log.e("Main", "----------"+ ret);
		}
		catch (JSONException e)
		{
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
				// If "message" is absent as well, error keeps its default empty string.
				error = dataObject.getString("message");
			}
			catch (JSONException te)
			{

			}
			return;
		}
		try
		{
			// Only the first message is read; an empty array throws here.
			processJsonMessage(messageArray.getJSONObject(0));
		}
		catch (JSONException e)
		{
			throw new ResponseDataException(
					"Message data json format error : " + e.getMessage());
		}
	}

	public boolean getRet()
	{
		return ret;
	}

	public String getError()
	{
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

	public String getFrom_user() {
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
		from_user  = messageObject.getString("from_user");
		// All three fields are required here, with from_user a string, unlike ResponsePush.
		timestamp = Long.parseLong(messageObject.getString("timestamp"));
	}
}
