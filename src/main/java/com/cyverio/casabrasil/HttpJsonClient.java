package com.cyverio.casabrasil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Posts a JSON body to the web service and parses its JSON reply.
 */
public class HttpJsonClient {

	private static final int TIMEOUT_MS = 20000;

	/**
	 * Returns the parsed reply, or null when the request fails, the server answers with an error
	 * status or the reply is not a JSON object.
	 */
	public static JSONObject SendHttpPost(String url, JSONObject body) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			connection.setRequestProperty("Accept", "application/json");

			OutputStream os = connection.getOutputStream();
			os.write(body.toString().getBytes("UTF-8"));
			os.close();

			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;

			InputStream is = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			Utils.CopyStream(is, reply);
			is.close();

			return new JSONObject(reply.toString("UTF-8"));
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}
