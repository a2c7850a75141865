/*
 * Preset stage whose filter is the base filter for its label with Type14Filter added; all other
 * behavior comes from PresetProcessor.
 */
package blob.stages;

import blob.model.Node2;
import blob.filter3.FilterMatcher;
import blob.presets11.ParameterRestorer;

public final class MixerProcessor extends PresetProcessor
{

    public MixerProcessor(final ParameterRestorer owner, final String key, final String nodeKey)
    {
        super(owner, key, nodeKey);
    }

    @Override
    public final FilterMatcher<Node2> createFilter(final String label)
    {
        final FilterMatcher<Node2> filterMatcher = super.createFilter(label);
        filterMatcher.addFilter(new Type14Filter());
        return filterMatcher;
    }

}
