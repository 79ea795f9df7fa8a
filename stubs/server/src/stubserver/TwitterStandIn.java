package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the Twitter service the app signs in to and tweets through (OAuth 1.0a, REST API 1,
 * JSON), for the one user of "TwitterUser" (push.json):
 * - POST /oauth/request_token: a request token for the oauth_callback sent;
 * - GET /oauth/authorize?oauth_token=...: the page the user's browser opens; the user allows the
 *   app, and the browser is sent on to the callback with the token and a verifier;
 * - POST /oauth/access_token: the request token and its verifier become an access token;
 * - GET /1/account/settings.json and POST /1/statuses/update.json (status), with an access token.
 * The client signs each call in its OAuth Authorization header; the stand-in checks that the token
 * is one it gave out (not the signature). A status the user has just posted is refused as a duplicate.
 */
public class TwitterStandIn {

	private static final Pattern HEADER_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

	private final ReplacementServer server;

	TwitterStandIn(ReplacementServer server, HttpServer http) {
		this.server = server;
		http.createContext("/oauth/", this::handle);
		http.createContext("/1/", this::handle);
	}

	private void handle(HttpExchange ex) throws IOException {
		Map<String, String> oauth = new HashMap<String, String>();
		String header = ex.getRequestHeaders().getFirst("Authorization");
		for (Matcher m = HEADER_PARAM.matcher(header == null ? "" : header); m.find();) {
			oauth.put(m.group(1), decode(m.group(2)));
		}
		Map<String, String> params = form(ex.getRequestURI().getRawQuery());
		params.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		String path = ex.getRequestURI().getPath();
		try {
			synchronized (server) {
				State state = server.state();
				JSONObject user = server.content().getJSONObject("TwitterUser");
				JSONObject token = state.twitterTokens.get(path.equals("/oauth/authorize") ? params.get("oauth_token") : oauth.get("oauth_token"));
				boolean request = token != null && !token.optBoolean("Access"), access = token != null && token.optBoolean("Access");

				if (path.equals("/oauth/request_token") && oauth.containsKey("oauth_callback")) {
					String t = newToken(state, new JSONObject().put("Callback", oauth.get("oauth_callback")));
					send(ex, 200, "text/plain", "oauth_token=" + t + "&oauth_token_secret=" + state.twitterTokens.get(t).getString("Secret")
							+ "&oauth_callback_confirmed=true");
				} else if (path.equals("/oauth/authorize") && request) {
					token.put("Verifier", UUID.randomUUID().toString());
					String callback = token.getString("Callback");
					ex.getResponseHeaders().set("Location", callback + (callback.contains("?") ? "&" : "?") + "oauth_token="
							+ params.get("oauth_token") + "&oauth_verifier=" + token.getString("Verifier"));
					send(ex, 302, "text/plain", "");
				} else if (path.equals("/oauth/access_token") && request && token.optString("Verifier").equals(oauth.get("oauth_verifier"))) {
					state.twitterTokens.remove(oauth.get("oauth_token"));
					String t = newToken(state, new JSONObject().put("Access", true));
					send(ex, 200, "text/plain", "oauth_token=" + t + "&oauth_token_secret=" + state.twitterTokens.get(t).getString("Secret")
							+ "&user_id=" + user.getLong("id") + "&screen_name=" + encode(user.getString("screen_name")));
				} else if (path.equals("/1/account/settings.json") && access) {
					send(ex, 200, "application/json", new JSONObject()
						.put("screen_name", user.getString("screen_name"))
						.put("language", "en")
						.put("geo_enabled", false)
						.put("sleep_time", new JSONObject().put("enabled", false).put("start_time", JSONObject.NULL).put("end_time", JSONObject.NULL))
						.toString());
				} else if (path.equals("/1/statuses/update.json") && access && params.containsKey("status")) {
					String text = params.get("status");
					if (!state.tweets.isEmpty() && state.tweets.get(state.tweets.size() - 1).getString("Text").equals(text)) {
						send(ex, 403, "application/json", error(path, "Status is a duplicate."));
						return;
					}
					long id = state.tweets.size() + 1;
					state.tweets.add(new JSONObject().put("Id", id).put("Text", text));
					String now = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH).format(new Date());
					send(ex, 200, "application/json", new JSONObject()
						.put("id", id)
						.put("text", text)
						.put("source", "web")
						.put("created_at", now)
						.put("truncated", false)
						.put("favorited", false)
						.put("user", new JSONObject(user.toString()).put("created_at", now))
						.toString());
				} else if (path.startsWith("/oauth/")) {
					send(ex, 401, "text/plain", "Failed to validate oauth signature and token");
				} else {
					send(ex, 401, "application/json", error(path, "Could not authenticate you."));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", e.toString());
		}
	}

	/** A new token with its secret and the given fields. */
	private static String newToken(State state, JSONObject fields) throws JSONException {
		String t = UUID.randomUUID().toString().replace("-", "");
		state.twitterTokens.put(t, fields.put("Secret", UUID.randomUUID().toString().replace("-", "")));
		return t;
	}

	private static String error(String path, String message) throws JSONException {
		return new JSONObject().put("error", message).put("request", path).toString();
	}

	private static Map<String, String> form(String s) {
		Map<String, String> out = new HashMap<String, String>();
		for (String pair : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
			int eq = pair.indexOf('=');
			out.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
		return out;
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private static String encode(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
