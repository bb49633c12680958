/*
 * Parses package archive details (url, file size and download string) from the reply's message
 * object; the caller-supplied type only selects how toString describes the object.
 */
package com.calterio.voiceguide.korea.data.response;

import java.net.URI;
import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public final class ArchiveInfo extends ResponseData{

    private String type;
	private URI uri;
	private long fileSize;
    private String download;
	
	public ArchiveInfo(String jsonStr,String type) throws ResponseDataException {
		super(jsonStr);
        // type is assigned only after super() returns, so it is still null while
        // processJsonMessage runs and cannot be consulted there.
        this.type = type;
	}
	
    public String type()
    {
        return this.type;
    }

	public URI getUri(){
		return this.uri;
	}
	
	public long getFileSize(){
		return this.fileSize;
	}

    public String getDownload()
    {
        return this.download;
    }

	@Override
	protected void processJsonMessage(JSONObject message) throws JSONException {
		try{
			this.uri = new URI(message.getString("url"));
			// Reading through get().toString() accepts the size as a JSON number or a string, e.g.
			// 2048 or "2048" both give 2048L.
			this.fileSize = Long.parseLong(message.get("filesize").toString());
            this.download= message.getString("download");
		}catch(URISyntaxException ex){
			throw new JSONException("URL format error on downloaded package info");
		}catch(NumberFormatException ex){
			throw new JSONException("File size number format error on downloaded package info");
		}
	}
	
	@Override
	public String toString(){
        // Type "0" prints the parsed fields, "1" prints only the inherited ret flag, and any other
        // value prints a type error marker.
        if(this.type.equals("0"))
		    return String.format("[Response][ArchiveInfo][uri=%s,file size=%d,download=%s]",this.uri,this.fileSize,this.download);
        if(this.type.equals("1"))
            return String.format("[Response][ArchiveInfo][ret=%s]",this.ret);
        return "[Response][ArchiveInfo][type error]";
	}
}
