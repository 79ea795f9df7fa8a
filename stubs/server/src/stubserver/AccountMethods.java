package stubserver;

import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Methods of the replacement server for accounts, registration, login, profile, interests, feedback, about us, testimonials, website, gallery and e-mail (account.json).
 * Content: "Account" (interests, about-this-app text, smart-share settings), "AboutUs", "Testimonials",
 * "WebSites" (feature instance id to URL) and "Gallery" (image URLs); RegConfigType and the form options
 * come from "AppSetup". Business failures answer Successful:true with the method's own flag and message.
 */
public class AccountMethods {

	private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	/** All the server's methods: ProcessOmniMessage answers each of its sections with one of them. */
	private static Map<String, Method> all;

	static void register(Map<String, Method> methods) {
		all = methods;
		methods.put("ProcessOmniMessage", AccountMethods::processOmniMessage);
		methods.put("GetRegisteredUserInterests", AccountMethods::getRegisteredUserInterests);
		methods.put("GetDeviceAccountDetails", AccountMethods::getDeviceAccountDetails);
		methods.put("SetUserInterests", AccountMethods::setUserInterests);
		methods.put("SetRegisteredUserInterests", AccountMethods::setUserInterests);
		methods.put("RegisterUser", AccountMethods::registerUser);
		methods.put("DeviceLogin", AccountMethods::deviceLogin);
		methods.put("ProcessResetPassword", AccountMethods::processResetPassword);
		methods.put("GetDeviceProfile", AccountMethods::getDeviceProfile);
		methods.put("UpdateProfile", AccountMethods::updateProfile);
		methods.put("AddFeedBack", AccountMethods::addFeedBack);
		methods.put("GetMarketingAboutUs", AccountMethods::getMarketingAboutUs);
		methods.put("GetMarketingTestimonials", AccountMethods::getMarketingTestimonials);
		methods.put("GetWebSite", AccountMethods::getWebSite);
		methods.put("GetGallery", AccountMethods::getGallery);
		methods.put("SendEmail", AccountMethods::sendEmail);
	}

	/** Each section "XIn" is answered as method X answers it, under "XOut"; Successful only if every section was. */
	static JSONObject processOmniMessage(Request req) throws Exception {
		JSONObject d = req.reply(true);
		boolean successful = true;
		for (Iterator<String> keys = req.in.keys(); keys.hasNext();) {
			String key = keys.next();
			Method method = key.endsWith("In") ? all.get(key.substring(0, key.length() - 2)) : null;
			if (method == null) {
				return req.reply(false);
			}
			JSONObject out = method.call(new Request(req.in.getJSONObject(key), req.content, req.state, req.url("")));
			d.put(key.substring(0, key.length() - 2) + "Out", out);
			successful &= out.getBoolean("Successful");
		}
		return d.put("Successful", successful);
	}

	/** The interests on offer, and for each (same order) whether this device ticked it. */
	static JSONObject getRegisteredUserInterests(Request req) throws JSONException {
		Device device = req.device();
		if (device == null) {
			return req.reply(false);
		}
		JSONArray options = req.content.getJSONObject("Account").getJSONArray("AreasOfInterest");
		JSONArray selections = new JSONArray();
		for (int i = 0; i < options.length(); i++) {
			String id = options.getJSONObject(i).getString("Id");
			selections.put(new JSONObject().put("Id", id).put("Selected", device.interests.contains(id)));
		}
		return req.reply(true).put("AreasOfInterestOptions", options).put("AreasOfInterestSelections", selections);
	}

	static JSONObject getDeviceAccountDetails(Request req) throws JSONException {
		Device device = req.device();
		if (device == null) {
			return req.reply(false);
		}
		JSONObject account = req.content.getJSONObject("Account");
		JSONObject details = new JSONObject()
			.put("UserInterestsTitleLabel", account.getString("UserInterestsTitleLabel"))
			.put("UserInterestsEnabled", account.getBoolean("UserInterestsEnabled"))
			.put("IsDeviceRegistered", device.user != null)
			.put("RegConfigType", req.content.getJSONObject("AppSetup").getInt("RegConfigType"))
			.put("AboutThisAppText", account.getString("AboutThisAppText"))
			.put("SmartShare", LoyaltyMethods.smartShare(req, device));
		return req.reply(true).put("DeviceAccountDetails", details);
	}

	/** Keeps the ticked interests ({Id, Selected}) of the device. */
	static JSONObject setUserInterests(Request req) throws JSONException {
		Device device = req.device();
		JSONArray selections = req.in.optJSONArray("AreasOfInterestSelections");
		if (device == null || selections == null) {
			return req.reply(false);
		}
		device.interests.clear();
		for (int i = 0; i < selections.length(); i++) {
			if (selections.getJSONObject(i).optBoolean("Selected")) {
				device.interests.add(selections.getJSONObject(i).getString("Id"));
			}
		}
		return req.reply(true);
	}

	/**
	 * Stores a new user with its password hashed and links the device to it; the answer carries the user's
	 * new referrer code. A username already taken, or an unknown referrer code, is refused with a message.
	 * Registering with a code counts an app share on each device of the user who gave it.
	 */
	static JSONObject registerUser(Request req) throws JSONException {
		Device device = req.device();
		if (device == null) {
			return req.reply(false);
		}
		JSONObject details = new JSONObject(req.in.getJSONObject("RegistrationDetails").toString());
		String username = details.optString("UsernameEmail").trim();
		String password = (String) details.remove("Password");
		String referredFrom = details.optString("ReferredFromCode").trim();
		User referrer = byReferrerCode(req.state, referredFrom);
		String fail = null;
		if (username.length() == 0 || password == null || password.length() == 0) {
			fail = "Please enter a username and a password.";
		} else if (req.state.users.containsKey(username.toLowerCase())) {
			fail = "The username " + username + " is already registered. Please log in, or register with another email address.";
		} else if (referredFrom.length() > 0 && referrer == null) {
			fail = "The referrer code " + referredFrom + " was not found. Please check it, or leave it blank.";
		}
		if (fail != null) {
			return req.reply(true).put("RegistrationSuccess", false).put("RefererCode", "").put("ValidationFailMessage", fail);
		}
		User user = new User();
		user.username = username;
		user.setPassword(password);
		user.details = details;
		do {
			user.referrerCode = code(6);
		} while (byReferrerCode(req.state, user.referrerCode) != null);
		req.state.users.put(username.toLowerCase(), user);
		device.user = user;
		for (Device d : req.state.devices.values()) {
			if (referrer != null && d.user == referrer) {
				d.appSharesAccrued++;
			}
		}
		return req.reply(true).put("RegistrationSuccess", true).put("RefererCode", user.referrerCode).put("ValidationFailMessage", "");
	}

	static JSONObject deviceLogin(Request req) throws JSONException {
		Device device = req.device();
		if (device == null) {
			return req.reply(false);
		}
		User user = req.state.users.get(req.in.optString("Username").trim().toLowerCase());
		if (user == null || !user.checkPassword(req.in.optString("Password"))) {
			return req.reply(true).put("LoginSuccess", false)
				.put("ValidationFailMessage", "The username or password is not correct. Please try again.");
		}
		device.user = user;
		return req.reply(true).put("LoginSuccess", true).put("ValidationFailMessage", "");
	}

	/** A known user is given a new password, mailed to the username. */
	static JSONObject processResetPassword(Request req) throws JSONException {
		User user = req.state.users.get(req.in.optString("Username").trim().toLowerCase());
		if (user != null) {
			String password = code(8);
			user.setPassword(password);
			req.state.outbox.add(new JSONObject().put("To", new JSONArray().put(user.username)).put("Subject", "Your new password")
				.put("Body", "<p>Your password has been reset. Your new password is <b>" + password + "</b>.</p>"));
		}
		return req.reply(true).put("UsernameFound", user != null);
	}

	/** The registered user of the device: the form's options and the details (the password is never sent). */
	static JSONObject getDeviceProfile(Request req) throws JSONException {
		Device device = req.device();
		if (device == null || device.user == null) {
			return req.reply(false);
		}
		JSONObject d = device.user.details;
		JSONObject details = new JSONObject()
			.put("UsernameEmail", device.user.username)
			.put("DOB", d.optJSONObject("DOB"))
			.put("Gender", d.optString("Gender"))
			.put("MobileNumber", d.optString("MobileNumber"))
			.put("Name", d.optString("Name"))
			.put("Password", "")
			.put("Postcode", d.optString("Postcode"))
			.put("ReferredFromCode", d.optString("ReferredFromCode"))
			.put("StreetAddress", d.optString("StreetAddress"));
		return req.reply(true).put("DeviceProfile", new JSONObject()
			.put("RegistrationFormOptions", req.content.getJSONObject("AppSetup").getJSONObject("RegistrationFormOptions"))
			.put("RegistrationDetails", details));
	}

	/** Updates the details of the device's user; the username, password and referrer stay as they are. */
	static JSONObject updateProfile(Request req) throws JSONException {
		Device device = req.device();
		if (device == null) {
			return req.reply(false);
		}
		if (device.user == null) {
			return req.reply(true).put("UpdateProfileSuccess", false)
				.put("ValidationFailMessage", "No user is registered on this device. Please register or log in first.");
		}
		JSONObject in = req.in.getJSONObject("RegistrationDetails");
		for (String key : new String[] { "Name", "MobileNumber", "StreetAddress", "Postcode", "Gender", "DOB" }) {
			if (in.has(key)) {
				device.user.details.put(key, in.get(key));
			}
		}
		return req.reply(true).put("UpdateProfileSuccess", true).put("ValidationFailMessage", "");
	}

	static JSONObject addFeedBack(Request req) throws JSONException {
		req.state.feedback.add(new JSONObject().put("DeviceId", req.deviceId()).put("Name", req.in.optString("Name"))
			.put("Email", req.in.optString("Email")).put("Message", req.in.optString("Message")));
		return req.reply(true);
	}

	static JSONObject getMarketingAboutUs(Request req) throws JSONException {
		JSONObject aboutUs = req.content.getJSONObject("AboutUs");
		return req.reply(true).put("AboutUsVersionHash", Request.hash(aboutUs)).put("AboutUs", aboutUs);
	}

	static JSONObject getMarketingTestimonials(Request req) throws JSONException {
		JSONArray testimonials = req.content.getJSONArray("Testimonials");
		return req.reply(true).put("TestimonialsHash", Request.hash(testimonials)).put("Testimonials", testimonials);
	}

	/** The URL of a website feature, by its feature instance id. */
	static JSONObject getWebSite(Request req) throws JSONException {
		String url = req.content.getJSONObject("WebSites").optString(req.in.optString("Id"), null);
		return url == null ? req.reply(false) : req.reply(true).put("Url", url);
	}

	/** The gallery goes out only when the client's hash differs; otherwise Gallery is null. */
	static JSONObject getGallery(Request req) throws JSONException {
		JSONArray images = req.content.getJSONArray("Gallery");
		JSONArray items = new JSONArray();
		for (int i = 0; i < images.length(); i++) {
			items.put(new JSONObject().put("ImageUrl", images.getString(i)));
		}
		JSONObject gallery = new JSONObject().put("GalleryItems", items);
		String hash = Request.hash(gallery);
		return req.reply(true).put("GalleryHash", hash)
			.put("Gallery", hash.equals(req.in.optString("GalleryHash")) ? JSONObject.NULL : gallery);
	}

	/** Puts the mail in the outbox. */
	static JSONObject sendEmail(Request req) throws JSONException {
		JSONArray to = req.in.optJSONArray("ToEmailAddresses");
		if (to == null || to.length() == 0) {
			return req.reply(false);
		}
		req.state.outbox.add(new JSONObject().put("To", to).put("Subject", req.in.optString("SubjectLine"))
			.put("Body", req.in.optString("BodyHTML")));
		return req.reply(true);
	}

	private static User byReferrerCode(State state, String code) {
		for (User u : state.users.values()) {
			if (u.referrerCode.equalsIgnoreCase(code)) {
				return u;
			}
		}
		return null;
	}

	private static String code(int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(CODE_CHARS.charAt(RANDOM.nextInt(CODE_CHARS.length())));
		}
		return sb.toString();
	}
}
