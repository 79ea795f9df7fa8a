package stubserver;

import java.util.Map;

/**
 * Methods of the replacement server for venues (venues.json).
 */
public class VenueMethods {

	static void register(Map<String, Method> methods) {
	}
}
