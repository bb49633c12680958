/*
 * Stores shared voice recordings in the share table and reads them back, using DBAdapter directly
 * instead of the DBData base. Each database method opens a new adapter, begins a transaction and
 * runs its statement. In finally it ends the transaction and closes the adapter. Exceptions are
 * printed and not passed on. getShareList caches the current owner's items in mShareList on first
 * use, and getItemVoice fetches an item's voice blob separately by the item's subject.
 */
package com.calterio.voiceguide.korea.data.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.calterio.voiceguide.korea.Config;
import com.calterio.voiceguide.korea.data.request.ShareListItem;
import com.calterio.voiceguide.korea.db.DBAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class Share {
	
    /**
     * 数据表名称
     */
    public static final String DB_TABLE = "share";
    
    /**
     * 主体
     */
    public static final String DB_FIELD_SUBJECT = "subject";
    
    /**
     * 内容
     */
    public static final String DB_FIELD_TEXT = "text";
    
    /**
     * 语言编号
     */
    public static final String DB_FIELD_LANGID = "langId";

    
    /**
     * 语言名称
     */
	public static final String DB_FIELD_LANGNAME = "langName";
	
	/**
	 * 主人编号
	 */
	public static final String DB_FIELD_OWNER = "owner";
	
	/**
	 * 分享编号
	 */
	public static final String DB_FIELD_SHAREID = "shareId";
    
    /**
     * 语音文件大小
     */
    public static final String DB_FIELD_VOICELEN = "voiceLen";
    
    /**
     * 语音文件
     */
    public static final String DB_FIELD_VOICE = "voice";
    
    /**
     * 收听人数
     */
    public static final String DB_FIELD_SHAREUSERCOUNT = "shareUserCount";
    
    private ArrayList<ShareListItem> mShareList;
    
    private ShareListItem mShareTtem;
    
    /**
     * 转义SQL字符串中的单引号
     */
    private static String escapeSql(String value) {
    	// Doubles single quotes so the value stays inside a quoted SQL literal: Tom's trip becomes
    	// Tom''s trip. Null is returned as null, which string concatenation then writes as the
    	// text null.
    	return value == null ? null : value.replace("'", "''");
    }
    
    /**
     * Writes one row that holds the item's text fields, the current Config.Uid as owner, and the
     * whole of recordedVoice as a blob. voiceLen is set to the file length in bytes.
     */
    public void addShareItem(ShareListItem item, File recordedVoice){
    	DBAdapter adapter=null;
        try {
        	if(adapter==null){
        		adapter = new DBAdapter();        		
        	}
        	adapter.openDb();
        	adapter.beginTransation();
        
        	ContentValues value = new ContentValues();
        	value.put(DB_FIELD_SUBJECT, item.getSubject());
        	value.put(DB_FIELD_TEXT, item.getText());
        	value.put(DB_FIELD_LANGID, item.getLangId());
        	value.put(DB_FIELD_LANGNAME, item.getLangName());
        	value.put(DB_FIELD_OWNER, Config.Uid);
        	value.put(DB_FIELD_SHAREUSERCOUNT, item.getShareUserCount());
        	value.put(DB_FIELD_VOICELEN, recordedVoice.length());
        	// The buffer is sized from the file length cast to int. The inner finally closes the
        	// stream even when read throws.
        	byte[] voice = new byte[(int)recordedVoice.length()];
        	FileInputStream inputStream;
			inputStream = new FileInputStream(recordedVoice);
        	try {
        		inputStream.read(voice);
        	} finally {
        		inputStream.close();
        	}
        	value.put(DB_FIELD_VOICE, voice);
			adapter.insert(DB_TABLE, value);
			
			// Reached only when every step above succeeded. If any step throws, this call is
			// skipped, the exception is printed, and the method still returns normally.
			adapter.setTransationSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
		} finally {
        	if(adapter!=null){
        		adapter.endTransation();
        		adapter.closeDb();
        	}
        }
    }
    
    /**
     * Returns the voice blob of the row whose subject equals the item's subject, or null when no
     * row matches or the query fails. If several rows share the subject, the loop keeps the last
     * one.
     */
    public byte[] getItemVoice(ShareListItem item){
    	byte[] result = null;
    	DBAdapter adapter=null;
    	String sql = "select " + DB_FIELD_VOICE 
				+ " from " + DB_TABLE 
				+ " where "
				+ DB_FIELD_SUBJECT + " = '" + escapeSql(item.getSubject()) + "'";
    	try{
    		if(adapter==null){
    			adapter = new DBAdapter();        		
    		}
    		adapter.openDb();
    		adapter.beginTransation();
    		
    		Cursor cur = adapter.select(sql);
    		while(cur.moveToNext()){
    			result = cur.getBlob(0);
    		}
    		cur.close();
    	} catch (Exception e) {
    		e.printStackTrace();
		} finally {
			if(adapter!=null){
        		adapter.endTransation();
        		adapter.closeDb();
        	}
		}
    	return result;
    }

	/**
	 * Queries the database only on the first call and returns the same list after that, so rows
	 * added later through addShareItem are not seen by this instance's list. The list is created
	 * before the load, so a failed load leaves an empty list cached.
	 */
	public ArrayList<ShareListItem> getShareList(){
		if(mShareList==null){
			mShareList = new ArrayList<ShareListItem>();
			loadShareListFromDb();
		}
		return mShareList;
	}

	private void loadShareListFromDb() {
		DBAdapter adapter=null;
		// Selects only rows owned by the current Config.Uid and leaves out the voice blob. Columns
		// are read back by position, so the select order must match the indexes 0 to 4 used below.
		String sql = "select " + DB_FIELD_SUBJECT + ", " 
		+ DB_FIELD_TEXT + ", " 
		+ DB_FIELD_LANGID + ", "
		+ DB_FIELD_LANGNAME + ", " 
		+ DB_FIELD_SHAREUSERCOUNT
		+ " from " + DB_TABLE 
		+ " where "
		+ DB_FIELD_OWNER + "='" + escapeSql(Config.Uid) + "'";
		try {
        	if(adapter==null){
        		adapter = new DBAdapter();        		
        	}
        	adapter.openDb();
        	adapter.beginTransation();
        	
        	Cursor cur = adapter.select(sql);
        	while(cur.moveToNext()){
        		String subject = cur.getString(0);
        		String text = cur.getString(1);
        		String langId = cur.getString(2);
        		String langName = cur.getString(3);
        		String shareUserCount = cur.getString(4);
            	
        		final ShareListItem item = new ShareListItem();
        		item.setSubject(subject);
        		item.setText(text);
        		item.setLangId(langId);
        		item.setLangName(langName);
        		item.setShareUserCount(shareUserCount);
        		// Each item loaded from this table is flagged as recorded.
        		item.setRecorded(true);
        		mShareList.add(item);
        	}
        	cur.close();
        	
        	adapter.setTransationSuccessful();
       } catch (Exception e) {
           e.printStackTrace();
       } finally {
    	   if(adapter!=null){
       		adapter.endTransation();
       		adapter.closeDb();
       	}
       }
	}
	
	
}
