package com.calterio.voiceguide.korea.business;

import android.content.Context;

import com.calterio.voiceguide.korea.data.db.Cat;
import com.calterio.voiceguide.korea.data.db.Pkg;
import com.calterio.voiceguide.korea.data.db.Voice;
import com.calterio.voiceguide.korea.data.response.ResponseData;

import java.util.ArrayList;

/**
 * 定义可被调用的业务接口。
 */
public interface IBusiness {
	/**
	 * 检查当前包中有没有可用的包
	 * 
	 * @return true：已经有可播放的数据
	 */
	boolean hasPackageList();

	/**
	 * 获取最新数据包列表
	 */
	ArrayList<Pkg> getNewestPackageList();

	/**
	 * 获得国内语音分类
	 */
	ArrayList<Pkg> getChinaPackageList();

	/**
	 * 获得国外语音分类
	 */
	ArrayList<Pkg> getAbroadPackageList();

	/**
	 * 获得推荐语音分类
	 */
	ArrayList<Pkg> getCommendPackageList();

	/**
	 * 通过pkgid来去到此pkgid下的所有二级目录
	 * 
	 * @param puid
	 */
	ArrayList<Cat> getCatList(String puid);

	/**
	 * 通过一级目录的catid 获得此目录下的二级目录
	 * 
	 * @param catUId
	 * @return　二级目录列表
	 */
	ArrayList<Cat> getSubCatList(String catUId);

	/**
	 * 通过catid来获取此cat下的语音列表
	 * 
	 * @param catUID
	 * @return 语音列表
	 */
	ArrayList<Voice> getVoiceList(String catUID);

	/**
	 * 对此voice顶一下
	 * 
	 * @param context
	 * @param voice
	 *            需被顶的voice
	 */
	void vote(Context context, Voice voice)throws Exception;

	/**
	 * 对此voice收藏此语音
	 * 
	 * @param context
	 * @param voice
	 *            需被收藏的voice
	 */
	void fav(Context context, Voice voice)throws Exception;

	/**
	 * 播放语音
	 * 
	 * @param voice
	 */
	void playVoice(Context context, Voice voice) throws Exception;

	/**
	 * 保存此软件的广告信息
	 * 
	 * @param context
	 * @param text
	 *            广告名称
	 * @param url
	 *            广告地址
	 */
	void saveAdInfo(Context context, String text, String url);

	/**
	 * 获得此软件的广告信息
	 * 
	 * @param context
	 * @return new String[0]广告名称或语音标题，new String[1]广告地址。如果为null表示没有广告信息
	 */
	String[] loadAdInfo(Context context);

	/**
	 * 验证是否为此语音包的许可证
	 * 
	 * @param liscenseN
	 * @return TRUE:是,FALSE:不是
	 */
	boolean verifyLiscense(String pkgId, String liscenseN)throws Exception;

	/**
	 * 请求获取keycode
	 * 
	 * @param mobileNum
	 *            手机号码
	 */
	void getKeycodes(String mobileNum)throws Exception;

	/**
	 * 提交用户反馈信息
	 * 
	 * @param msg
	 *            用户反馈信息内容
	 * @return 返回值
	 */
	ResponseData sendFeedback(String msg)throws Exception;

	/**
	 * 填写邀请码
	 * 
	 * @param mobileNum
	 * @throws Exception
	 */
	boolean fillRecommenderPhonenumber(String mobileNum)throws Exception;
	
	/**
	 * 加入推荐计划
	 * @param mobileNum
	 */
	boolean joinRecommendPlan(String mobileNum)throws Exception ;
	
}
