package blob.colors;

import blob.binding7.Slot;
import blob.mixer6.MixerColor;
import blob.pref.NumericValue;
import blob.widgets3.ItemGroup;

/**
 * Fixed colour slots for labels that have no mixer colour of their own yet.
 */
public final class ColorStates {
    /**
     * Gray: the slot's only option is MixerColor 12, so LabelView styles the text "mixer-gray"
     * whatever index it reads.
     */
    public static final Slot<Integer> backdrop = new NumericValue<>(null, null, 12, null,
            new ItemGroup("Color", new MixerColor[] {MixerColor.fromIndex(12)}));
}
