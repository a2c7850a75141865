/*
 * Preset stage that adds nothing and uses PresetProcessor's filter and behavior unchanged.
 */
package blob.stages;

import blob.presets11.ParameterRestorer;

public final class PlainProcessor extends PresetProcessor
{

    public PlainProcessor(final ParameterRestorer owner, final String key, final String nodeKey)
    {
        super(owner, key, nodeKey);
    }

}
