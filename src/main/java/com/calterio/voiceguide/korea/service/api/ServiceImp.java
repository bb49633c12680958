/*
 * Sends each API call as a JSON POST to a path under Config.SERVICE_URL through the single post
 * helper, then parses the reply into the matching response type. Network and I/O failures come
 * back as ServiceException, and parse failures from the response constructors come back as
 * ResponseDataException. Some methods return only the ret flag, some return the whole parsed
 * object, and requestfeedback returns the raw text.
 */
package com.calterio.voiceguide.korea.service.api;

import com.calterio.voiceguide.korea.Config;
import com.calterio.voiceguide.korea.data.request.GetKeyCode;
import com.calterio.voiceguide.korea.data.request.Invite;
import com.calterio.voiceguide.korea.data.request.License;
import com.calterio.voiceguide.korea.data.request.Logout;
import com.calterio.voiceguide.korea.data.request.Register;
import com.calterio.voiceguide.korea.data.request.RequestData;
import com.calterio.voiceguide.korea.data.request.VoteAndFav;
import com.calterio.voiceguide.korea.data.response.ResponseAppWall;
import com.calterio.voiceguide.korea.data.response.ResponseData;
import com.calterio.voiceguide.korea.data.response.ResponseDataException;
import com.calterio.voiceguide.korea.data.response.ShareList;
import com.calterio.voiceguide.korea.data.response.UserInfo;
import com.calterio.voiceguide.korea.push.RequestFeedback;
import com.calterio.voiceguide.korea.push.RequestPush;
import com.calterio.voiceguide.korea.push.ResponsePush;
import com.calterio.voiceguide.korea.ui.share.connectUserInfo;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 服务器接口：每个请求以{"data","sign"}的形式POST到Config.SERVICE_URL下的对应路径。
 */
public final class ServiceImp {
	/**
	 * Created eagerly and holds no fields, so every caller shares the same instance no matter
	 * which thread calls it.
	 */
	private static final ServiceImp instance = new ServiceImp();

	public static ServiceImp getInstance() {
		return instance;
	}

	private String post(String path, RequestData request) throws ServiceException {
		try {
			// Reads SIGN_KEY and SERVICE_URL at call time, so a change to either one takes effect
			// on the next request without restarting anything.
			byte[] body = request.toJsonObject(Config.SIGN_KEY).toString().getBytes("UTF-8");
			HttpURLConnection conn = (HttpURLConnection) new URL(Config.SERVICE_URL + path).openConnection();
			// Connect and read each time out after 10 s, so a background thread waits at most
			// about that long for each stage.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			// Reads the whole reply as UTF-8 before disconnecting; for an HTTP error status,
			// getInputStream throws, and that ends up as ServiceException.
			String reply = new String(ResponseAppWall.readStream(conn.getInputStream()), "UTF-8");
			conn.disconnect();
			return reply;
		} catch (Exception e) {
			// Puts the path in the message so the log shows which endpoint failed, for example
			// "request vote failed".
			throw new ServiceException("request " + path + " failed", e);
		}
	}

	public boolean vote(VoteAndFav request) throws ServiceException, ResponseDataException {
		// Only the ret flag is returned, so any other fields in the reply are dropped.
		return new ResponseData(post("vote", request)).getRet();
	}

	public boolean fav(VoteAndFav request) throws ServiceException, ResponseDataException {
		return new ResponseData(post("fav", request)).getRet();
	}

	public boolean invite(Invite request) throws ServiceException, ResponseDataException {
		return new ResponseData(post("invite", request)).getRet();
	}

	public ResponseData sendFeedback(RequestFeedback request) throws ServiceException, ResponseDataException {
		return new ResponseData(post("feedback", request));
	}

	public ResponseData verifyLicense(License request) throws ServiceException, ResponseDataException {
		return new ResponseData(post("license", request));
	}

	public ResponseData getKeycode(GetKeyCode request) throws ServiceException, ResponseDataException {
		return new ResponseData(post("keycode", request));
	}

	public ShareList getShareList(RequestData request) throws ServiceException, ResponseDataException {
		return new ShareList(post("sharelist", request));
	}

	public ResponsePush requestPush(RequestPush request) throws ServiceException, ResponseDataException {
		return new ResponsePush(post("push", request));
	}

	/**
	 * 返回反馈历史的原始JSON，由调用者解析。
	 */
	public String requestfeedback(RequestPush request) throws ServiceException {
		// Declares no ResponseDataException because nothing is parsed here; a malformed reply only
		// fails later, in the caller.
		return post("feedbacklist", request);
	}

	public UserInfo register(Register request) throws ServiceException, ResponseDataException {
		return new UserInfo(post("register", request));
	}

	public ResponseData logout(Logout request) throws ServiceException, ResponseDataException {
		return new ResponseData(post("logout", request));
	}

	/**
	 * 把第三方账号（WeiboUser、RenrenUser、QQUser）交给服务器，换取本站的uid。
	 */
	public connectUserInfo connect(RequestData account) throws ServiceException, ResponseDataException {
		// Sends whichever third-party account request it is given to the same endpoint;
		// UserLoginPanel reads ret and uid from the result.
		return new connectUserInfo(post("connect", account));
	}
}
