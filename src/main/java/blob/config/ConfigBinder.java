package blob.config;

import blob.binding7.Slot;

/**
 * Channel icon of a config node: the icon slot holds the index into the icon list that
 * ExtendedConsoleModel builds from fromId.
 */
public final class ConfigBinder {
    public final Slot<Integer> iconSlot;

    public ConfigBinder(Slot<Integer> iconSlot) {
        this.iconSlot = iconSlot;
    }

    /**
     * Texture name of icon id, the id following an 8-character prefix as ParamTable reads it back,
     * for example 12 gives "xm32_ch_12".
     */
    public static String fromId(int id) {
        return "xm32_ch_" + id;
    }
}
