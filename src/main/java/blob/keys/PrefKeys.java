package blob.keys;

/**
 * Preference keys of a sidechain filter, as cutfilter.EqualizerFactory reads them: the codes of
 * the bypass flag and of the low and high cut frequencies, each made a whole key by scope (as
 * DungeonState.describe makes a key of a code).
 */
public interface PrefKeys {

	String scope(int code);

	int bypassKey();

	int lowCutKey();

	int highCutKey();
}
