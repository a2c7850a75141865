/*
 * Wraps a CueHandler in PresetDelegate while reporting a preset limit of 2.
 */
package blob.cue;

import blob.preset5.PresetManager.PresetDelegate;
import blob.presets7.CueHandler;

public final class PresetSource extends PresetDelegate
{
    public PresetSource(final CueHandler target)
    {
        super(target);
    }
    
    @Override
    public final int getMaxPresets()
    {
        return 2;
    }
}
