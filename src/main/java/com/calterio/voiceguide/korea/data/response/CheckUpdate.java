/*
 * Parses an update check reply into the server's version number, the update URI and the
 * new-version text taken from the "new" field.
 */
package com.calterio.voiceguide.korea.data.response;

import java.net.URI;
import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public final class CheckUpdate extends ResponseData{

	public CheckUpdate(String jsonStr) throws ResponseDataException {
		super(jsonStr);
	}
	
	private float ver;
	public float getVer(){
		return this.ver;
	}
	
	private URI url;
	public URI getUrl(){
		return this.url;
	}

    private String mNewVerIntro;
    public String getIntro(){
        return mNewVerIntro;
    }
	
	@Override
	protected void processJsonMessage(JSONObject message) throws JSONException {
		try{
			this.url = new URI(message.getString("url"));
			// The version arrives as a JSON string and is converted with Float.valueOf, e.g. "2.1"
			// gives 2.1f.
			this.ver = Float.valueOf(message.getString("ver"));
            this.mNewVerIntro = message.getString("new");
		}catch(URISyntaxException ex){
			throw new JSONException("check update url format error");
		}
	}
	
	@Override
	public String toString(){
		return String.format("[ResponseData][CheckUpdate][ver=%s, url=%s]", this.ver, this.url);
	}
}
