/*
 * Preset stage stored under one or more keys with no node key. Its filter adds
 * PresetExclusionFilter, which accepts objects keyed by any entry in names and rejects leaves
 * whose inherited category is in codes.
 */
package blob.stages;

import blob.model.Node2;
import blob.filter3.FilterMatcher;
import blob.presets11.ParameterRestorer;

public final class ExcludingPreset extends PresetProcessor
{
    public final int[] codes;
    public final String[] names;

    public ExcludingPreset(final ParameterRestorer owner, final String key, final int[] codes, final String[] names)
    {
        this(owner, new String[]
        {
            key
        }, codes, names);
    }

    public ExcludingPreset(final ParameterRestorer owner, final String[] key, final int[] codes, final String[] names)
    {
        // With several keys, loadConfig merges them all, while process stores only under the
        // first.
        super(owner, key, null);

        this.codes = codes;
        this.names = names;
    }

    @Override
    public final FilterMatcher<Node2> createFilter(final String label)
    {
        final FilterMatcher<Node2> filterMatcher = super.createFilter(label);
        filterMatcher.addFilter(new PresetExclusionFilter(this));
        return filterMatcher;
    }

}
