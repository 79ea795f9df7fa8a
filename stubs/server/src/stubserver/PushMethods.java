package stubserver;

import java.util.Map;

/**
 * Methods of the replacement server for push tokens and payloads, and the Twitter stand-in (push.json).
 */
public class PushMethods {

	static void register(Map<String, Method> methods) {
	}
}
