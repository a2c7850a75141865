/*
 * Preset stage whose node filter is the base filter for its label plus TypeFilter in its
 * MODE_CONFIG kind, which passes only leaves whose inherited category is not 30.
 */
package blob.stages;

import blob.model.Node2;
import blob.filter3.FilterMatcher;
import blob.presets11.ParameterRestorer;

public final class ChannelProcessor extends PresetProcessor
{

    public ChannelProcessor(final ParameterRestorer owner, final String key, final String nodeKey)
    {
        super(owner, key, nodeKey);
    }

    @Override
    public final FilterMatcher<Node2> createFilter(final String label)
    {
        final FilterMatcher<Node2> matcher = super.createFilter(label);
        // ModeFilter.MODE_CONFIG and TypeFilter.MODE_CONFIG are both 0, so this picks TypeFilter's
        // leaf check.
        matcher.addFilter(new TypeFilter(ModeFilter.MODE_CONFIG));
        return matcher;
    }

}
