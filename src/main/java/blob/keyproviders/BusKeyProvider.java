package blob.keyproviders;

/**
 * A console session that stores its bus configuration under a preference key. busConfigKey
 * returns null when the console has no bus configuration, and then no bus config node is built.
 */
public interface BusKeyProvider {

	String busConfigKey();
}
