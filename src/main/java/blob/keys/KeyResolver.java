package blob.keys;

/**
 * Codes of a graphic and parametric EQ's preferences, as effects22.PanelBuilder and
 * strip6.BaseEqualizerBuilder read them: the selected view, the enable flag, one level per graphic
 * band and, per parametric band, gain, frequency, Q, enable and the two type codes. resolveName
 * makes a whole key of a code (as DungeonState.describe does); a gain code of 0 means the table has
 * no parametric bands. The Ahnet tables (params.IndexMapBase, params.OffsetCodesBase) implement it.
 */
public interface KeyResolver {

	String resolveName(int code);

	int getBaseKey();

	int getEnabledKey();

	int getBandKey(int band);

	int getGainKey(int band);

	int getFreqKey(int band);

	int getQKey(int band);

	int getBandEnabledKey(int band);

	int getFirstKey(int band);

	int getSecondKey(int band);
}
