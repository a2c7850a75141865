package blob.keys;

/**
 * Codes of a graphic EQ's preferences, as effects22.PanelBuilder and strip6.BaseEqualizerBuilder
 * read them: one level per graphic band. resolveName makes a whole key of a code (as
 * DungeonState.describe does). The Ahnet tables (params.IndexMapBase, params.OffsetCodesBase)
 * implement it; the other keys PanelBuilder reads (view, enable, and per parametric band gain,
 * frequency, Q, enable and the two type codes) have no table code mapped to them yet.
 */
public interface KeyResolver {

	String resolveName(int code);

	int getBandKey(int band);
}
