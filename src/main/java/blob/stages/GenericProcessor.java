/*
 * Preset stage whose filter adds ModeFilter in MODE_CONFIG: any object keyed "link", plus leaves
 * outside inherited categories 2 and 9.
 */
package blob.stages;

import blob.model.Node2;
import blob.filter3.FilterMatcher;
import blob.presets11.ParameterRestorer;

public final class GenericProcessor extends PresetProcessor
{

    public GenericProcessor(final ParameterRestorer owner, final String key, final String nodeKey)
    {
        super(owner, key, nodeKey);
    }

    @Override
    public final FilterMatcher<Node2> createFilter(final String label)
    {
        final FilterMatcher<Node2> matcher = super.createFilter(label);
        matcher.addFilter(new ModeFilter(ModeFilter.MODE_CONFIG));
        return matcher;
    }

}
