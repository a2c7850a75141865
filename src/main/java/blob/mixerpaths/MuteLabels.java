package blob.mixerpaths;

import blob.items.ThemeSupport;

/**
 * Same as {@link SendAssignLabels}, plus the mute master paths.
 */
public final class MuteLabels extends SendAssignLabels {

    /**
     * Both mute master paths end in " 0", with the index placed before that suffix.
     */
    @Override public final String muteMasterOn(int index) {
        return ThemeSupport.join(index, "MIXER:Current/MuteMaster/On ", " 0");
    }

    @Override public final String muteMasterName(int index) {
        return ThemeSupport.join(index, "MIXER:Current/MuteMaster/Label/Name ", " 0");
    }
}
