package stubserver;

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
	/** Loyalty: stamps on the current card, cards completed (each earns its reward), bonus stamps owed
	 * for sharing a completed card, social shares (AddSocialSharePoint) and app shares counted, and the
	 * ids of the offers and rewards redeemed. */
	public int stamps, cardsCompleted, shareStampsOwed, socialShares, appShares;
	public final java.util.Set<String> redeemed = new java.util.HashSet<String>();

	Device(int id) {
		this.id = id;
	}
}
