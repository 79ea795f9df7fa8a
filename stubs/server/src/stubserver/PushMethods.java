package stubserver;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Methods of the replacement server for push tokens and payloads (push.json, which also holds the
 * "TwitterUser" of TwitterStandIn).
 *
 * Content: "PushPayloads" [{PushPayloadId, Message, PayloadType, Id}]: the messages pushed to devices,
 * each naming the item it opens by its type (1 offer, 8 details item, 11 event) and id. A payload
 * is the item as its own part's method gives it, so it always matches what that part shows.
 */
public class PushMethods {

	/** The method that gives an item of each payload type, and the key of the item in its reply ("" for the whole reply). */
	private static final Object[][] PAYLOAD_SOURCES = { { 1, "GetOffer", "" }, { 8, "GetDetailsItem", "DetailsItem" }, { 11, "GetEvent", "EventDetailsItem" } };

	static void register(Map<String, Method> methods) {
		methods.put("UpdatePushToken", PushMethods::updatePushToken);
		methods.put("GetPushPayload", req -> getPushPayload(req, methods));
	}

	static JSONObject updatePushToken(Request req) throws JSONException {
		Device device = req.device();
		String token = req.in.optString("PushToken").trim();
		if (device == null || token.isEmpty()) {
			return req.reply(false);
		}
		device.pushToken = token;
		return req.reply(true);
	}

	/**
	 * {PayloadType, Payload}: for an offer, Payload is {Offer, OfferConfiguration}; for a details
	 * item or an event, the item itself.
	 */
	static JSONObject getPushPayload(Request req, Map<String, Method> methods) throws Exception {
		JSONObject push = null;
		JSONArray pushes = req.content.optJSONArray("PushPayloads");
		for (int i = 0; pushes != null && i < pushes.length(); i++) {
			if (pushes.getJSONObject(i).getString("PushPayloadId").equals(req.in.optString("PushPayloadId"))) {
				push = pushes.getJSONObject(i);
			}
		}
		if (req.device() == null || push == null) {
			return req.reply(false);
		}
		for (Object[] source : PAYLOAD_SOURCES) {
			Method method = methods.get(source[1]);
			if (source[0].equals(push.getInt("PayloadType")) && method != null) {
				JSONObject in = new JSONObject().put("DeviceId", req.deviceId()).put("AppInstanceID", req.in.opt("AppInstanceID")).put("Id", push.getString("Id"));
				JSONObject d = method.call(new Request(in, req.content, req.state, req.url("")));
				if (!d.getBoolean("Successful")) {
					return req.reply(false);
				}
				d.remove("Successful");
				return req.reply(true).put("PayloadType", source[0]).put("Payload", "".equals(source[2]) ? d : d.get((String) source[2]));
			}
		}
		return req.reply(false);
	}
}
