package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the app's JSON web service (ASMX style: POST {"oMessageIn":{...}} to
 * /Services.asmx/{Method}, reply {"d":{"Successful":...}}) and for the web host of its images and
 * documents (GET /files/{name}). The app reaches it through AppProperties.SERVICES_URL, which points
 * at http://127.0.0.1:PORT/Services.asmx/ on this machine.
 *
 * Content comes from every stubs/server/content/*.json (top-level keys merged into one object);
 * content URLs are written as "/files/..." and sent back absolute. Each part registers its methods
 * from its own class; all state lives in one State object, kept in memory.
 */
public class ReplacementServer {

	static final String DIR = "stubs/server";
	static final String JSON_TYPE = "application/json; charset=utf-8";

	private static ReplacementServer instance;

	public final String base;
	private final HttpServer http;
	private final Map<String, Method> methods = new HashMap<String, Method>();
	private JSONObject content;
	private State state;

	/** Starts the one server of this JVM on 127.0.0.1 and System property casabrasil.server.port (default 8731). */
	public static synchronized ReplacementServer start() {
		if (instance == null) {
			instance = new ReplacementServer(Integer.parseInt(System.getProperty("casabrasil.server.port", "8731")));
		}
		return instance;
	}

	public static void main(String[] args) throws InterruptedException {
		System.out.println("Replacement server at " + start().base);
		Thread.currentThread().join();
	}

	private ReplacementServer(int port) {
		base = "http://127.0.0.1:" + port;
		CoreMethods.register(methods);
		CatalogueMethods.register(methods);
		VenueMethods.register(methods);
		LoyaltyMethods.register(methods);
		AccountMethods.register(methods);
		PushMethods.register(methods);
		reset();
		try {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		http.createContext("/Services.asmx/", this::service);
		http.createContext("/files/", this::file);
		new TwitterStandIn(this, http);
		http.start();
	}

	public void stop() {
		synchronized (ReplacementServer.class) {
			http.stop(0);
			instance = null;
		}
	}

	/** The merged content, as the methods read it. */
	public synchronized JSONObject content() {
		return content;
	}

	/** What the server remembers, for a look from outside (tests). */
	public synchronized State state() {
		return state;
	}

	/** Reloads the content and drops all state. */
	public synchronized void reset() {
		try {
			content = loadContent();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		state = new State();
	}

	private static JSONObject loadContent() throws IOException {
		JSONObject all = new JSONObject();
		File[] files = new File(DIR, "content").listFiles((dir, name) -> name.endsWith(".json"));
		Arrays.sort(files);
		for (File f : files) {
			try {
				JSONObject part = new JSONObject(Files.readString(f.toPath()));
				for (Iterator<String> keys = part.keys(); keys.hasNext();) {
					String key = keys.next();
					all.put(key, part.get(key));
				}
			} catch (JSONException e) {
				throw new IOException(f + ": " + e.getMessage(), e);
			}
		}
		return all;
	}

	private void service(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/Services.asmx/".length());
		Method method = methods.get(name);
		if (method == null) {
			send(ex, 404, "text/plain", "Unknown method " + name);
			return;
		}
		try {
			JSONObject in = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("oMessageIn");
			JSONObject d;
			synchronized (this) {
				d = method.call(new Request(in, content, state, base));
			}
			send(ex, 200, JSON_TYPE, new JSONObject().put("d", absolute(d)).toString());
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, JSON_TYPE, "{\"Message\":" + JSONObject.quote(e.toString()) + "}");
		}
	}

	private void file(HttpExchange ex) throws IOException {
		File f = new File(new File(DIR, "files"), new File(ex.getRequestURI().getPath()).getName());
		if (!f.isFile()) {
			send(ex, 404, "text/plain", "No file " + f.getName());
			return;
		}
		String type = URLConnection.guessContentTypeFromName(f.getName());
		send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
	}

	/** A copy of a reply value in which every "/files/..." string is an absolute URL on this server. */
	private Object absolute(Object v) throws JSONException {
		if (v instanceof JSONObject) {
			JSONObject o = (JSONObject) v, copy = new JSONObject();
			for (Iterator<String> keys = o.keys(); keys.hasNext();) {
				String key = keys.next();
				copy.put(key, absolute(o.get(key)));
			}
			return copy;
		}
		if (v instanceof JSONArray) {
			JSONArray a = (JSONArray) v, copy = new JSONArray();
			for (int i = 0; i < a.length(); i++) {
				copy.put(absolute(a.get(i)));
			}
			return copy;
		}
		if (v instanceof String && ((String) v).startsWith("/files/")) {
			return base + v;
		}
		return v;
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
