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

	Device(int id) {
		this.id = id;
	}
}
