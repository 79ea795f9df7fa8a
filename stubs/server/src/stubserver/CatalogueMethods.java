package stubserver;

import java.util.Map;

/**
 * Methods of the replacement server for menu, catalogue, details items, news and events (catalogue.json).
 */
public class CatalogueMethods {

	static void register(Map<String, Method> methods) {
	}
}
