/*
 * Preset stage whose filter is the base filter for its label plus RoutableFilter, which passes
 * only leaves whose inherited category is not 16.
 */
package blob.stages;

import blob.model.Node2;
import blob.filter3.FilterMatcher;
import blob.presets11.ParameterRestorer;

public final class RoutableProcessor extends PresetProcessor
{

    public RoutableProcessor(final ParameterRestorer owner, final String key, final String nodeKey)
    {
        super(owner, key, nodeKey);
    }

    @Override
    public final FilterMatcher<Node2> createFilter(final String label)
    {
        final FilterMatcher<Node2> matcher = super.createFilter(label);
        matcher.addFilter(new RoutableFilter());
        return matcher;
    }

}
