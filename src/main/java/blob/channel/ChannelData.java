package blob.channel;

/**
 * Channel data as sources3.SourceList lists it: one Entry per source channel.
 */
public final class ChannelData {

	/**
	 * One source channel: its id, name, whether it is listed, and its raw data bytes (byte 13 holds
	 * the flags that SourceList reads).
	 */
	public static final class Entry {
		public int id;
		public String name;
		public boolean enabled;
		public byte[] data;
	}
}
