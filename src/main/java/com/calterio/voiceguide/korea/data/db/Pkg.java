/*
 * Maps rows of the pkg table to Pkg objects for a package: name, type, version, language, cost,
 * download count, flags and icon lengths, using DBData's uId-keyed insert, update, delete and
 * load. Flag columns hold the strings "1" and "0" from TRUE and FALSE, and the recommend and
 * installed getters turn a null or empty value into "0". readCursorData copies the text and number
 * columns into a new Pkg but leaves both icon blobs in the database, and getIcon and
 * getCommendIcon fetch them later by uId. The static loaders are synchronized on the Pkg class,
 * and bulk loads come back sorted by download count, highest first.
 */
package com.calterio.voiceguide.korea.data.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public final class Pkg extends DBData {

    /**
     * 数据表名称
     */
    public static final String DB_TABLE = "pkg";

    /**
     * 名称
     */
    public static final String DB_FIELD_NAME = "name";

    /**
     * 分类
     */
    public static final String DB_FIELD_TYPE = "type";

    /**
     * 下载次数
     */
    public static final String DB_FIELD_DOWNLOAD = "download";

    /**
     * 是否可用
     */
    public static final String DB_FIELD_AVAIL = "avail";

    /**
     * 版本
     */
    public static final String DB_FIELD_VER = "ver";

    /**
     * 语言编号
     */
    public static final String DB_FIELD_LANID = "lanId";

    /**
     * 费用
     */
    public static final String DB_FIELD_COST = "cost";

    /**
     * 图标
     */
    public static final String DB_FIELD_ICON = "icon";

    /**
     * 是否推荐
     */
    public static final String DB_FIELD_ISCOMMEND = "isCommend";

    /**
     * 是否安装
     */
    public static final String DB_FIELD_ISINSTALLED = "isInstalled";

    /**
     * 图标大小
     */
    public static final String DB_FIELD_ICONLEN = "iconLen";

    /**
     * 推荐图标大小
     */
    public static final String DB_FIELD_COMMENDICONLEN = "commendIconLen";

    /**
     * 推荐图标
     */
    public static final String DB_FIELD_COMMENDICON = "commendIcon";

    /**
     * 最后修改时间
     */
    public static final String DB_FIELD_LASTTIME = "lasttime";

    /**
     * 真
     */
    public static final String TRUE = "1";

    /**
     * 假
     */
    public static final String FALSE = "0";

    /**
     * 语音包类型
     */
    public static final int TYPE_NEWEST = 0;
    /**
     * 语音包类型
     */
    public static final int TYPE_CHINA = 1;
    /**
     * 语音包类型
     */
    public static final int TYPE_ABROAD = 2;

    public static final int SHARE_WEIBO = 1;

    public static final int SHARE_RENREN = 2;

    public static final int SHARE_ALL = 3;

    /**
     * 名称
     */
    private String name;

    /**
     * 分类
     */
    private String type;

    /**
     * 下载次数
     */
    private long downloadTimes;

    /**
     * 是否可用
     */
    private String isAvailable;

    /**
     * 最后修改时间
     */
    private String lasttime;

    /**
     * 版本
     */
    private String ver;

    /**
     * 语言编号
     */
    private String lanId;

    /**
     * 费用
     */
    private String cost;

    /**
     * 图标
     */
    private byte[] icon;

    /**
     * 图标大小
     */
    private String iconLen;

    /**
     * 是否推荐
     */
    private String isCommend = FALSE;

    /**
     * 是否已经安装了
     */
    private String isInstalled = FALSE;

    /**
     * 推荐图标大小
     */
    private String commendIconLen;

    /**
     * 推荐图标
     */
    private byte[] commendIcon;

    /**
     * 构造函数
     */
    public Pkg() {
        super();
    }

    /**
     * 构造函数
     * @param uId
     */
    public Pkg(String uId) {
        super(uId);
    }

    public String getLanId() {
        return lanId;
    }

    public void setLanId(String lanId) {
        this.lanId = lanId;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Derived from cost rather than from the value given to setAvailable: "0" or "-1.5" give TRUE,
     * and "2" gives FALSE. A null cost makes Double.parseDouble throw NullPointerException, and a
     * non-numeric cost makes it throw NumberFormatException.
     */
    public String isAvailable() {
        return Double.parseDouble(cost) <= 0 ? TRUE : FALSE;
    }

    public void setAvailable(String isAvailable) {
        this.isAvailable = isAvailable;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public long getDownloadTimes() {
        return downloadTimes;
    }

    public void setDownloadTimes(long downloadTimes) {
        this.downloadTimes = downloadTimes;
    }

    public String getIconLen() {
        return iconLen;
    }

    public void setIconLen(String iconLen) {
        this.iconLen = iconLen;
    }

    /**
     * Queries the icon blob for this uId on every call, with its own openDb and closeDb, because
     * readCursorData never copies blobs.
     */
    public byte[] getIcon() {
        try{
            openDb();
            return getBlobData(DB_TABLE, DB_FIELD_ICON, getWhereClause());
        }finally{
            closeDb();
        }
    }

    public String isCommend() {
        // Null or empty counts as not recommended, so a row whose isCommend column is NULL reads
        // back as "0". Any other text is returned unchanged.
        return isCommend == null || isCommend.length() == 0 ? FALSE : isCommend;
    }

    public void setCommend(String isCommend) {
        this.isCommend = isCommend;
    }

    public String isInstalled() {
        // Uses the same defaulting as isCommend, so insert never writes a NULL installed flag.
        return isInstalled == null || isInstalled.length() == 0 ? FALSE : isInstalled;
    }

    public void setInstalled(String isInstalled) {
        this.isInstalled = isInstalled;
    }

    public String getCommendIconLen() {
        return commendIconLen;
    }

    public void setCommendIconLen(String commendIconLen) {
        this.commendIconLen = commendIconLen;
    }

    /**
     * Reads the commendIcon column the same on-demand way as getIcon.
     */
    public byte[] getCommendIcon() {
        try{
            openDb();
            return getBlobData(DB_TABLE, DB_FIELD_COMMENDICON, getWhereClause());
        }finally{
            closeDb();
        }
    }

    public String getLasttime() {
        return lasttime;
    }

    public void setLasttime(String lasttime) {
        this.lasttime = lasttime;
    }

    @Override
    protected boolean doInsert() {
        // The flag columns are written through the defaulting getters and avail through
        // isAvailable(). A null or non-numeric cost therefore makes insert throw before
        // database.insert runs.
        ContentValues keyPair = super.getContentValue();
        keyPair.put(DB_FIELD_AVAIL, isAvailable());
        keyPair.put(DB_FIELD_COMMENDICON, commendIcon);
        keyPair.put(DB_FIELD_COMMENDICONLEN, getCommendIconLen());
        keyPair.put(DB_FIELD_COST, getCost());
        // downloadTimes is stored as a long, which matches the getLong used when reading it back.
        keyPair.put(DB_FIELD_DOWNLOAD, getDownloadTimes());
        keyPair.put(DB_FIELD_ICON, icon);
        keyPair.put(DB_FIELD_ICONLEN, getIconLen());
        keyPair.put(DB_FIELD_ISCOMMEND, isCommend());
        keyPair.put(DB_FIELD_ISINSTALLED, isInstalled());
        keyPair.put(DB_FIELD_LANID, getLanId());
        keyPair.put(DB_FIELD_NAME, getName());
        keyPair.put(DB_FIELD_TYPE, getType());
        keyPair.put(DB_FIELD_VER, getVer());
        keyPair.put(DB_FIELD_LASTTIME, getLasttime());
        // SQLiteDatabase.insert returns -1 when the row was not inserted, which gives false here.
        return database.insert(DB_TABLE, null, keyPair) != -1;
    }

    @Override
    protected int doUpdate(ContentValues updateValues) {
        // Changes only rows matching this uId and returns how many were updated.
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
            // Without a uId, getWhereClause would match the text uId='null', so the load fails
            // early instead.
            throw new IllegalArgumentException("uid is null, please specify it by call setUId()");
        }


        // load by uid
        Cursor cur = database.query(DB_TABLE, null, getWhereClause(), null, null, null, null);
        // Returns the row only when exactly one matches. Zero or several matches give null.
        List<DBData> result = readCursorData(cur);

        // return the result
        return (result.size() == 1) ? result.get(0) : null;
    }

    @Override
    protected ArrayList<DBData> doLoadAll(String whereClause) {
        // Sorting by download descending is why loadAllFromDb lists the most downloaded packages
        // first. doLoad does not sort, since it expects a single row.
        Cursor cur = database.query(DB_TABLE, null, whereClause, null, null, null,
                DB_FIELD_DOWNLOAD + " desc");
        return readCursorData(cur);
    }

    /**
     * Builds one Pkg per row: the constructor sets uId and the setters fill in the rest. avail,
     * isCommend and isInstalled come back as the text that was stored.
     */
    private ArrayList<DBData> readCursorData(Cursor cur) {
        ArrayList<DBData> result = new ArrayList<DBData>(cur.getCount());
        try {
            if (cur.moveToFirst()) {
                do {
                    Pkg newPkg = new Pkg(cur.getString(cur
                            .getColumnIndexOrThrow(DB_FIELD_UID)));
                    newPkg.setName(cur
                            .getString(cur.getColumnIndexOrThrow(DB_FIELD_NAME)));
                    newPkg.setIconLen(cur.getString(cur
                            .getColumnIndexOrThrow(DB_FIELD_ICONLEN)));
                    newPkg.setCommendIconLen(cur.getString(cur
                            .getColumnIndexOrThrow(DB_FIELD_COMMENDICONLEN)));
                    newPkg.setCost(cur
                            .getString(cur.getColumnIndexOrThrow(DB_FIELD_COST)));
                    newPkg
                            .setDownloadTimes(cur.getLong(cur
                                    .getColumnIndexOrThrow(DB_FIELD_DOWNLOAD)));
                    newPkg
                            .setVer(cur.getString(cur
                                    .getColumnIndexOrThrow(DB_FIELD_VER)));

                    newPkg.setLanId(cur.getString(cur
                            .getColumnIndexOrThrow(DB_FIELD_LANID)));
                    newPkg.setType(cur.getString(cur
                            .getColumnIndexOrThrow(DB_FIELD_TYPE)));

                    newPkg.setAvailable(cur.getString(cur
                            .getColumnIndexOrThrow(DB_FIELD_AVAIL)));
                    newPkg.setCommend(cur.getString(cur
                            .getColumnIndexOrThrow(DB_FIELD_ISCOMMEND)));
                    newPkg.setInstalled(cur.getString(cur
                            .getColumnIndexOrThrow(DB_FIELD_ISINSTALLED)));

                    // Unlike the columns above, lasttime is found with getColumnIndex, which
                    // returns -1 instead of throwing when the column is not in the cursor.
                    newPkg.setLasttime(cur.getString(cur
                            .getColumnIndex(DB_FIELD_LASTTIME)));
                    result.add(newPkg);
                } while (cur.moveToNext());
            }

        } catch (IllegalArgumentException e) {
            // A missing column reported by getColumnIndexOrThrow is printed and then rethrown.
            // finally still closes the cursor before the exception leaves the method.
            e.printStackTrace();
            throw e;
        } finally {
            cur.close();
        }
        return result;
    }

    /**
     * Opens the handler's database before load and closes it afterward. Returns null when no
     * single row has this uId.
     */
    public static synchronized Pkg loadFromDb(String uId) {
        // new db handler
        Pkg pkghandler = new Pkg(uId);
        pkghandler.openDb();

        // try to load data
        Pkg loaded = (Pkg) pkghandler.load();
        pkghandler.closeDb();

        // return
        return loaded;
    }

    /**
     * 加载在conditions查询下的所有语音包
     * @param conditions
     * @return
     */
    public static synchronized ArrayList<Pkg> loadAllFromDb(ArrayList<String> conditions) {
        // new db handler, after that database should be opened. don't need to verify
        Pkg dbhandler = new Pkg();
        // Each condition is a SQL fragment such as type='1'. DBData.loadAll joins the fragments,
        // and doLoadAll sorts the rows by download count.
        dbhandler.openDb();

        // try to load data
        ArrayList<DBData> tmp = dbhandler.loadAll(conditions);
        dbhandler.closeDb();

        // return
        ArrayList<Pkg> result = new ArrayList<Pkg>(tmp.size());
        for (DBData data : tmp) {
            // The cast holds because readCursorData creates only Pkg instances.
            result.add((Pkg) data);
        }
        return result;
    }
}
