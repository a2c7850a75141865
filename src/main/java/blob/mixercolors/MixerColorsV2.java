package blob.mixercolors;

import blob.consolemodel.MixerLayouts;

/**
 * Strip colour list of the Wing with its second colour set (WingMixer with "c2"). The Wing's own
 * colour entries stand in no file, so the list is the one MixerLayouts builds for the mode given.
 */
public final class MixerColorsV2 extends MixerLayouts {

    public MixerColorsV2(int mode) {
        super(mode);
    }
}
