/*
 * Adds table insert, update, delete and single-value query helpers on the handle DBHandler opens,
 * plus raw SQL and transaction pass-throughs. Most helpers call verifyDb first and throw once
 * closeDb has cleared the handle. Transactions run in order: begin, then setTransationSuccessful
 * only on success, then end, which commits or rolls back.
 */
package com.calterio.voiceguide.korea.db;

import android.content.ContentValues;
import android.database.Cursor;

public final class DBAdapter extends DBHandler {
    public void beginTransation() {
        database.beginTransaction();
    }

    public boolean insert(String table, ContentValues values) {
        verifyDb();
        // insert returns the new row id, or -1 on failure, so true means a row was written.
        return database.insert(table, null, values) != -1;
    }

    public int update(String table, String whereClause, ContentValues values) {
        verifyDb();
        // No bound arguments are passed, so values must be written into the clause itself; a null
        // clause updates every row.
        return database.update(table, values, whereClause, null);
    }

    public int delete(String table, String whereClause) {
        verifyDb();
        return database.delete(table, whereClause, null);
    }

    public Cursor select(String sql) {
        return database.rawQuery(sql, null);
    }

    public String selectString(String table, String column, String where) {
        Cursor cursor = null;
        try {
            cursor = database.query(table, new String[] { column }, where, null,
                    null, null, null);

            // No matching row gives null; a query error is caught and logged, and also ends in
            // null.
            if (!cursor.moveToFirst()) {
                return null;
            }

            return cursor.getString(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public Cursor checkSql(String sql) {
        verifyDb();
        return database.rawQuery(sql, null);
    }

    public void addColumn(String sql) {
        verifyDb();
        database.execSQL(sql);
    }

    public void setTransationSuccessful() {
        database.setTransactionSuccessful();
    }

    public void endTransation() {
        database.endTransaction();
    }
}
