package stubserver;

import java.util.HashSet;
import java.util.Set;

/**
 * One installed app as the replacement server knows it, by the DeviceId it was given.
 */
public class Device {

	public final int id;
	public int deviceType;
	/** The user registered or logged in on this device; null until then. */
	public User user;
	/** The install location (SetInstallLocation); null until sent. */
	public Double latitude, longitude;
	/** Account: the smart-share counts (AddSocialSharePoint, friends registered with the referrer code) and the interests ticked (their ids). */
	public int appSharesAccrued, socialSharesAccrued;
	public Set<String> interests = new HashSet<String>();
	/** Loyalty: stamps on the current card, cards completed (each earns its reward), bonus stamps owed
	 * for sharing a completed card, and the ids of the offers and rewards redeemed. */
	public int stamps, cardsCompleted, shareStampsOwed;
	public final Set<String> redeemed = new HashSet<String>();
	/** Push: the token (GCM registration id) the device sent with UpdatePushToken; null until then. */
	public String pushToken;

	Device(int id) {
		this.id = id;
	}
}
