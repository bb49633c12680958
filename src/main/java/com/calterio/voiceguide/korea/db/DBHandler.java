/*
 * Opens the app's SQLite database at the static path given to setDBPath, creating it when the file
 * is missing. For a new file, an asset copy is tried if a Context was supplied through
 * openDb(Context), and the DatabaseSchema statements run unless that copy succeeds. An existing
 * file is closed and reopened. A separate "localism" database in the same folder is created with a
 * voice table when absent. Subclasses share the protected database field, which closeDb clears and
 * verifyDb checks.
 */
package com.calterio.voiceguide.korea.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class DBHandler {
	// in asset must match
	private static final String ASSET_NAME = "data";

	/**
	 * Count of asset chunks read, "data1" to "data8", which are written in that order into one
	 * file.
	 */
	private static final int MAX_DB_FILE_NUM = 8;

	protected static String dbFileName;

	protected static String dbPath;

	protected SQLiteDatabase database;

	protected String databaseTable;
	private Context mConext;

	/**
	 * Static, so one call sets the location for every handler; openDb throws until it has been
	 * made.
	 */
	public static void setDBPath(String path, String name) {
		dbPath = path;
		dbFileName = name;
	}

	public synchronized void openDb(Context context) {
		mConext = context;
		openDb();
	}

	public synchronized void openDb() {

		if (dbPath == null || dbFileName == null) {
			throw new IllegalArgumentException(
					"Database path is empty, please specify it");
		}

		File path = new File(dbPath);
		if (!path.exists()) {
			path.mkdirs();
		}

		File dbFile = new File(dbPath, dbFileName);
		if (!dbFile.exists()) {// 如果数据库不存在
			database = SQLiteDatabase
					.openDatabase(
							dbFile.getPath(),
							null,
							SQLiteDatabase.CREATE_IF_NECESSARY
									+ SQLiteDatabase.OPEN_READWRITE
									+ SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			// 拷贝外部提供的数据库，否则创建
			if (mConext == null || !copyBigDataBase()) {
				String[] tableNames = new DatabaseSchema().getSchemas();
				for (String table : tableNames) {
					database.execSQL(table);
				}
			}
		} else {
			// Closing first lets a second openDb replace the current handle rather than leave it
			// open.
			closeDb();
			database = SQLiteDatabase.openDatabase(dbFile.getPath(), null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		}

		// Makes sure the "localism" database exists beside the main one, with its voice table.
		File localFile = new File(dbPath, "localism");
		if (!localFile.exists()) {
			SQLiteDatabase localism = SQLiteDatabase.openOrCreateDatabase(localFile, null);
			localism.execSQL(new DatabaseSchema().getLocalismSchema());
			localism.close();
		}
	}

	// 拷贝大的数据库文件
	private boolean copyBigDataBase() {
		try {
			OutputStream myOutput = new FileOutputStream(new File(
					"/sdcard/mfo/voiceguide_korea", ASSET_NAME));
			// Any IOException, including a missing chunk, returns false and sends openDb to the
			// schema path.
			for (int i = 1; i <= MAX_DB_FILE_NUM; i++) {
				InputStream myInput = mConext.getAssets().open(
						ASSET_NAME + i);
				byte[] buffer = new byte[1024];
				int length;
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}
				myOutput.flush();
				myInput.close();
			}
			myOutput.close();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	protected byte[] getBlobData(String table, String column, String where) {
		Cursor cursor = null;
		try {
			cursor = database.query(table, new String[] { column }, where,
					null, null, null, null);

			if (!cursor.moveToFirst()) {
				return null;
			}

			return cursor.getBlob(0);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Nulling the field makes a repeat close a no-op and makes verifyDb throw until the next open.
	 */
	public synchronized void closeDb() {
		if (database != null) {
			database.close();
			database = null;
		}
	}

	protected synchronized void verifyDb() {
		if (database == null) {
			throw new IllegalArgumentException(
					"Database instance cannot be found");
		}
	}
}
