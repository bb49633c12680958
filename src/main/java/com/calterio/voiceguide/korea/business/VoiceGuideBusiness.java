/*
 * Serves the app's package, category, voice, language and ranking lists from the local database,
 * and sends vote, favourite, invite, licence, feedback, key-code and share requests through the
 * ServiceImp singleton with the device id from Config. List methods either pass WHERE fragments to
 * the entity loaders or run raw SQL through a fresh DBAdapter that is opened, queried and then
 * closed in finally, cursor first. Votes, favourites and ad details persist in private
 * SharedPreferences files alongside the voice row's hot and collection columns. The private
 * comparators at the end set the order of most returned lists.
 */
package com.calterio.voiceguide.korea.business;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;

import com.calterio.voiceguide.korea.Config;
import com.calterio.voiceguide.korea.data.db.Cat;
import com.calterio.voiceguide.korea.data.db.Hot;
import com.calterio.voiceguide.korea.data.db.Lang;
import com.calterio.voiceguide.korea.data.db.Pkg;
import com.calterio.voiceguide.korea.data.db.Voice;
import com.calterio.voiceguide.korea.data.request.GetKeyCode;
import com.calterio.voiceguide.korea.data.request.Invite;
import com.calterio.voiceguide.korea.data.request.License;
import com.calterio.voiceguide.korea.data.request.RequestData;
import com.calterio.voiceguide.korea.data.request.VoteAndFav;
import com.calterio.voiceguide.korea.data.response.ResponseData;
import com.calterio.voiceguide.korea.data.response.ResponseDataException;
import com.calterio.voiceguide.korea.data.response.ShareList;
import com.calterio.voiceguide.korea.db.DBAdapter;
import com.calterio.voiceguide.korea.db.TransCacheInfo;
import com.calterio.voiceguide.korea.push.RequestFeedback;
import com.calterio.voiceguide.korea.service.api.ServiceException;
import com.calterio.voiceguide.korea.service.api.ServiceImp;
import com.calterio.voiceguide.korea.utility.audio.MusicPlayback;
import com.calterio.voiceguide.korea.utility.audio.MusicPlaybackListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 业务逻辑实现类。
 */
public final class VoiceGuideBusiness implements IBusiness {
	private static final String LOG_TAG = "VoiceGuideBusiness";
	/**
	 * Name of the preferences file that saveAdInfo writes and loadAdInfo reads; both must use the
	 * same name.
	 */
	private static final String AD_INFO_PRE = "ad_info";

	// 转义SQL字符串中的单引号
	private static String escapeSql(String value) {
		// Doubles each single quote so a value can sit inside '...' in the hand-built SQL, e.g.
		// O'Neil becomes O''Neil; null is passed through unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	public boolean hasPackageList() {
		// Passes null instead of a condition list, so it reports whether the pkg table yields at
		// least one row.
		ArrayList<Pkg> tmpPkgList = Pkg.loadAllFromDb(null);
		if (tmpPkgList.size() > 0)
			return true;
		else
			return false;
	}

	// 获取最新数据
	public ArrayList<Pkg> getNewestPackageList() {
		ArrayList<Pkg> tempList = Pkg.loadAllFromDb(null);
		// SortPkgByTime puts installed packages before uninstalled ones and, within each group,
		// newer lasttime first.
		Collections.sort(tempList, new SortPkgByTime());
		return tempList;
	}

	public ArrayList<Pkg> getChinaPackageList() {
		ArrayList<String> whereList = new ArrayList<String>();
		// Builds the fragment type='<TYPE_CHINA>' that loadAllFromDb uses as a filter;
		// getAbroadPackageList differs only in the constant.
		whereList.add(String.format("%s='%s'", "type", Pkg.TYPE_CHINA));
		ArrayList<Pkg> tempList = Pkg.loadAllFromDb(whereList);
		Collections.sort(tempList, new SortPkgByTime());
		return tempList;
	}

	public ArrayList<Pkg> getAbroadPackageList() {
		ArrayList<String> whereList = new ArrayList<String>();
		whereList.add(String.format("%s='%s'", "type", Pkg.TYPE_ABROAD));
		ArrayList<Pkg> tempList = Pkg.loadAllFromDb(whereList);
		Collections.sort(tempList, new SortPkgByTime());
		return tempList;
	}

	public ArrayList<Pkg> getCommendPackageList() {
		ArrayList<String> value = new ArrayList<String>();
		value.add(String.format("%s='%s'", "isCommend", Pkg.TRUE));
		ArrayList<Pkg> tempList = Pkg.loadAllFromDb(value);
		// Unlike the other package lists, this ignores install state and orders purely by
		// lasttime, newest first.
		Collections.sort(tempList, new SortPkgByInstall());
		return tempList;
	}

	public ArrayList<Cat> getCatList(String pkgId) {
		ArrayList<String> whereList = new ArrayList<String>();
		// Top-level categories of a package are the children whose icon is set; getSubCatList
		// selects the iconless children instead.
		whereList.add(String.format("%s='%s'", "parentId", escapeSql(pkgId)));
		whereList.add(String.format("%s is not null", "icon"));
		ArrayList<Cat> tmpList = Cat.loadAllFromDb(whereList);
		// SortCat parses uId as an int, so every uId here must be numeric or sorting throws
		// NumberFormatException.
		Collections.sort(tmpList, new SortCat());
		return tmpList;
	}

	public ArrayList<Cat> getSubCatList(String pCatUid) {
		ArrayList<String> whereList = new ArrayList<String>();
		whereList.add(String.format("%s='%s'", "parentId", escapeSql(pCatUid)));
		whereList.add(String.format("%s is null", "icon"));
		// Left unsorted, so the order is whatever the database returns.
		ArrayList<Cat> tmpList = Cat.loadAllFromDb(whereList);
		return tmpList;
	}

	public ArrayList<Voice> getVoiceList(String catId) {
		ArrayList<String> whereList = new ArrayList<String>();
		whereList.add(String.format("%s='%s'", "parentId", escapeSql(catId)));
		ArrayList<Voice> tmpList = Voice.loadAllFromDb(whereList);
		return tmpList;
	}

	public ArrayList<Lang> getLangList() {
		// Keeps every type '1' language plus the single type '2' row whose id is '2'.
		String sql = "select id, type, name from lang where type='1' or (type='2' and id='2')";

		Cursor cursor = null;
		DBAdapter db = null;
		ArrayList<Lang> returnList = null;
		try {
			db = new DBAdapter();
			db.openDb();
			cursor = db.select(sql);
			returnList = new ArrayList<Lang>();
			while (cursor.moveToNext()) {
				String langId = cursor.getString(0);
				String langType = cursor.getString(1);
				String langName = cursor.getString(2);
				Lang tmp = new Lang();
				tmp.setId(langId);
				tmp.setType(langType);
				tmp.setName(langName);
				// Drops the row named "中文"; a null name throws here, is caught below, and the rows
				// gathered so far are returned.
				if (!langName.equals("中文")) {
					returnList.add(tmp);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null) {
				db.closeDb();
			}
		}
		// Null only if the failure happened before the list was created; otherwise an empty or
		// partial list.
		return returnList;
	}

	// 通过搜索出符合条件的voice
	public ArrayList<Voice> getSearchVoiceList(String pkgId, String orginalStr) {
		Voice voiceTmp = null;
		Cursor cursor = null;
		DBAdapter db = null;
		ArrayList<Voice> returnList = null;
		// Despite its name, pkgId is matched against the lanId column.
		String sql = "select * from voice where lanId = '" + escapeSql(pkgId) + "'";
		try {
			db = new DBAdapter();
			db.openDb();
			cursor = db.select(sql);
			returnList = new ArrayList<Voice>();
			while (cursor.moveToNext()) {
				// Filtering happens in Java, not SQL: column 2 must contain orginalStr, so an
				// empty string matches every row of that language. Columns are read by position
				// from select *, so this depends on the table's column order; column 7 is not
				// read.
				if (cursor.getString(2).contains(orginalStr)) {
					voiceTmp = new Voice(cursor.getString(0));
					voiceTmp.setParentId(cursor.getString(1));
					voiceTmp.setOriginal(cursor.getString(2));
					voiceTmp.setTranslation(cursor.getString(3));
					voiceTmp.setHot(cursor.getString(4));
					voiceTmp.setCollection(cursor.getString(5));
					voiceTmp.setAuthor(cursor.getString(6));
					voiceTmp.setVoiceLen(cursor.getString(8));
					voiceTmp.setVoice(cursor.getBlob(9));
					returnList.add(voiceTmp);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null) {
				db.closeDb();
			}
		}
		return returnList;
	}

	// 获取包名称
	public Pkg getPkg(String pkgId) {
		Pkg pkg = null;
		String sql = "select name from pkg where uId = '" + escapeSql(pkgId) + "';";
		Cursor cursor = null;
		DBAdapter db = null;
		try {
			db = new DBAdapter();
			db.openDb();
			cursor = db.select(sql);
			// A Pkg is returned even when no row matches, with only its name possibly set; if
			// several rows match, the last name read wins.
			pkg = new Pkg();
			while (cursor.moveToNext()) {
				String pkgName = cursor.getString(0);
				pkg.setName(pkgName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null) {
				db.closeDb();
			}
		}
		return pkg;
	}

	public ArrayList<Hot> getHotList(int hotType) {
		Hot hotTmp = null;
		ArrayList<Hot> returnList = null;
		String sql = "select l.name, h.uid, h.author, h.collection, h.hot, h.original, h.translation, h.voiceLen,"
				+ " h.vote, h.fav"
				+ " from lang as l, hot as h "
				+ " where l.id=h.langid and (h.hottype=0 or h.hottype=1)";

		Cursor cursor = null;
		DBAdapter db = null;
		try {
			db = new DBAdapter();
			db.openDb();
			cursor = db.select(sql);
			returnList = new ArrayList<Hot>();
			while (cursor.moveToNext()) {
				String langtext = cursor.getString(0);
				String uid = cursor.getString(1);
				String author = cursor.getString(2);
				String collection = cursor.getString(3);
				String hot = cursor.getString(4);
				String original = cursor.getString(5);
				String trans = cursor.getString(6);
				String voicelen = cursor.getString(7);
				String vote = cursor.getString(8);
				String fav = cursor.getString(9);

				hotTmp = new Hot(uid);
				hotTmp.setLangText(langtext);
				hotTmp.setAuthor(author);
				hotTmp.setCollection(collection);
				hotTmp.setHot(hot);
				hotTmp.setOriginal(original);
				hotTmp.setTranslation(trans);
				hotTmp.setVoiceLen(voicelen);
				hotTmp.setVote(vote);
				hotTmp.setFav(fav);
				hotTmp.setHotType(hotType);
				returnList.add(hotTmp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null) {
				db.closeDb();
			}
		}
		// The query returns both hottype 0 and 1 rows whatever hotType is; the argument is stamped
		// onto each item and picks the order: type 0 by favourites, type 1 (the vote ranking) by votes.
		if (hotType == 0) {
			// Sorting runs after the database is closed, so each Hot's fav or vote string must
			// parse as an int.
			Collections.sort(returnList, new SortByFav());
		} else if (hotType == 1) {
			Collections.sort(returnList, new SortByVote());
		}
		return returnList;
	}

	/**
	 * 获取收藏语音列表
	 */
	public ArrayList<Voice> getFavoriteVoiceList() {
		// The double self-join on cat keeps only voices whose parent category has its own parent
		// category row, and collection='1' keeps favourites; the audio blob is not selected, so
		// these Voice objects carry no sound data.
		String sql = "select v.uId, v.parentId, v.author, v.collection, v.hot, v.original, v.translation, v.voiceLen"
				+ " from cat as c, cat as c1, voice as v"
				+ " where c.uId=c1.parentId and c1.uId=v.parentId and v.collection='1'";

		Cursor cursor = null;
		DBAdapter db = null;
		ArrayList<Voice> returnList = null;
		try {
			db = new DBAdapter();
			db.openDb();
			cursor = db.select(sql);
			returnList = new ArrayList<Voice>();
			while (cursor.moveToNext()) {
				String uid = cursor.getString(0);
				String parentid = cursor.getString(1);
				String author = cursor.getString(2);
				String collection = cursor.getString(3);
				String hot = cursor.getString(4);
				String original = cursor.getString(5);
				String trans = cursor.getString(6);
				String voicelen = cursor.getString(7);

				Voice voice = new Voice(uid);
				voice.setParentId(parentid);
				voice.setAuthor(author);
				voice.setCollection(collection);
				voice.setHot(hot);
				voice.setOriginal(original);
				voice.setTranslation(trans);
				voice.setVoiceLen(voicelen);
				returnList.add(voice);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null) {
				db.closeDb();
			}
		}
		return returnList;
	}

	@Override
	public void saveAdInfo(Context context, String text, String url) {
		SharedPreferences sp = context.getSharedPreferences(AD_INFO_PRE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("text", text);
		editor.putString("url", url);
		// commit writes synchronously, so loadAdInfo on the same thread sees the new values.
		editor.commit();
	}

	@Override
	public String[] loadAdInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences(AD_INFO_PRE,
				Context.MODE_PRIVATE);
		String text = sp.getString("text",
				"");
		String url = sp.getString("url",
				"");
		// A missing key reads as "", so null is returned unless both text and url were saved
		// non-empty.
		if (text.equals("") || url.equals("")) {
			return null;
		} else {
			return new String[] { text, url };
		}
	}

	/**
	 * 对此voice顶一下
	 * 
	 * @param voice
	 */
	public void vote(Context context, Voice voice) throws Exception {
		VoteAndFav vr = new VoteAndFav(Config.DEVICE_ID, voice.getUId());
		ServiceImp server = ServiceImp.getInstance();
		// The server is contacted first: if it throws, the exception reaches the caller, and if it
		// answers false only a log line is written; in both cases no local state changes.
		boolean bRet = server.vote(vr);
		if (!bRet) {
			Log.e(LOG_TAG, "vote deliver to the server failed!");
			return;
		} else {
		// On success the vote is recorded three ways: the in-memory flag, a "vote_state"
		// preference keyed by the voice uid, and the hot column of the voice row, which needs
		// openDb before update and closeDb after.
		voice.setHot(Voice.TRUE);
		// 记录是否已经vote过
		SharedPreferences states = context.getSharedPreferences(
				"vote_state", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = states.edit();
		editor.putString(voice.getUId(), "true");
		editor.commit();
		voice.openDb();
		ContentValues cv = new ContentValues();
		cv.put("hot", Voice.TRUE);
		voice.update(cv);
		voice.closeDb();
		}
	}

	@Override
	public void fav(Context context, Voice voice) throws Exception {
		// The favourite is stored locally first and unconditionally, in the object, the
		// "fav_state" preference and the collection column, before the server is told.
		voice.setCollection(Voice.TRUE);
		// 记录是否已经fav过
		SharedPreferences states = context.getSharedPreferences(
				"fav_state", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = states.edit();
		editor.putString(voice.getUId(), "true");
		editor.commit();
		voice.openDb();
		ContentValues cv = new ContentValues();
		cv.put("collection", Voice.TRUE);
		voice.setCollection(Voice.TRUE);
		voice.update(cv);
		voice.closeDb();

		// The server call runs on a separate thread, so fav returns before it finishes; its
		// failures and exceptions are only logged or printed and never reach the caller.
		Thread mThread = new Thread() {
			@Override
			public void run() {
				VoteAndFav vr;
				try {
					vr = new VoteAndFav(Config.DEVICE_ID, voice.getUId());
					ServiceImp server = ServiceImp.getInstance();
					boolean bRet;
					try {
						bRet = server.fav(vr);
						if (!bRet) {
							Log.e(LOG_TAG, "fav deliver to the server failed!");
							return;
						}
					} catch (ResponseDataException e) {
						e.printStackTrace();
					}
				} catch (ServiceException e) {
					e.printStackTrace();
				}
				// Reached only when the server call succeeds or one of the two exceptions was
				// caught; this Thread has no Runnable target, so this call has no further effect.
				super.run();
			}
		};
		mThread.start();
	}
	
	/**
	 * 加入推荐计划
	 */
	@Override
	public boolean joinRecommendPlan(String mobileNum) throws Exception {
		ServiceImp server = ServiceImp.getInstance();
		// This builds the same request as fillRecommenderPhonenumber, differing only in the second
		// argument: TYPE_JOIN here and TYPE_INVITE there.
		Invite req = new Invite(Config.DEVICE_ID,
				Invite.TYPE_JOIN, mobileNum);
		return server.invite(req);
	}
	/**
	 * 填写推荐码
	 */
	@Override
	public boolean fillRecommenderPhonenumber(String mobileNum)throws Exception {
		ServiceImp server = ServiceImp.getInstance();
		Invite req = new Invite(Config.DEVICE_ID,
				Invite.TYPE_INVITE, mobileNum);
		// Returns the server's boolean for the invite request; exceptions from ServiceImp reach
		// the caller.
		return server.invite(req);
	}

	/**
	 * 播放语音
	 * 
	 * @param voice
	 */
	@Override
	public void playVoice(final Context context, Voice voice) throws Exception {
		byte[] tmpVoice = voice.getVoice();
		// Both single-object overloads just extract the byte array and delegate to the byte[]
		// version.
		playVoice(context, tmpVoice);
	}
	
	public void playVoice(final Context context, TransCacheInfo voice)			throws Exception {
		byte[] tmpVoice = voice.getVoice();
		playVoice(context, tmpVoice);
	}
	
	/**
	 * 播放语音
	 * 
	 * @param tmpVoice
	 */
	public void playVoice(final Context context, byte[] tmpVoice) throws Exception {
		// A null array makes the call a no-op, with no file touched and no exception.
		if (tmpVoice != null) {
			// Every call reuses one fixed cache file, deleting and recreating it before playback;
			// createNewFile throws IOException when the cache directory does not exist.
			File tmpCacheFile = new File("/sdcard/mfo/voiceguide_korea/cache", "music.cache");
			if (tmpCacheFile.exists())
				tmpCacheFile.delete();
			tmpCacheFile.createNewFile();
			// Each call builds a new MusicPlayback over the bytes and cache file; the listener
			// closes that player once playback completes.
			final MusicPlayback musicPlayer = new MusicPlayback(context,
					tmpVoice, tmpCacheFile, false);

			musicPlayer.setMusicPlayerbackListener(new MusicPlaybackListener() {
				@Override
				public void onProgressUpdate(int totalDuration,
						int currentProgress) {
				}

				@Override
				public void onComplete() {
					musicPlayer.close();
				}
			});
			musicPlayer.play();
		}
	}

	@Override
	public ResponseData sendFeedback(String msg) throws Exception {
		ServiceImp server = ServiceImp.getInstance();
		// Besides the message, the request carries the device id, a fixed client name and
		// Config.VERSION.
		RequestFeedback vr = new RequestFeedback(Config.DEVICE_ID, "voiceguidekorea",Config.VERSION,msg);
		return server.sendFeedback(vr);
	}

	@Override
	public boolean verifyLiscense(String pkgId, String liscenseSN)throws Exception {
		ServiceImp server = ServiceImp.getInstance();
		License vr = new License(Config.DEVICE_ID, liscenseSN, pkgId);
		ResponseData rd = server.verifyLicense(vr);
		// Only a true result changes anything locally: the package row's avail column is set to
		// TRUE and true is returned.
		boolean ret = rd.getRet();
		// 数据包已付费
		if (ret) {
			// Reloads the package by id so the update targets its stored row; a server exception
			// above leaves the row untouched.
			Pkg pkg = Pkg.loadFromDb(pkgId);
			ContentValues value = new ContentValues();
			value.put("avail", Pkg.TRUE);
			pkg.openDb();
			pkg.update(value);
			pkg.closeDb();
			return true;
		}
		return false;
	}

	@Override
	public void getKeycodes(String mobileNum) throws Exception {
		ServiceImp server = ServiceImp.getInstance();
		GetKeyCode keycodereq = new GetKeyCode(Config.DEVICE_ID,mobileNum);
		// The server's answer is discarded; only an exception tells the caller something went
		// wrong.
		server.getKeycode(keycodereq);
	}
	
	/**
	 * Orders hot items by favourite count, highest first: fav 5 versus 3 gives -1, so 5 sorts
	 * ahead.
	 */
	private class SortByFav implements Comparator<Hot> {
		// int返回值
		// 0 obj1 = obj2
		// >0 obj1<obj2
		// <0 obj1>obj2

		@Override
		public int compare(Hot object1, Hot object2) {
			int fav1 = Integer.parseInt(object1.getFav());
			int fav2 = Integer.parseInt(object2.getFav());
			return (fav1 < fav2 ? +1 : (fav1 > fav2 ? -1 : 0));
		}

	}

	/**
	 * Same descending scheme as SortByFav, applied to vote counts.
	 */
	private class SortByVote implements Comparator<Hot> {

		@Override
		public int compare(Hot object1, Hot object2) {
			int vote1 = Integer.parseInt(object1.getVote());
			int vote2 = Integer.parseInt(object2.getVote());
			return (vote1 < vote2 ? +1 : (vote1 > vote2 ? -1 : 0));
		}
	}

	/**
	 * Ascending numeric order of uId, so "9" sorts before "10", unlike plain string order.
	 */
	private class SortCat implements Comparator<Cat> {

		@Override
		public int compare(Cat object1, Cat object2) {
			int id1 = Integer.parseInt(object1.getUId());
			int id2 = Integer.parseInt(object2.getUId());
			return (id1 > id2 ? +1 : (id1 < id2 ? -1 : 0));
		}
	}

	/**
	 * Newest lasttime first, with no regard to install state; lasttime must parse as a long.
	 */
	private class SortPkgByInstall implements Comparator<Pkg> {
		// 按时间从新到旧排序
		@Override
		public int compare(Pkg object1, Pkg object2) {
			Long time1 = Long.parseLong(object1.getLasttime());
			Long time2 = Long.parseLong(object2.getLasttime());
			return (time1 > time2 ? -1 : (time1 < time2 ? +1 : 0));
		}

	}

	private class SortPkgByTime implements Comparator<Pkg> {

		@Override
		public int compare(Pkg object1, Pkg object2) {
			Long time1 = Long.parseLong(object1.getLasttime());
			Long time2 = Long.parseLong(object2.getLasttime());

			int retVale = 0; // 顺序不变

			// isInstalled() must be non-null for both packages, since equals is called on it.
			if (object1.isInstalled().equals(Pkg.TRUE)
					&& object2.isInstalled().equals(Pkg.TRUE)) { // 当两个数据包都已安装时
				if (time1 > time2) { // 当最新时间在前时，顺序不变
					retVale = -1;
				} else if (time1 < time2) {
					retVale = +1;
				}
			} else if (object1.isInstalled().equals(Pkg.TRUE)
					&& !object2.isInstalled().equals(Pkg.TRUE)) { // 当object1已安装，object2未安装时
				// Any installed package beats any uninstalled one whatever the times: installed
				// with lasttime 100 sorts ahead of uninstalled with lasttime 200.
				retVale = -1;
			} else if (!object1.isInstalled().equals(Pkg.TRUE)
					&& object2.isInstalled().equals(Pkg.TRUE)) { // 当object1未安装，object2已安装时
				retVale = +1;
			} else if (!object1.isInstalled().equals(Pkg.TRUE)
					&& !object2.isInstalled().equals(Pkg.TRUE)) {// 当两个数据包都未安装时
				// Two uninstalled packages are ordered like two installed ones, newest first;
				// equal times return 0, so a stable sort keeps their order.
				if (time1 > time2) { // 当最新时间在前时，顺序不变
					retVale = -1;
				} else if (time1 < time2) {
					retVale = +1;
				}
			}
			return retVale;
		}

	}
	
	/**
	 * 获取分享列表
	 */
	public ShareList getShareList() throws Exception {
		ServiceImp server = ServiceImp.getInstance();
		// The share-list request carries only the device id.
		RequestData reqdata = new RequestData(Config.DEVICE_ID);
		ShareList shareList = server.getShareList(reqdata);
		return shareList;
	}
	

}
