/*
 * Parses an upload-voice reply, keeping the message's "id" and "voice" strings for the uploaded
 * voice.
 */
package com.calterio.voiceguide.korea.data.response;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadVoiceResponse extends ResponseData{

    public UploadVoiceResponse(String jsonStr) throws ResponseDataException {
        super(jsonStr);
    }

    private String mVoiceId;
    private String mVoiceName;
    @Override
    protected void processJsonMessage(JSONObject message) throws JSONException{
        // Both fields are required; a missing one fails the whole response.
        this.mVoiceId = message.getString("id");
        this.mVoiceName = message.getString("voice");
    }

    public String getVoiceId(){
        return this.mVoiceId;
    }

    public String getVoiceName(){
        return this.mVoiceName;
    }
}
