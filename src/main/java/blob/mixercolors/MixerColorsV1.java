package blob.mixercolors;

import blob.consolemodel.MixerLayouts;

/**
 * Strip colour list of the Wing before its second colour set (WingMixer without "c2"). The Wing's
 * own colour entries stand in no file, so the list is the one MixerLayouts builds for the mode
 * given.
 */
public final class MixerColorsV1 extends MixerLayouts {

    public MixerColorsV1(int mode) {
        super(mode);
    }
}
