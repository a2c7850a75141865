/*
 * Label provider variant that overrides the long name and sub label, looking up alt-offset keys
 * 165 and 166 instead of the base class's 191 and 190.
 */
package blob.labels;

import static blob.effects16.EffectTypeAdapter.pairKey;

import blob.strips4.ChannelStrip;

public final class ExtendedLabels extends LabelProvider {

    @Override
    public final String getNameLong() {
        return pairKey(getAltOffset(), 165);
    }

    @Override
    public final String getSubLabel() {
        return context.location.kind != 4 ? null : pairKey(getAltOffset(), 166);
    }

    public ExtendedLabels(ChannelStrip strip) {
        super(strip);
    }
}
