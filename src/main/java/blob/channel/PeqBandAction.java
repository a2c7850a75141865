/*
 * An action that changes the selected parametric EQ band: to a fixed zero-based band, to the next
 * band, or to the previous one, wrapping at either end. activate listens on the selection state's
 * PEQ band selection and channel selection, and each band change triggers a dispatch. hasValue
 * reports on only when the selected band equals the configured fixed band, and getValueText turns
 * that into an on/off text. The mode is stored under the "mode" key.
 */
package blob.channel;

import blob.consumer.RackSelectConsumer;
import blob.devson.DevsonObject;
import blob.channeltree.ChannelNode;
import blob.settings7.NamedList;
import blob.pref.ValueHolder;
import blob.module.ProcessorModule;
import blob.netheader.NetHeaderBase;
import blob.notify.AppComponents;
import blob.notify.SelectionState;
import blob.equalizer7.EqualizerSource;
import blob.param3.AbstractParameter;
import blob.binding7.Callback;

public final class PeqBandAction extends AbstractParameter implements Callback {

    public ValueHolder selectedBand;
    public ValueHolder bandSource;
    /**
     * -1 means next band, -2 previous band, and 0 or more a fixed zero-based band index; -1 is
     * also what loadSettings uses when no mode is stored.
     */
    public int bandMode = -1;
    public final RackSelectConsumer bandListener = new RackSelectConsumer(1, this);

    @Override
    public final NamedList<ChannelNode> getLabelSource() {
        final NamedList<ChannelNode> nodes = super.getLabelSource();
        final ChannelNode bandMode = ChannelNode.createWithName("PEQ band");
        bandMode.key = "mode";

        final ChannelNode prev = ChannelNode.createWithName("Select previous");
        prev.key3 = -2;
        prev.scope = 1;
        bandMode.addChild(prev);

        final ChannelNode next = ChannelNode.createWithName("Select next");
        next.key3 = -1;
        next.scope = 1;
        bandMode.addChild(next);

        // Eight fixed entries are always offered regardless of the current equalizer;
        // setObjectValue clamps an out-of-range index to the last existing band.
        for (int s = 0; s < 8;) {
            final ChannelNode node = ChannelNode.createWithName(new StringBuilder()
                    .append("Select band ")
                    .append(s + 1)
                    .toString());
            node.key3 = s;
            node.scope = 1;
            bandMode.addChild(node);
            s++;
        }
        nodes.add(bandMode);
        return nodes;
    }

    @Override
    public final void onValueChanged(final Object o, final Object key) {
        final Integer intVal = (Integer) o;
        dispatch(true, true, false, key, 0);
    }

    @Override
    public final void notifyValue(float value, Object key) {

    }

    @Override
    public final boolean hasValue() {
        // Next and previous modes never count as selected, so they show as off.
        return bandMode >= 0 && ((Integer) selectedBand.value) == bandMode;

    }

    @Override
    public final float readFloat() {
        return 0;
    }

    @Override
    public final String getValueText() {
        return NetHeaderBase.onOff(hasValue());
    }

    @Override
    public final void loadSettings(final DevsonObject settings, final boolean isGlobal) {
        bandMode = settings.getInt(-1, "mode");
    }

    @Override
    public final void setObjectValue(final Object key) {
        final EqualizerSource eq = ((ProcessorModule) bandSource.value).eq1;
        // Without an equalizer on the selected channel's module, the band count defaults to 8.
        final int maxBand = eq != null ? eq.getBands().length : 8;
        if (bandMode == -1) {
            final int nb = ((Integer) selectedBand.value) + 1;
            // Wraps to band 0 past the end: with 8 bands and band 7 selected, nb is 8, 8 >= 8, so
            // band 0 is chosen.
            if (nb >= maxBand) {
                selectedBand.transfer(0, this, selectedBand);
                return;
            }
            selectedBand.transfer(nb, this, selectedBand);
            return;
        } else if (bandMode == -2) {
            final int pb = ((Integer) selectedBand.value) - 1;
            // Stepping back from band 0 wraps to the last band, maxBand - 1.
            if (pb < 0) {
                selectedBand.transfer(maxBand - 1, this, selectedBand);
                return;
            } else {
                selectedBand.transfer(pb, this, selectedBand);
                return;
            }
        }

        final int target = bandMode;
        // A fixed band beyond the module's band count is clamped: band 7 with 4 bands selects band
        // 3.
        selectedBand.transfer(Math.min(target, maxBand - 1), this, selectedBand);

    }

    @Override
    public final void saveSettings(final DevsonObject settings) {
        settings.putInt(bandMode, "mode");
    }

    @Override
    public final boolean computeOutput(final Object key, final boolean immediate) {
        // Only an immediate output changes the band; the return value is always false.
        if (immediate) setObjectValue(this);
        return false;
    }

    @Override
    public final void deactivate() {
        ValueHolder band = selectedBand;
        if (band != null) {
            band.removeListener(this);
            // The fields are cleared so that a second deactivate skips the listener removal.
            selectedBand = null;
        }
        ValueHolder chan = bandSource;
        if (chan != null) {
            chan.removeListener(bandListener);
            bandSource = null;
        }
        setActive(false);
    }

    @Override
    public final void activate() {
        SelectionState selState = host.getSelectionState();
        selectedBand = selState.peqSelection;
        selectedBand.addListener(this);
        bandSource = selState.channelSelection;
        bandSource.addListener(bandListener);
        setActive(true);
    }

    @Override
    public final void setMode(int mode) {

    }

    @Override
    public final String getName2() {
        return switch (bandMode) {
            case -1 -> "Next band";
            case -2 -> "Prev band";
            default -> new StringBuilder()
                    .append("Band ")
                    .append(bandMode + 1)
                    .toString();
        };
    }

    public PeqBandAction(AppComponents host) {
        super("CurrentPeqBand", host);
    }
}
