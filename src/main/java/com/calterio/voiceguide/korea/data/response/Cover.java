/*
 * Parses a cover reply into the cover image URI and an integer lasttime value, both read from the
 * message object.
 */
package com.calterio.voiceguide.korea.data.response;

import java.net.URI;
import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public final class Cover extends ResponseData{
	
	public Cover(String jsonStr) throws ResponseDataException{
		super(jsonStr);
	}

	private URI coverUrl;
	public URI getCoverUrl(){
		return this.coverUrl;
	}
	
	private int lasttime;
	public int getLasttime(){
		return this.lasttime;		
	}
	
	@Override
	protected void processJsonMessage(JSONObject message) throws JSONException{
		try{
			this.coverUrl = new URI(message.getString("cover"));
			// Reading through get().toString() lets lasttime be a JSON number or a numeric string,
			// e.g. 300 or "300" both give 300.
			this.lasttime = Integer.parseInt(message.get("lasttime").toString());			
		}catch(URISyntaxException ex){
			throw new JSONException("Cover url format is not valid");
		}		
	}
	
	@Override
	public String toString(){
		return String.format("[ResponseData][Cover][cover url=%s, lasttime=%s]", 
				this.coverUrl, this.lasttime);
	}

}
