package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Everything the replacement server remembers between calls, in memory only; reset() starts a new
 * one. Each part adds the fields it keeps.
 */
public class State {

	public final Map<Integer, Device> devices = new HashMap<Integer, Device>();
	/** LogAppError entries: {DeviceId, DeviceType, ErrorTitle, ErrorBody}. */
	public final List<JSONObject> appErrors = new ArrayList<JSONObject>();
	/** Account part: users by their username (lower case); AddFeedBack entries {DeviceId, Name, Email, Message};
	 * mails sent (SendEmail, password resets): {To: [addresses], Subject, Body}. */
	public final Map<String, User> users = new HashMap<String, User>();
	public final List<JSONObject> feedback = new ArrayList<JSONObject>();
	public final List<JSONObject> outbox = new ArrayList<JSONObject>();
	/** Twitter stand-in: the tokens it gave out (token -> {Secret, Callback, Verifier} for a request token,
	 * {Secret, Access: true} for an access token) and the statuses posted: {Id, Text}. */
	public final Map<String, JSONObject> twitterTokens = new HashMap<String, JSONObject>();
	public final List<JSONObject> tweets = new ArrayList<JSONObject>();
	private int lastDeviceId;

	public Device newDevice() {
		Device device = new Device(++lastDeviceId);
		devices.put(device.id, device);
		return device;
	}
}
