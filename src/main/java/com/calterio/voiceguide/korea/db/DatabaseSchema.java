/*
 * Holds the CREATE statements for the main database's seven tables and three indexes, and for the
 * localism voice table. Key columns are declared "primary key" with no type, so they are not rowid
 * aliases and keep whatever type a value is stored with. Each blob column has a companion Len text
 * column.
 */
package com.calterio.voiceguide.korea.db;

public final class DatabaseSchema {

    private String createLangTable = "CREATE TABLE lang(id primary key, type text, name text);";

    private String createSysInfoTable = "CREATE TABLE sysInfo(uId primary key, ver text, coverVer text, coverLen text, cover blob);";

    private String createPkgTable = "CREATE TABLE pkg(uId primary key, lanId text, ver text, name text, type text, avail text, "
            + "cost text, download integer, lasttime text, isCommend text, isInstalled text, iconLen text, icon blob, commendIconLen text, commendIcon blob);";

    private String createCatTable = "CREATE TABLE cat(uId primary key, parentId text, name text, iconLen text, icon blob, lanId text, "
            + "selIconLen text, selIcon blob);";

    private String createCatIndex = "CREATE INDEX cat_index ON cat (parentId);";

    private String createVoiceTable = "CREATE TABLE voice(uId primary key, parentId text, original text, "
            + "translation text, hot text, collection text, author text, lanId text, voiceLen text, voice blob);";

    private static final String createVoiceIndex = "CREATE INDEX voice_index ON voice (parentId);";

    private String createHotTable = "CREATE TABLE hot(uId primary key, langid text, original text, translation text, hot text, "
            + "collection text, author text, voiceLen text, vote text, fav text, hottype integer, ctime text, voice blob);";

    /**
     * share has no key, so the same shareId may be stored more than once.
     */
    private String createShareTable = "CREATE TABLE share(shareId text, subject text, text text, langId text, langName text, "
            + "owner text, shareUserCount text, voiceLen text, voice blob);";

    private String createVoiceFavoriteIndex = "CREATE INDEX voice_fav_index ON voice (collection);";

    public String[] getSchemas() {
        // Tables come before indexes, so each index finds its table when openDb runs the array in
        // order.
        String[] schemas = new String[] {createLangTable,createSysInfoTable,createPkgTable, createCatTable, createVoiceTable, createHotTable, createShareTable, createCatIndex, createVoiceIndex,
                createVoiceFavoriteIndex };
        return schemas;
    }

    /**
     * The localism database beside the main one keeps local voices in a voice table of the same shape.
     */
    public String getLocalismSchema() {
        // openDb runs this only when the localism file is missing, so column changes reach new
        // files only.
        return createVoiceTable;
    }

}
