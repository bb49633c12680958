/*
 * Holds static settings shared by the whole app: the storage root, the server address and signing
 * key, device and user identity, and the panels that currently have pop-ups open. Most mutable
 * fields start as null or a default and are filled in at startup or after sign-in, so code that
 * reads them must run after that point.
 */
package com.calterio.voiceguide.korea;

import com.calterio.voiceguide.korea.ui.official.CatPanel;
import com.calterio.voiceguide.korea.ui.official.VoicePanel;

import java.io.File;

/**
 * 全局配置，启动时由StartCover填写。
 */
public final class Config {
	public static final String APP_DIR = "/sdcard/mfo/voiceguide_korea";

	/**
	 * 服务器地址，默认指向本机；运行和测试时可改。
	 */
	public static String SERVICE_URL = "http://127.0.0.1:8080/";

	/**
	 * 请求签名的密钥，服务器使用同一个。
	 */
	public static String SIGN_KEY = "voiceguide_korea";

	public static final String DEVICE_TYPE = "2";

	public static String DEVICE_ID;
	public static String VERSION;
	public static String CHANNEL;
	public static float DENSITY = 1.0f;
	public static boolean isEnableNetwork = true;
	/**
	 * UserLoginPanel.saveLogin sets this together with Uid after a successful connect and sets
	 * both back to null on logout, so null means signed out.
	 */
	public static String Uid;
	public static String Uname;

	/**
	 * 当前显示的语音面板和分类面板，返回键先关闭它们打开的弹出项。
	 */
	public static VoicePanel VOICE_PANEL;
	public static CatPanel CAT_PANEL;

	/**
	 * Creates the cache folder under APP_DIR along with any missing parent folders; the mkdirs
	 * result is ignored, so a folder that already exists is not an error.
	 */
	public static void initDirectory() {
		new File(APP_DIR, "cache").mkdirs();
	}
}
