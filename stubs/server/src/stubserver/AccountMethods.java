package stubserver;

import java.util.Map;

/**
 * Methods of the replacement server for accounts, registration, login, profile, interests, feedback, about us, testimonials, website, gallery and e-mail (account.json).
 */
public class AccountMethods {

	static void register(Map<String, Method> methods) {
	}
}
