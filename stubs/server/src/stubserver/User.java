package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

import org.json.JSONObject;

/**
 * A registered user of the replacement server.
 */
public class User {

	/** The code others enter when they register through this user. */
	public String referrerCode;
	/** The e-mail address the user registered with, as typed. */
	public String username;
	/** The RegistrationDetails given at registration or by UpdateProfile, without the password. */
	public JSONObject details;
	private String passwordHash;

	public void setPassword(String password) {
		passwordHash = hash(password);
	}

	public boolean checkPassword(String password) {
		return passwordHash.equals(hash(password));
	}

	/** Salted with the username, so equal passwords of two users differ. */
	private String hash(String password) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256")
					.digest((username.toLowerCase() + ":" + password).getBytes(StandardCharsets.UTF_8));
			return HexFormat.of().formatHex(digest);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
