/*
 * Parses an advertisement reply: the base constructor hands the message object to
 * processJsonMessage, which reads the "url" and "subject" strings into the two fields.
 */
package com.calterio.voiceguide.korea.data.response;

import java.net.URI;
import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public final class Advertisement extends ResponseData{

	public Advertisement(String jsonStr) throws ResponseDataException {
		super(jsonStr);
	}
	
	private String subject;
	public String getSubject(){
		return this.subject;
	}
	
	private URI url;
	public URI getUrl(){
		return this.url;
	}
	
	@Override
	protected void processJsonMessage(JSONObject message) throws JSONException {
		// A malformed url is recast as JSONException so the base constructor wraps it as
		// ResponseDataException, failing the whole construction.
		try{
			this.url = new URI(message.getString("url"));
			this.subject = message.getString("subject");
		}catch(URISyntaxException ex){
			throw new JSONException("Advertisement url format error");
		}
	}
}
