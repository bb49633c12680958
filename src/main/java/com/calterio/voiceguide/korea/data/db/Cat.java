/*
 * Maps rows of the cat table to Cat objects that hold a parent id, a name and two image lengths,
 * on top of DBData's uId-keyed operations. Bulk reads go through readCursorData, which copies only
 * the text columns. The two image blobs are fetched one at a time by getIcon and getSelIcon, and
 * each of these opens and closes the database around its own query. The static loadFromDb and
 * loadAllFromDb wrap a short-lived handler in openDb, load and closeDb, and are synchronized on
 * the Cat class so their calls do not overlap.
 */
package com.calterio.voiceguide.korea.data.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public final class Cat extends DBData {

    /**
     * 数据表名称
     */
    public static final String DB_TABLE = "cat";
    
    /**
     * 父节点
     */
    public static final String DB_FIELD_PARENTID = "parentId";

    /**
     * 名称
     */
    public static final String DB_FIELD_NAME = "name";
    
    /**
     * 未选中图片
     */
    public static final String DB_FIELD_ICON = "icon";

    /**
     * 未选中图片大小
     */
    public static final String DB_FIELD_ICONLEN = "iconLen";

    /**
     * 选中图片大小
     */
    public static final String DB_FIELD_SELICONLEN = "selIconLen";
    
    /**
     * 选中图片
     */
    public static final String DB_FIELD_SELICON = "selIcon";

    /**
     * 语言编号
     */
    public static final String DB_FIELD_LANID = "lanId";

    /**
     * 父节点
     */
    private String parentId; 

    /**
     * 名称
     */
    private String name;
    
    /**
     * 未选中图片
     */
    private byte[] icon;

    /**
     * 未选中图片大小
     */
    private String iconLen;
    
    /**
     * 选中图片大小
     */
    private String selIconLen;
    
    /**
     * 选中图片
     */
    private byte[] selIcon;

    /**
     * 构造函数
     */
    public Cat() {
        super();
    }
    
    /**
     * 构造函数
     * @param uId
     */
    public Cat(String uId) {
        super(uId);
    }
    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconLen() {
        return iconLen;
    }
    
    public void setIconLen(String iconLen) {
        this.iconLen = iconLen;
    }

    /**
     * Each call runs its own query on the icon column for this object's uId. It opens and closes
     * the database itself, so it also works on objects built by readCursorData, which never reads
     * blobs.
     */
    public byte[] getIcon() {
        try{
            openDb();
            return getBlobData(DB_TABLE, DB_FIELD_ICON, getWhereClause());
        }finally{
            closeDb();
        }
    }

    public String getSelIconLen() {
        return selIconLen;
    }

    public void setSelIconLen(String selIconLen) {
        this.selIconLen = selIconLen;
    }

    /**
     * Reads the selIcon column the same on-demand way as getIcon. The finally block closes the
     * database even when the query throws.
     */
    public byte[] getSelIcon() {
        try{
            openDb();
            return getBlobData(DB_TABLE, DB_FIELD_SELICON, getWhereClause());
        }finally{
            closeDb();
        }
    }
    
    @Override
    protected boolean doInsert() {
        // Starts from the uId pair made by DBData.getContentValue, then adds the blobs held in the
        // icon and selIcon fields together with the text columns.
        ContentValues keyPair = super.getContentValue();
        keyPair.put(DB_FIELD_ICON, icon);
        keyPair.put(DB_FIELD_ICONLEN, getIconLen());
        keyPair.put(DB_FIELD_NAME, getName());
        keyPair.put(DB_FIELD_PARENTID, getParentId());
        keyPair.put(DB_FIELD_SELICON, selIcon);
        keyPair.put(DB_FIELD_SELICONLEN, getSelIconLen());

        // SQLiteDatabase.insert returns -1 on failure, so the result is true only when a row id
        // came back.
        return database.insert(DB_TABLE, null, keyPair) != -1;
    }

    @Override
    protected int doUpdate(ContentValues updateValues) {
        return database.update(DB_TABLE, updateValues, getWhereClause(), null);
    }

    @Override
    protected int doDelete() {
        return database.delete(DB_TABLE, getWhereClause(), null);
    }

    @Override
    protected DBData doLoad() {
        // check values
        if (uId == null) {
            // A null uId would make getWhereClause produce uId='null', so the load stops here
            // instead.
            throw new IllegalArgumentException(
                    "uid is null, please specify it by call setUId()");
        }

        // load by uid
        Cursor cur = database.query(DB_TABLE, null, getWhereClause(), null,
                null, null, null);
        // uId is expected to match at most one row. When zero rows or more than one match, doLoad
        // returns null rather than picking one.
        List<DBData> result = readCursorData(cur);

        // return the result
        return (result.size() == 1) ? result.get(0) : null;
    }

    @Override
    protected ArrayList<DBData> doLoadAll(String whereClause) {
        Cursor cur = database.query(DB_TABLE, null, whereClause, null,
                null, null, null);
        return readCursorData(cur);
    }
    
    /**
     * Builds one Cat per cursor row from uId, parentId, name, iconLen and selIconLen.
     * getColumnIndexOrThrow raises IllegalArgumentException when a column is missing, and that
     * exception reaches the caller after finally has closed the cursor.
     */
    private ArrayList<DBData> readCursorData(Cursor cur) {
        // The cursor's row count presizes the list. An empty result skips the do-while, because
        // moveToFirst returns false.
        ArrayList<DBData> result = new ArrayList<DBData> (cur.getCount());
        try {
            if (cur.moveToFirst()) {
                do {
                    Cat newCat = new Cat(cur.getString(cur
                            .getColumnIndexOrThrow(DB_FIELD_UID)));
                    newCat.setParentId(cur.getString(cur
                            .getColumnIndexOrThrow(DB_FIELD_PARENTID)));
                    newCat.setName(cur.getString(cur
                            .getColumnIndexOrThrow(DB_FIELD_NAME)));
                    newCat.setIconLen(cur.getString(cur
                            .getColumnIndexOrThrow(DB_FIELD_ICONLEN)));
                    newCat.setSelIconLen(cur.getString(cur
                            .getColumnIndexOrThrow(DB_FIELD_SELICONLEN)));
                    result.add(newCat);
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
     * Opens the database before load, because load runs verifyDb and then queries the handler's
     * database. Returns null when no single row matches uId.
     */
    public static synchronized Cat loadFromDb(String uId) {
        // new db handler
        Cat cathandler = new Cat (uId);
        cathandler.openDb();

        // try to load data
        Cat loaded = (Cat) cathandler.load();
        cathandler.closeDb();

        // return
        return loaded;
    }
    
    /**
     * 加载在conditions查询下的所有分类
     * @param conditions
     * @return 
     */
    public static synchronized ArrayList<Cat> loadAllFromDb(ArrayList<String> conditions) {
        // new db handler, after that database should be opened. don't need to verify
        Cat dbHandler = new Cat ();
        // Each condition is a SQL fragment such as parentId='3'. DBData.loadAll joins the
        // fragments into one selection for doLoadAll.
        dbHandler.openDb();

        // try to load data
        List<DBData> tmp = dbHandler.loadAll(conditions);
        dbHandler.closeDb();

        // return
        ArrayList<Cat> result = new ArrayList<Cat> (tmp.size());
        // The cast holds because readCursorData creates only Cat instances.
        for (DBData data : tmp) {
            result.add((Cat)data);
        }
        return result;
    }

}
