// Replacement for the voice guide's backend server, which can't be had: a small HTTP server on
// loopback that does the work behind each ServiceImp call in memory. Every request must carry
// {"data":..., "sign": md5(data text + key)}; notices, feedback replies and shares come from a JSON
// file given at start ({"notices":[...], "replies":{device:[...]}, "shares":{id:{...}}}).
// Its licence check always refuses.
package voiceguide.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Each request is handled under one lock. handle cuts the signed text out of the raw body by
 * position, from just after the leading {"data": to the last ,"sign":, so key order and spacing in
 * the body decide whether the sign matches. dispatch then picks a branch by the path without its
 * leading slash and reads or updates the in-memory maps. Seeded replies (from_user false) and
 * posted feedback (from_user true) share one list per device, which push filters by sender and
 * time, returning only the newest match. Any exception becomes a ret "0" answer, always sent with
 * HTTP 200.
 */
public final class VoiceGuideServer implements HttpHandler {
	private final String key;
	private final HttpServer http;
	private final List<JSONObject> notices = new ArrayList<JSONObject>();
	private final JSONObject shares;
	private final Map<String, List<JSONObject>> threads = new HashMap<String, List<JSONObject>>();
	private final Map<String, String[]> accounts = new HashMap<String, String[]>();
	private final Map<String, String> connected = new HashMap<String, String>();
	private final Set<String> users = new HashSet<String>();
	private final Map<String, Set<String>> votes = new HashMap<String, Set<String>>();
	private final Map<String, Set<String>> favs = new HashMap<String, Set<String>>();
	private final Set<String> planMembers = new HashSet<String>();
	private final Map<String, String> recommenders = new HashMap<String, String>();
	private final Map<String, String> keycodes = new HashMap<String, String>();
	private final Random random = new Random();
	private int nextUid = 1;

	public VoiceGuideServer(String key, File data, int port) throws IOException, JSONException {
		this.key = key;
		JSONObject seed = new JSONObject(new String(read(new FileInputStream(data)), "UTF-8"));
		JSONArray noticeArray = seed.optJSONArray("notices");
		for (int i = 0; noticeArray != null && i < noticeArray.length(); i++) {
			notices.add(noticeArray.getJSONObject(i));
		}
		JSONObject replies = seed.optJSONObject("replies");
		for (Iterator<String> it = replies == null ? null : replies.keys(); it != null && it.hasNext();) {
			String device = it.next();
			JSONArray items = replies.getJSONArray(device);
			for (int i = 0; i < items.length(); i++) {
				thread(device).add(items.getJSONObject(i).put("from_user", false));
			}
		}
		shares = seed.has("shares") ? seed.getJSONObject("shares") : new JSONObject();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this);
	}

	/**
	 * @return the port it listens on
	 */
	public int start() {
		http.start();
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String reply;
		try {
			String body = new String(read(exchange.getRequestBody()), "UTF-8");
			JSONObject root = new JSONObject(body);
			int signAt = body.lastIndexOf(",\"sign\":");
			String dataText = signAt < 0 ? "" : body.substring("{\"data\":".length(), signAt);
			if (!md5(dataText + key).equals(root.optString("sign"))) {
				reply = answer(false, "sign error");
			} else {
				reply = dispatch(exchange.getRequestURI().getPath().substring(1), root.getJSONObject("data"));
			}
		} catch (Exception e) {
			reply = "{\"data\":{\"ret\":\"0\",\"message\":\"bad request\"}}";
		}
		byte[] bytes = reply.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private String dispatch(String path, JSONObject data) throws Exception {
		String device = data.optString("device_id");
		long now = System.currentTimeMillis() / 1000L;
		if (path.equals("vote") || path.equals("fav")) {
			Map<String, Set<String>> counts = path.equals("vote") ? votes : favs;
			String id = data.getString("id");
			if (!counts.containsKey(id)) {
				counts.put(id, new HashSet<String>());
			}
			if (!counts.get(id).add(device)) {
				return answer(false, path.equals("vote") ? "已经顶过了" : "已经收藏过了");
			}
			return answer(true, new JSONObject().put("id", id).put("count", counts.get(id).size()));
		} else if (path.equals("invite")) {
			String phone = data.getString("from");
			if (data.getString("type").equals("0")) {
				return planMembers.add(phone) ? answer(true, new JSONObject().put("from", phone))
						: answer(false, "该手机号已加入推荐计划");
			}
			if (!planMembers.contains(phone)) {
				return answer(false, "推荐人不存在");
			}
			if (recommenders.containsKey(device)) {
				return answer(false, "已经填写过推荐人");
			}
			recommenders.put(device, phone);
			return answer(true, new JSONObject().put("from", phone));
		} else if (path.equals("keycode")) {
			String phone = data.getString("from");
			keycodes.put(phone, String.format("%06d", random.nextInt(1000000)));
			return answer(true, new JSONObject().put("from", phone));
		} else if (path.equals("feedback")) {
			String text = new String(Base64.getMimeDecoder().decode(data.getString("msg_content")), "UTF-8");
			thread(device).add(new JSONObject().put("from_user", true).put("msg_content", text)
					.put("timestamp", String.valueOf(now)));
			return answer(true, new JSONObject().put("timestamp", String.valueOf(now)));
		} else if (path.equals("feedbacklist")) {
			List<JSONObject> items = newestFirst(thread(device), 0, null);
			return items.isEmpty() ? answer(false, "暂无反馈") : answer(true, new JSONArray(items));
		} else if (path.equals("push")) {
			boolean notification = data.optString("msg_type").equals("notification");
			List<JSONObject> items = newestFirst(notification ? notices : thread(device),
					data.optLong("last_timestamp"), notification ? null : Boolean.FALSE);
			return items.isEmpty() ? answer(false, "没有新消息")
					: answer(true, new JSONArray().put(items.get(0)));
		} else if (path.equals("sharelist")) {
			return answer(true, shares);
		} else if (path.equals("license")) {
			return answer(false, "激活码无效");
		} else if (path.equals("register")) {
			String email = data.getString("email");
			if (accounts.containsKey(email)) {
				return answer(false, "该邮箱已注册");
			}
			String uid = newUid();
			accounts.put(email, new String[] { uid, data.getString("password") });
			return answer(true, new JSONObject().put("uid", uid).put("uname", email));
		} else if (path.equals("logout")) {
			return users.contains(data.optString("uid")) ? answer(true, "ok") : answer(false, "用户未登录");
		} else if (path.equals("connect")) {
			String account = data.has("sina_uid") ? "weibo:" + data.getString("sina_uid")
					: data.has("renren_id") ? "renren:" + data.getString("renren_id")
					: "qq:" + data.getString("openid");
			if (!connected.containsKey(account)) {
				connected.put(account, newUid());
			}
			return answer(true, new JSONObject().put("uid", connected.get(account)));
		}
		return answer(false, "unknown request " + path);
	}

	private String newUid() {
		String uid = String.valueOf(nextUid++);
		users.add(uid);
		return uid;
	}

	private List<JSONObject> thread(String device) {
		if (!threads.containsKey(device)) {
			threads.put(device, new ArrayList<JSONObject>());
		}
		return threads.get(device);
	}

	/**
	 * Items newer than the timestamp (and, when fromUser is given, of that sender), newest first.
	 */
	private static List<JSONObject> newestFirst(List<JSONObject> items, long after, Boolean fromUser) {
		List<JSONObject> result = new ArrayList<JSONObject>();
		for (JSONObject item : items) {
			if (item.optLong("timestamp") > after
					&& (fromUser == null || item.optBoolean("from_user") == fromUser)) {
				result.add(item);
			}
		}
		Collections.sort(result, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.optLong("timestamp"), a.optLong("timestamp"));
			}
		});
		return result;
	}

	private static String answer(boolean ret, Object message) throws JSONException {
		JSONObject data = new JSONObject().put("ret", ret ? "1" : "0").put("message", message);
		return new JSONObject().put("data", data).toString();
	}

	private static String md5(String text) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int len;
		while ((len = in.read(chunk)) != -1) {
			buffer.write(chunk, 0, len);
		}
		in.close();
		return buffer.toByteArray();
	}
}
