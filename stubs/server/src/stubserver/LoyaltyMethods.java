package stubserver;

import java.util.Map;

/**
 * Methods of the replacement server for the loyalty card, offers and rewards, redemptions and share rewards (loyalty.json).
 */
public class LoyaltyMethods {

	static void register(Map<String, Method> methods) {
	}
}
