/*
 * Holds a Renren account's identity, token, avatar, name and gender as request data, adding them
 * to the JSON data object that RequestData builds. The name is Base64-encoded once at construction
 * and sent in that form.
 */
package com.calterio.voiceguide.korea.ui.share;

import android.util.Base64;

import com.calterio.voiceguide.korea.data.request.RequestData;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RenrenUser extends RequestData implements Serializable {
    private String renren_id;
    private String oauth_token;
    private String logo;
    private String device_type;
    private String name;
    private String gender;

    public RenrenUser(String deviceId, String renren_id, String oauth_token,
            String logo, String name, String gender) {
        super(deviceId);
        this.renren_id = renren_id;
        this.oauth_token = oauth_token;
        this.logo = logo;
        // Always starts as "2"; only setDevice_type changes it.
        this.device_type = "2";
        // Stored as the Base64 of the name's default-charset bytes with DEFAULT flags, so it is
        // line-wrapped and ends with a newline; getName returns the encoded text, setName stores
        // its argument unencoded, and a null name throws here.
        this.name = Base64.encodeToString(
                name.getBytes(),
                Base64.DEFAULT);
        this.gender = gender;
    }

    public String getRenren_id() {
        return renren_id;
    }

    public void setRenren_id(String renren_id) {
        this.renren_id = renren_id;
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

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    /**
     * Extends the parent's data object rather than building a new one; because org.json's put
     * removes a key whose value is null, any field left null, gender included, is omitted.
     */
    protected JSONObject toJsonDataObject() throws JSONException {
        JSONObject dataObject = super.toJsonDataObject();
        dataObject.put("renren_id", renren_id);
        dataObject.put("oauth_token", oauth_token);
        dataObject.put("logo", logo);
        dataObject.put("device_type", device_type);
        dataObject.put("name", name);
        dataObject.put("gender", gender);
        return dataObject;
    }

}
