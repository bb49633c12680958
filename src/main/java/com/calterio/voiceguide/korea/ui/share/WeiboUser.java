/*
 * Carries a Sina Weibo account's id, OAuth token pair and profile fields as a request payload, on
 * top of the device id held by RequestData. The constructor fixes device_type to "2" and
 * Base64-encodes name, province and city, while toJsonDataObject adds every field under its own
 * key to the JSON object built by the base class. The setters store values as given, so a name,
 * province or city set later is sent without encoding.
 */
package com.calterio.voiceguide.korea.ui.share;

import android.util.Base64;

import com.calterio.voiceguide.korea.data.request.RequestData;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboUser extends RequestData implements Serializable
{

    private String sina_uid;
    private String oauth_token;
    private String oauth_token_secret;
    private String device_type;
    private String logo;
    private String name;
    private String gender;
    private String province;
    private String city;

    public WeiboUser(String deviceid, String sina_uid, String oauth_token, String oauth_token_secret, String logo,
            String name, String gender, String province, String city)
    {
        super(deviceid);
        this.sina_uid = sina_uid;
        this.oauth_token = oauth_token;
        this.oauth_token_secret = oauth_token_secret;
        this.logo = logo;
        this.device_type = "2";
        // Encoding uses getBytes with the platform default charset and the DEFAULT flag, which
        // puts line breaks in the output; a null name, province or city throws
        // NullPointerException here.
        this.name = Base64.encodeToString(name.getBytes(), android.util.Base64.DEFAULT);
        this.gender = gender;
        this.province = Base64.encodeToString(province.getBytes(), android.util.Base64.DEFAULT);
        this.city = Base64.encodeToString(city.getBytes(), android.util.Base64.DEFAULT);
    }

    public String getOauth_token_secret()
    {
        return oauth_token_secret;
    }

    public void setOauth_token_secret(String oauth_token_secret)
    {
        this.oauth_token_secret = oauth_token_secret;
    }

    public String getSina_uid()
    {
        return sina_uid;
    }

    /**
     * @return the device_type
     */
    public String getDevice_type()
    {
        return device_type;
    }

    /**
     * @param device_type the device_type to set
     */
    public void setDevice_type(String device_type)
    {
        this.device_type = device_type;
    }

    public void setSina_uid(String sina_uid)
    {
        this.sina_uid = sina_uid;
    }

    public String getOauth_token()
    {
        return oauth_token;
    }

    public void setOauth_token(String oauth_token)
    {
        this.oauth_token = oauth_token;
    }

    public String getLogo()
    {
        return logo;
    }

    public void setLogo(String logo)
    {
        this.logo = logo;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getGender()
    {
        return gender;
    }

    public void setGender(String gender)
    {

        this.gender = gender;
    }

    public String getProvince()
    {

        return province;
    }

    public void setProvince(String province)
    {

        this.province = province;
    }

    public String getCity()
    {

        return city;
    }

    public void setCity(String city)
    {
        this.city = city;
    }

    /**
     * Starts from the base class's object, so a key added here with the same name as a base key
     * replaces it; values are sent exactly as stored, encoded or not.
     */
    @Override
    protected JSONObject toJsonDataObject() throws JSONException
    {
        JSONObject json = super.toJsonDataObject();
        json.put("sina_uid", sina_uid);
        json.put("oauth_token", oauth_token);
        json.put("oauth_token_secret", oauth_token_secret);
        json.put("logo", logo);
        json.put("name", name);
        json.put("device_type", device_type);
        json.put("gender", gender);
        json.put("province", province);
        json.put("city", city);
        return json;
    }

}
