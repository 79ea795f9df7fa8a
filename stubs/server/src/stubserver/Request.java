package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.Iterator;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One call to the replacement server: its oMessageIn, the merged content, the server's state and
 * the helpers the methods share.
 */
public class Request {

	public final JSONObject in;
	public final JSONObject content;
	public final State state;
	private final String base;

	Request(JSONObject in, JSONObject content, State state, String base) {
		this.in = in;
		this.content = content;
		this.state = state;
		this.base = base;
	}

	/** The device id the client sent, under either spelling (some methods send "DeviceID"); -1 when none. */
	public int deviceId() {
		return in.has("DeviceID") ? in.optInt("DeviceID", -1) : in.optInt("DeviceId", -1);
	}

	/** The calling device, or null when the server does not know it. */
	public Device device() {
		return state.devices.get(deviceId());
	}

	/** A fresh "d" object carrying Successful. */
	public JSONObject reply(boolean successful) throws JSONException {
		return new JSONObject().put("Successful", successful);
	}

	/** The absolute URL of a path on this server, e.g. "/files/menu.pdf" (replies turn such strings absolute by themselves). */
	public String url(String path) {
		return base + path;
	}

	/** A stable hex digest of a JSON value: it changes only when the value's content changes. */
	public static String hash(Object json) throws JSONException {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(canonical(json).getBytes(StandardCharsets.UTF_8));
			return HexFormat.of().formatHex(digest);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The JSON text of a value with the keys of every object sorted. */
	private static String canonical(Object v) throws JSONException {
		StringBuilder sb = new StringBuilder();
		if (v instanceof JSONObject) {
			JSONObject o = (JSONObject) v;
			TreeSet<String> keys = new TreeSet<String>();
			for (Iterator<String> it = o.keys(); it.hasNext();) {
				keys.add(it.next());
			}
			for (String key : keys) {
				sb.append(sb.length() == 0 ? "{" : ",").append(JSONObject.quote(key)).append(':').append(canonical(o.get(key)));
			}
			return sb.length() == 0 ? "{}" : sb.append('}').toString();
		}
		if (v instanceof JSONArray) {
			JSONArray a = (JSONArray) v;
			for (int i = 0; i < a.length(); i++) {
				sb.append(i == 0 ? "[" : ",").append(canonical(a.get(i)));
			}
			return sb.length() == 0 ? "[]" : sb.append(']').toString();
		}
		return v instanceof String ? JSONObject.quote((String) v) : String.valueOf(v);
	}
}
