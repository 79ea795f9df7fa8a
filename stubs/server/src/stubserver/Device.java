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
	/** Account part: the smart-share counts the Account screen shows, and the interests ticked (their ids). */
	public int appSharesAccrued, socialSharesAccrued;
	public Set<String> interests = new HashSet<String>();

	Device(int id) {
		this.id = id;
	}
}
