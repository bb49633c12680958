/*
 * Base for table-backed records identified by a uId column, built on DBHandler, which supplies the
 * database connection. Each public operation calls verifyDb and then the matching abstract
 * do-hook, which a subclass implements against its own table. getContentValue gives subclasses the
 * uId pair for inserts, and getWhereClause gives the uId filter for updates, deletes and loads.
 * The subclasses' static loaders open the database before calling these operations and close it
 * afterward.
 */
package com.calterio.voiceguide.korea.data.db;

import android.content.ContentValues;
import android.util.Log;

import com.calterio.voiceguide.korea.db.DBHandler;

import java.util.ArrayList;

public abstract class DBData extends DBHandler {

    /**
     * 数据编号
     */
    public static final String DB_FIELD_UID = "uId";
    
    /**
     * 数据编号
     */
    protected String uId;
    
    /**
     * 构造函数
     */
    public DBData() {
        super();
    }

    /** 
     * 构造函数
     * @param uId
     */
    public DBData(String uId) {
        this.uId = uId;
    }
    
    /**
    * 获取当前的uid
    * @return
    */
    public String getUId() {
        return uId;
    }

    /**
     * 生成数据
     */
    protected ContentValues getContentValue(){
        // Cat and Pkg add their own columns to this map, so each row they insert carries the uId.
        ContentValues cv = new ContentValues();
        cv.put(DB_FIELD_UID, uId);
        return cv;
    }

    /**
     * 获取查询条件
     * @return
     */
    protected String getWhereClause() {
        // Example: uId O'Neil gives uId='O''Neil'. A null uId is appended as the text null, which
        // gives uId='null'.
        StringBuilder sb = new StringBuilder();
        // single quotes are doubled so the id stays inside the SQL literal
        sb.append(DB_FIELD_UID).append("='").append(uId == null ? null : uId.replace("'", "''")).append("'");
        return sb.toString();
    }

    public boolean insert() {
        verifyDb();
        return doInsert();
    }

    public int update(ContentValues values) {
        verifyDb();
        return doUpdate(values);
    }
    
    public int delete() {
        verifyDb();
        return doDelete();
    }
    
    protected DBData load() {
        verifyDb();
        return doLoad();
    }

    /**
     * Joins the conditions with " and ", e.g. ["type=1", "lanId='2'"] gives "type=1 and
     * lanId='2'". A null or empty list loads every row.
     */
    public ArrayList<DBData> loadAll(ArrayList<String> conditions) {
        ArrayList<DBData> res;
        verifyDb();
        // Each condition is pasted into the SQL as it stands, so any value inside it must already
        // be quoted by the caller.
        if (conditions != null && !conditions.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (String condition : conditions) {
                sb.append(String.format("%s and ", condition));
            }
            // drop the trailing " and "
            int len = sb.length();
            // With the single condition type=1 the builder holds 11 characters, and delete(6, 11)
            // removes the five separator characters, leaving type=1.
            sb.delete(len-5, len);
            Log.d("load----",sb.toString());
            res = doLoadAll(sb.toString());
        } else {
            res = doLoadAll(null);
        }
        return res;
    }
    
    protected abstract boolean doInsert();
    
    protected abstract int doUpdate(ContentValues values);

    protected abstract int doDelete();

    protected abstract DBData doLoad();
    
    /**
     * whereClause is a raw SQL selection without the WHERE keyword.
     */
    protected abstract ArrayList<DBData> doLoadAll(String whereClause);
    
}
