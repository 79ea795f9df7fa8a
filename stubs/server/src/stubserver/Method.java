package stubserver;

import org.json.JSONObject;

/**
 * One web-service method of the replacement server: computes the reply's "d" object from the
 * request, the content and the state.
 */
public interface Method {
	JSONObject call(Request req) throws Exception;
}
