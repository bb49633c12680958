/*
 * Maps one row of the sysInfo SQLite table to an object holding three version-related strings, on
 * top of the DBData base. The static loaders create a throwaway instance, open the database, run
 * the base load or loadAll, and close it again. doLoad and doLoadAll both turn cursor rows into
 * new SysInfo objects through readCursorData. The cover blob is not kept by these methods:
 * getCover reads it from the row each time it is called.
 */
package com.calterio.voiceguide.korea.data.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public final class SysInfo extends DBData {
	
	/*
	 * sqlite
	 */
	public static final String DB_TABLE = "sysInfo";
	/**
	 * Column names used by doInsert, readCursorData and getCover; each must match a column of the
	 * sysInfo table or the cursor reads throw.
	 */
	public static final String DB_FIELD_VER = "ver";
	public static final String DB_FIELD_COVERVER = "coverVer";
	public static final String DB_FIELD_COVERLEN = "coverLen";
	public static final String DB_FIELD_COVER = "cover";
	
	/**
	 * Text fields start as empty strings, so an object that was never filled from a row returns ""
	 * rather than null from its getters.
	 */
	private String ver = "";
	private String coverVer = "";
	private String coverLen = "";
	private byte[] cover;
	
	public SysInfo() {
		super();
	}
	
	public SysInfo(String uid) {
		super(uid);
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getCoverVer() {
		return coverVer;
	}

	public void setCoverVer(String coverVer) {
		this.coverVer = coverVer;
	}
	
	public String getCoverLen() {
		return coverLen;
	}

	public void setCoverLen(String coverLen) {
		this.coverLen = coverLen;
	}
	
	public byte[] getCover() {
		try {
			// The database is opened for this single read and closed in finally, so the handle is
			// released even when the query throws; nothing is cached, so each call reads the blob
			// again.
			openDb();
			return getBlobData(DB_TABLE, DB_FIELD_COVER, String.format("%s='%s'", "uId", uId));
		} finally {
			closeDb();
		}
	}
	
	/*
	 * ==========================================================================
	 * Database
	 * ==========================================================================
	 */
	@Override
	public boolean doInsert() {
		// Starts from the base class's values and adds the three text columns; the cover column is
		// not written here.
		ContentValues keyPair = super.getContentValue();
		keyPair.put(DB_FIELD_VER, getVer());
		keyPair.put(DB_FIELD_COVERVER, getCoverVer());
		keyPair.put(DB_FIELD_COVERLEN, getCoverLen());
		// SQLiteDatabase.insert returns -1 on failure, so the result is true only when a row was
		// written.
		return database.insert(DB_TABLE, null, keyPair) != -1;
	}

	@Override
	public int doUpdate(ContentValues updateContentVal) {
		// Returns the number of rows changed under this object's where clause; the caller supplies
		// the new column values.
		return database.update(DB_TABLE, updateContentVal, getWhereClause(), null);
	}

	@Override
	public int doDelete() {
		return database.delete(DB_TABLE, getWhereClause(), null);
	}

	@Override
	protected DBData doLoad() {
		// doLoad refuses to run without the id passed to the SysInfo(String) constructor.
		if (uId == null) {
			throw new IllegalArgumentException("Uid is null, please specify it by " +
					"call at constructor");
		}
		Cursor cur = database.query(DB_TABLE, null, getWhereClause(), null, null, null, null);
		List<DBData> result = readCursorData(cur);
		// Exactly one matching row yields that object; zero rows, or more than one, yield null.
		if (result.size() == 1) {
			return result.get(0);
		} else {
			return null;
		}
	}

	@Override
	protected ArrayList<DBData> doLoadAll(String whereClause) {
		Cursor cur = database.query(DB_TABLE, null, whereClause, null, null, null, null);
		return readCursorData(cur);
	}

	private ArrayList<DBData> readCursorData(Cursor cur) {
		// The list is sized to the cursor's row count up front; an empty cursor gives an empty
		// list because moveToFirst returns false.
		ArrayList<DBData> result = new ArrayList<DBData>(cur.getCount());
		try {
			if (cur.moveToFirst()) {
				do {
					// getColumnIndexOrThrow throws IllegalArgumentException when a column is
					// absent; that exception is passed on after finally has closed the cursor.
					SysInfo newSysInfo = new SysInfo(cur.getString(cur.getColumnIndexOrThrow(
							"uId")));
					newSysInfo.setVer(cur.getString(cur.getColumnIndexOrThrow(
							SysInfo.DB_FIELD_VER)));
					newSysInfo.setCoverVer(cur.getString(cur.getColumnIndexOrThrow(
							SysInfo.DB_FIELD_COVERVER)));
					newSysInfo.setCoverLen(cur.getString(cur.getColumnIndexOrThrow(
							SysInfo.DB_FIELD_COVERLEN)));
					result.add(newSysInfo);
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
	 * Synchronized on the class, so this method and loadAllFromDb run one at a time. The cast
	 * relies on readCursorData building only SysInfo objects.
	 */
	public static synchronized SysInfo loadFromDb(String id) {
		SysInfo dbHandler = new SysInfo(id);
		dbHandler.openDb();
		SysInfo loaded = (SysInfo) dbHandler.load();
		dbHandler.closeDb();
		return loaded;
	}
	
	public static synchronized ArrayList<SysInfo> loadAllFromDb(ArrayList<String> conditions) {
		SysInfo dbhandler = new SysInfo();
		dbhandler.openDb();
		List<DBData> tmp = dbhandler.loadAll(conditions);
		dbhandler.closeDb();
		// Copies the base results into a list typed as SysInfo, keeping their order.
		ArrayList<SysInfo> result = new ArrayList<SysInfo>(tmp.size());
		for (DBData dbData : tmp) {
			result.add((SysInfo) dbData);
		}
		return result;
	}

}
