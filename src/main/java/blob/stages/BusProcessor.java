/*
 * Preset stage whose node filter is the base filter for its label plus NonBusFilter, which rejects
 * non-leaf nodes and leaves in inherited categories 7, 8, 11 and 12.
 */
package blob.stages;

import blob.model.Node2;
import blob.filter3.FilterMatcher;
import blob.presets11.ParameterRestorer;

public final class BusProcessor extends PresetProcessor
{

    public BusProcessor(final ParameterRestorer owner, final String key, final String nodeKey)
    {
        super(owner, key, nodeKey);
    }

    @Override
    public final FilterMatcher<Node2> createFilter(final String label)
    {
        final FilterMatcher<Node2> filterMatcher = super.createFilter(label);
        filterMatcher.addFilter(new NonBusFilter());
        return filterMatcher;
    }

}
