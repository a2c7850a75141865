package blob.preset5;

import blob.presets7.CueHandler;

/**
 * Behaves like its delegate, but getMaxPresets reports 2.
 */
public final class PresetDelegateType2 extends PresetManager.PresetDelegate{
    public PresetDelegateType2(CueHandler delegate) {
        super(delegate);
    }

    @Override
    public final int getMaxPresets() {
        return 2;
    }
}
