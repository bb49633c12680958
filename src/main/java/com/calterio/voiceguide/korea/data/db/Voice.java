/*
 * Maps a row of the voice SQLite table to an object on top of DBData. The row has text columns for
 * author, collection, hot, original, translation, parent id and length, plus an audio blob.
 * Listing through doLoadAll selects every column except the blob, so listed objects hold no audio.
 * For those, getVoice fetches the blob from the row on demand unless a buffer was set with
 * setVoice. doInsert writes the text columns and the blob together, and readCursorData builds new
 * Voice objects from cursor rows for both load paths.
 */
package com.calterio.voiceguide.korea.data.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class Voice extends DBData {
	
	/*
	 * sqlite
	 */
	public static final String DB_TABLE = "voice";
	public static final String DB_FIELD_PARENTID = "parentId";
	public static final String DB_FIELD_AUTHOR = "author";
	public static final String DB_FIELD_COLLECTION = "collection";
	public static final String DB_FIELD_HOT = "hot";
	public static final String DB_FIELD_VOICELEN = "voiceLen";
	public static final String DB_FIELD_LANID = "lanId";
	public static final String DB_FIELD_TRANSLATION = "translation";
	public static final String DB_FIELD_VOICE = "voice";
	public static final String TRUE = "1";
	public static final String RENRENTRUE = "2";
	public static final String WEIBORENRENTRUE = "3";
	public static final String WEIBOTRUE = "4";
	public static final String QQTRUE = "5";
	public static final String FALSE = "0";

	public static final String DB_FIELD_ORIGINAL = "original";
	
	/**
	 * Protected so that subclasses can read these fields directly instead of going through the
	 * getters.
	 */
	protected String author;
	protected String collection;
	protected String hot;
	protected String voiceLen;
	protected byte[] voice; 
	
	private String parentId;
	/**
	 * langText and mCtime are held in memory only: doInsert does not write them and readCursorData
	 * does not set them.
	 */
	protected String langText;
	
	protected String translation;

	protected String original;
	
	private int mCtime;
	
	public Voice() {
		super();
	}

	public Voice(String uid) {
		super(uid);
	}
	
	public void setLangText(String langText){
		this.langText = langText;
	}
	
	public String getLangText(){
		return langText;
	}

	public void setCtime(int ctime){
		mCtime = ctime;
	}

	public int getCtime(){
		return mCtime;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getOriginal() {
		return original;
	}

	public void setOriginal(String original) {
		this.original = original;
	}

	public String getTranslation() {
		return translation;
	}

	public void setTranslation(String translation) {
		this.translation = translation;
	}
	
	public String getHot() {
		return hot;
	}

	public void setHot(String hot) {
		this.hot = hot;
	}

	public String getCollection() {
		return collection;
	}

	public void setCollection(String collection) {
		this.collection = collection;
	}
	
	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getVoiceLen() {
		return voiceLen;
	}
	
	public void setVoiceLen(String voiceLen) {
		this.voiceLen = voiceLen;
	}

	public byte[] getVoice() {
		// A buffer set through setVoice is returned first. Otherwise the blob is read from the
		// database on every call, because the result is not stored in voice.
		if (voice != null) {
			return voice;
		}else{
			try {
				// The database is opened just for this read and closed in finally, so it is
				// released even when the read throws.
				openDb();
				return getBlobData(DB_TABLE, DB_FIELD_VOICE, getWhereClause());
			} finally {
				closeDb();
			}
		}
	}
	
	public void setVoice(byte[] buffer) {
		this.voice = buffer;
	}

	/*
	 * ==========================================================================
	 * Database
	 * ==========================================================================
	 */
	@Override
	protected boolean doInsert() {
		// Gathers every persisted column before the insert. The getVoice call here may itself open
		// and close the database when no buffer is held.
		ContentValues keyPair = super.getContentValue();
		keyPair.put(DB_FIELD_AUTHOR, getAuthor());
		keyPair.put(DB_FIELD_COLLECTION, getCollection());
		keyPair.put(DB_FIELD_HOT, getHot());
		keyPair.put(DB_FIELD_ORIGINAL, getOriginal());
		keyPair.put(DB_FIELD_PARENTID, getParentId());
		keyPair.put(DB_FIELD_TRANSLATION, getTranslation());
		keyPair.put(DB_FIELD_VOICE, getVoice());
		keyPair.put(DB_FIELD_VOICELEN, getVoiceLen());
		// The handle is opened here only when none is held yet, so the insert never runs on a null
		// database field.
		if (database == null) {
			openDb();
		}
		// SQLiteDatabase.insert returns -1 on failure, so true means a row was written.
		return database.insert(DB_TABLE, null, keyPair) != -1;
	}

	@Override
	protected int doUpdate(ContentValues updateContentVal) {
		return database.update(DB_TABLE, updateContentVal, getWhereClause(), null);
	}

	@Override
	protected int doDelete() {
		return database.delete(DB_TABLE, getWhereClause(), null);
	}

	@Override
	protected DBData doLoad() {
		// Passes a null projection, so every column comes back. readCursorData still does not read
		// the blob, so the loaded object's voice stays null until getVoice fetches it.
		Cursor cur = database.query(DB_TABLE, null, getWhereClause(), null, null, null, null);
		List<DBData> result = readCursorData(cur);
		// One matching row yields that Voice; zero rows, or more than one, yield null.
		if (result.size() == 1) {
			return result.get(0);
		} else {
			return null;
		}
	}

	@Override
	protected ArrayList<DBData> doLoadAll(String whereClause) {
		// The voice blob is left out, so listed rows carry no audio. Any column that
		// readCursorData reads with getColumnIndexOrThrow must be listed here, or that read throws
		// IllegalArgumentException.
		String[] loadColumns = new String[] {
				"uId",
				DB_FIELD_PARENTID,
				DB_FIELD_AUTHOR,
				DB_FIELD_COLLECTION,
				DB_FIELD_HOT,
				DB_FIELD_ORIGINAL,
				DB_FIELD_TRANSLATION,
				DB_FIELD_VOICELEN
		};
		Cursor cur = database.query(DB_TABLE, loadColumns, whereClause, null, null, null, null);
		return readCursorData(cur);
	}

	/**
	 * Shared by doLoad and doLoadAll. Builds one new Voice per row from uId and seven text
	 * columns, leaving the voice buffer null.
	 */
	protected ArrayList<DBData> readCursorData(Cursor cur) {
		ArrayList<DBData> result = new ArrayList<DBData>(cur.getCount());
		try {
			if (cur.moveToFirst()) {
				do {
					// A column missing from the cursor makes getColumnIndexOrThrow throw; the
					// exception is passed on and finally still closes the cursor.
					Voice newVoice = new Voice(cur.getString(cur.getColumnIndexOrThrow("uId")));
					newVoice.setParentId(cur.getString(cur.getColumnIndexOrThrow(DB_FIELD_PARENTID)));
					newVoice.setAuthor(cur.getString(cur.getColumnIndexOrThrow(DB_FIELD_AUTHOR)));
					newVoice.setCollection(cur.getString(cur.getColumnIndex(DB_FIELD_COLLECTION)));
					newVoice.setHot(cur.getString(cur.getColumnIndex(Voice.DB_FIELD_HOT)));
					newVoice.setOriginal(cur.getString(cur.getColumnIndexOrThrow(DB_FIELD_ORIGINAL)));
					newVoice.setTranslation(cur.getString(cur.getColumnIndex(Voice.DB_FIELD_TRANSLATION)));
					newVoice.setVoiceLen(cur.getString(cur.getColumnIndexOrThrow(Voice.DB_FIELD_VOICELEN)));
					result.add(newVoice);
				} while (cur.moveToNext());
			}
		} catch (IllegalArgumentException e) {
			throw e; 
		} finally {
			cur.close();
		}
		return result;
	}
	
	/**
	 * Synchronized on the Voice class, so only one call runs at a time. The results are copied
	 * into a list typed as Voice, keeping their order.
	 */
	public static synchronized ArrayList<Voice> loadAllFromDb(ArrayList<String> conditions) {
		Voice dbhandler = new Voice();
		dbhandler.openDb();
		List<DBData> tmp = dbhandler.loadAll(conditions);
		dbhandler.closeDb();
		ArrayList<Voice> result = new ArrayList<Voice>(tmp.size());
		for (DBData dbData : tmp) {
			result.add((Voice) dbData);
		}
		return result;
	}
}
