/*
 * Checks the JSON wire format. Request objects are signed with the MD5 of the data object's JSON
 * text followed by the key. Reply envelopes give ret, an error text and typed message fields.
 * Malformed replies throw ResponseDataException. org.json here is the Android one that Robolectric
 * supplies.
 */
package com.calterio.voiceguide.korea.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calterio.voiceguide.korea.data.request.Invite;
import com.calterio.voiceguide.korea.data.request.RequestData;
import com.calterio.voiceguide.korea.data.request.VoteAndFav;
import com.calterio.voiceguide.korea.data.response.ResponseData;
import com.calterio.voiceguide.korea.data.response.ResponseDataException;
import com.calterio.voiceguide.korea.data.response.ShareList;
import com.calterio.voiceguide.korea.data.response.UserInfo;
import com.calterio.voiceguide.korea.push.RequestFeedback;
import com.calterio.voiceguide.korea.push.ResponsePush;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class WireFormatTest {

	/**
	 * The digest is read as a positive BigInteger, which drops leading zero bytes. %032x pads the
	 * result back to 32 lowercase hex digits.
	 */
	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, digest));
	}

	/**
	 * toJsonObject gives an object with "data" and "sign". sign must equal md5(data.toString() +
	 * "key"), so it depends on the exact text the data serializes to, key order included. The data
	 * object is returned so callers can check its fields.
	 */
	private static JSONObject signedData(RequestData request) throws Exception {
		JSONObject wire = request.toJsonObject("key");
		JSONObject data = wire.getJSONObject("data");
		assertEquals(md5(data.toString() + "key"), wire.getString("sign"));
		return data;
	}

	@Test
	public void requestsAreSignedWithMd5OfDataPlusKey() throws Exception {
		JSONObject vote = signedData(new VoteAndFav("dev-1", "8111"));
		assertEquals("dev-1", vote.getString("device_id"));
		assertEquals("8111", vote.getString("id"));
		// The type is compared with get and the string "1", so Invite.TYPE_INVITE has to serialize
		// as a string, not a number.
		assertEquals("1", signedData(new Invite("dev-1", Invite.TYPE_INVITE, "138")).get("type"));
		JSONObject feedback = signedData(new RequestFeedback("dev-1", "voiceguidekorea", "1.0", "地图不准"));
		// msg_content travels as Base64 of UTF-8 text. The MIME decoder also accepts line breaks
		// inside the encoded text.
		assertEquals("地图不准", new String(Base64.getMimeDecoder().decode(feedback.getString("msg_content")),
				StandardCharsets.UTF_8));
	}

	@Test
	public void responseEnvelopeGivesRetAndErrorText() throws Exception {
		// ret "1" reads as true even when message is an empty object.
		assertTrue(new ResponseData("{\"data\":{\"ret\":\"1\",\"message\":{}}}").getRet());
		ResponseData refused = new ResponseData("{\"data\":{\"ret\":\"0\",\"message\":\"已经顶过了\"}}");
		assertFalse(refused.getRet());
		assertEquals("已经顶过了", refused.getError());
		UserInfo user = new UserInfo("{\"data\":{\"ret\":\"1\",\"message\":{\"uid\":\"3\",\"uname\":\"a@b.cn\"}}}");
		assertEquals("3", user.getUid());
		assertEquals("a@b.cn", user.getUname());
		// The message is an object keyed by share id, "3" and then "12".
		ShareList shares = new ShareList("{\"data\":{\"ret\":\"1\",\"message\":{"
				+ "\"3\":{\"subject\":\"a\",\"text\":\"\",\"lang_id\":\"2\",\"lang_name\":\"韩语\",\"shareusercount\":\"0\"},"
				+ "\"12\":{\"subject\":\"b\",\"text\":\"\",\"lang_id\":\"2\",\"lang_name\":\"韩语\",\"shareusercount\":\"0\"}}}}");
		// The "12" entry ("b") comes back first, so the list is not in the order the JSON gives.
		assertEquals("b", shares.getShareList().get(0).getSubject());
		ResponsePush push = new ResponsePush("{\"data\":{\"ret\":\"1\",\"message\":[{\"msg_content\":\"新\","
				+ "\"timestamp\":\"9\",\"command\":\"url:http://127.0.0.1/x\"},{\"msg_content\":\"旧\",\"timestamp\":\"1\"}]}}");
		// message is an array here. The first element, "新" with timestamp "9", supplies both
		// fields, and the timestamp is parsed to a number.
		assertEquals("新", push.getMsgContent());
		assertEquals(9, push.getTimestamp());
	}

	@Test
	public void malformedRepliesRaiseResponseDataException() {
		// Four replies that must fail: empty, not JSON, no "data" wrapper, and a message without
		// uname. fail(reply) names the reply that was wrongly accepted, and the empty catch lets
		// the expected exception through.
		for (String reply : new String[] { "", "not json", "{\"ret\":\"1\"}",
				"{\"data\":{\"ret\":\"1\",\"message\":{\"uid\":\"3\"}}}" }) {
			try {
				new UserInfo(reply);
				fail(reply);
			} catch (ResponseDataException expected) {
			}
		}
	}
}
