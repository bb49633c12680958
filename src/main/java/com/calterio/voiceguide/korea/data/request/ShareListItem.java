/*
 * Holds one shared text entry read from a JSON object: its subject, text, language id and name,
 * and share user count. It also keeps a recorded flag that only this code sets. It does not extend
 * RequestData, so it takes no part in signing.
 */
package com.calterio.voiceguide.korea.data.request;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareListItem {
	private String mSubject;
	private String mText;
	private String mShareId;
	private String mLangId;
	private String mLangName;
	private String mShareUserCount;
	private boolean mIsRecorded; //用于标识是否自己编辑的item

	/**
	 * The no-argument form leaves every field null and the recorded flag false.
	 */
	public ShareListItem() {

	}

	public ShareListItem(String shareId, JSONObject jsonLang) throws JSONException{
		mShareId = shareId;
		// Each key is read with getString, so a missing key throws JSONException and no item is
		// built; non-string values such as a numeric count are returned as their text.
		mSubject = jsonLang.getString("subject");
		mText = jsonLang.getString("text");
		mLangId = jsonLang.getString("lang_id");
		mLangName = jsonLang.getString("lang_name");
		mShareUserCount = jsonLang.getString("shareusercount");
		// Items built from server JSON always start with the recorded flag false; only setRecorded
		// changes it.
		mIsRecorded = false;
	}

	public String getSubject() {
		return mSubject;
	}
	
	public void setSubject(String subject) {
		mSubject = subject;
	}

	
	public String getText() {
		return mText;
	}
	
	public void setText(String text) {
		mText = text;
	}
	
	public String getLangId() {
		return mLangId;
	}
	
	public void setLangId(String langId){
		mLangId = langId;
	}
	
	public String getLangName() {
		return mLangName;
	}
	
	public void setLangName(String langName){
		mLangName = langName;
	}
	
	public String getShareUserCount(){
		return mShareUserCount;
	}
	
	public void setShareUserCount(String shareCount){
		mShareUserCount = shareCount;
	}
	
	public String getShareId(){
		return mShareId;
	}

	public boolean IsRecorded(){
		return mIsRecorded;
	}

	public void setRecorded(boolean isRecorded){
		mIsRecorded = isRecorded;
	}
}
