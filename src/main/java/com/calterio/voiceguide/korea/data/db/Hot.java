/*
 * A Voice record whose updates and voice-blob reads go to the hot table, keyed by the uId it
 * inherits through Voice. The langId, vote, fav and hotType fields are plain in-memory values, and
 * neither override reads them.
 */
package com.calterio.voiceguide.korea.data.db;

import android.content.ContentValues;

public final class Hot extends Voice {
	
    /**
     * 数据表名称
     */
    public static final String DB_TABLE = "hot";
    
    /**
     * 排名
     */
    public static final String DB_FIELD_VOTE = "vote";
    
    /**
     * 收藏数
     */
    public static final String DB_FIELD_FAV = "fav";
    
    /**
     * 语言编号
     */
    public static final String DB_FIELD_LANGID = "langid";

    /**
     * 创建时间
     */
    public static final String DB_FIELD_CTIME = "ctime";
    
    /**
     * 热门的排序方式
     */
    public static final String DB_FIELD_HOTTYPE = "hottype";
    
    /**
     * 语言编号
     */
	private String langId;

	/**
     * 排名
     */
	private String vote;
	
	/**
     * 收藏次数
     */
	private String fav;
	
	/**
	 * hot的类型
	 */
	private int hotType;

	/**
	 * 构造函数
	 */
	public Hot() {
		super();
	}
	
	/** 
	 * 构造函数
	 * @param uId
	 */
	public Hot(String uId) {
		super(uId);
	}

	public String getLangId() {
		return langId;
	}

	public void setLangId(String langId) {
		this.langId = langId;
	}

	public String getVote() {
		return vote;
	}

	public void setVote(String vote) {
		this.vote = vote;
	}

	
	public String getFav() {
		return fav;
	}

	public void setFav(String fav) {
		this.fav = fav;
	}

	public int getHotType() {
		return hotType;
	}

	public void setHotType(int hotType) {
		this.hotType = hotType;
	}
	
	@Override
	protected int doUpdate(ContentValues updateValues) {
		// Changes only rows whose uId matches this object. Returns the number of rows updated,
		// which is 0 when none match.
		return database.update(DB_TABLE, updateValues, getWhereClause(), null);
	}

	@Override
	public byte[] getVoice() {
		try{
			openDb();
			return getBlobData(DB_TABLE, "voice", getWhereClause());
		}finally{
			closeDb();
		}
	}
}
