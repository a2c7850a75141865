package blob.compressor2;

/**
 * Band type texts of the CompressorModel parametric EQ. A band stores its type as one of these
 * texts, and its index is the value of the "pT" curve, whose options run low cut, low shelf, bell,
 * high shelf, high cut.
 */
public final class FilterTypes {
	public static final String[] filterTypes = {"lowcut", "lowshelf", "bell", "highshelf", "highcut"};
}
