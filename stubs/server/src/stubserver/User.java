package stubserver;

/**
 * A registered user of the replacement server.
 */
public class User {

	/** The code others enter when they register through this user. */
	public String referrerCode;
}
