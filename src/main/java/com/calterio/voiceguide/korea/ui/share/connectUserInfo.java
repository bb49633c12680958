/*
 * Parses a server response whose message carries a uid string and exposes it through getUid;
 * processJsonMessage uses getString, so a missing uid raises JSONException.
 */
package com.calterio.voiceguide.korea.ui.share;

import com.calterio.voiceguide.korea.data.response.ResponseData;
import com.calterio.voiceguide.korea.data.response.ResponseDataException;

import org.json.JSONException;
import org.json.JSONObject;

public final class connectUserInfo extends ResponseData
{
    private String uid;

    public connectUserInfo(String jsonStr) throws ResponseDataException
    {
        super(jsonStr);
    }

    public String getUid()
    {
        return uid;
    }

    @Override
    protected void processJsonMessage(JSONObject message) throws JSONException
    {
        uid = message.getString("uid");
    }
}
