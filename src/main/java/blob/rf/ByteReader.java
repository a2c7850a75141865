package blob.rf;

/**
 * The RF devices view state that WirelessManager stores: the sort choice in selection (bit 24 the
 * direction, the rest the sort key) and the holder of the low-battery flash mode in filter.
 */
public final class ByteReader {
	public int selection;
	public Object filter;
}
