/*
 * Holds a QQ account's identity and token as request data, building on the JSON data object from
 * RequestData and adding this account's fields to it.
 */
package com.calterio.voiceguide.korea.ui.share;

import android.util.Base64;

import com.calterio.voiceguide.korea.data.request.RequestData;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class QQUser extends RequestData implements Serializable {

    private String openid;
    private String oauth_token;
    private String logo;
    private String device_type;
    private String name;

    public QQUser(String deviceId, String openid, String oauth_token,
            String logo, String name) {
        super(deviceId);
        this.openid = openid;
        this.oauth_token = oauth_token;
        this.logo = logo;
        // Always starts as "2"; only setDevice_type changes it.
        this.device_type = "2";
        // The name is stored as the Base64 of its default-charset bytes with DEFAULT flags, so the
        // text is line-wrapped and ends with a newline; getName returns this encoded form, while
        // setName stores its argument unencoded. A null name throws here.
        this.name = Base64.encodeToString(
                name.getBytes(),
                Base64.DEFAULT);
    }

    public String getOpenid() {
        return openid;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getOauth_token() {
        return oauth_token;
    }

    public void setOauth_token(String oauth_token) {
        this.oauth_token = oauth_token;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Starts from the parent's data object so its fields are kept; org.json's put drops a key
     * whose value is null, so unset fields are left out of the result.
     */
    protected JSONObject toJsonDataObject() throws JSONException {
        JSONObject dataObject = super.toJsonDataObject();
        dataObject.put("openid", openid);
        dataObject.put("oauth_token", oauth_token);
        dataObject.put("logo", logo);
        dataObject.put("device_type", device_type);
        dataObject.put("name", name);
        return dataObject;
    }

}
