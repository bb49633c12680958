/*
 * Parses a hot archive reply into a URI and a raw lasttime string, tagged with the hotType the
 * caller passes in.
 */
package com.calterio.voiceguide.korea.data.response;

import java.net.URI;
import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public final class HotArchiveInfo extends ResponseData {

    private int hotType;
    private URI uri;
    private String lasttime;

    public HotArchiveInfo(String jsonStr, int hotType) throws ResponseDataException {
        super(jsonStr);
        // hotType is set only after super() has already parsed the message, so processJsonMessage
        // cannot see it.
        this.hotType = hotType;
    }

    public int getHotType() {
        return this.hotType;
    }

    public URI getUri() {
        return this.uri;
    }

    public String getLasttime() {
        return this.lasttime;
    }

    @Override
    protected void processJsonMessage(JSONObject message) throws JSONException {
        try {
            this.uri = new URI(message.getString("url"));
            // lasttime is kept as the server's string, with no numeric parsing.
            this.lasttime = message.getString("lasttime");
        } catch (URISyntaxException ex) {
            throw new JSONException("URL format error on downloaded package info");
        } catch (NumberFormatException ex) {
            throw new JSONException("File size number format error on downloaded package info");
        }
    }
}
