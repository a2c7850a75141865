package blob.channel;

import blob.binding7.Slot;
import blob.consumer.RackParamConsumer;
import blob.devson.DevsonObject;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.netheader.NetHeaderBase;
import blob.notify.AppComponents;
import blob.param3.AbstractParameter;

/**
 * Changes the selected channel. Kind 1 selects the channel at index data and reports on while it
 * is selected; kind 3 steps the selection to the next channel and kind 4 to the previous one.
 */
public final class SelectChannelAction extends AbstractParameter {

    public int kind = 1;
    /** The channel index that kind 1 selects. */
    public int data;
    /** True while the channel of kind 1 is the selected one; computeState keeps it current. */
    public boolean state;
    public Slot selection;
    public RackParamConsumer selectionListener;

    public SelectChannelAction(AppComponents host) {
        super("selectCh", host);
    }

    /** True when kind 1 and the selected channel is the one at index data. */
    public final boolean computeState() {
        if (kind != 1 || selection == null) {
            return false;
        }
        MixerBase<?> mixer = host.getMixer();
        Object selected = selection.get();
        return mixer != null && selected != null && data >= 0 && data < mixer.channels.length
                && mixer.channels[data] == selected;
    }

    @Override
    public final void activate() {
        selection = host.getSelection().channelSelection;
        // Each selection change recomputes state and re-dispatches (RackParamConsumer kind 2).
        selectionListener = new RackParamConsumer(2, this);
        selection.addListener(selectionListener);
        state = computeState();
        setActive(true);
    }

    @Override
    public final void deactivate() {
        setActive(false);
        if (selection != null) {
            selection.removeListener(selectionListener);
            selection = null;
        }
    }

    @Override
    public final boolean computeOutput(Object value, boolean fromHost) {
        setObjectValue(value);
        return false;
    }

    @Override
    public final void setObjectValue(Object value) {
        Slot target = selection != null ? selection : host.getSelection().channelSelection;
        MixerBase<?> mixer = host.getMixer();
        if (mixer == null) {
            return;
        }
        ProcessorModule[] channels = mixer.channels;
        int index;
        if (kind == 1) {
            index = data;
        } else {
            int step = kind == 3 ? 1 : kind == 4 ? -1 : 0;
            if (step == 0) {
                return;
            }
            // From the selected channel, the next enabled channel in the step's direction; with no
            // selection the first channel in that direction.
            Object selected = target.get();
            index = -1;
            for (int i = 0; i < channels.length; i++) {
                if (channels[i] == selected) {
                    index = i;
                    break;
                }
            }
            if (index < 0) {
                index = step > 0 ? -1 : channels.length;
            }
            do {
                index += step;
            } while (index >= 0 && index < channels.length && !channels[index].enabled);
        }
        if (index >= 0 && index < channels.length) {
            target.set(channels[index], this);
        }
    }

    @Override
    public final boolean hasValue() {
        return state;
    }

    @Override
    public final float readFloat() {
        return state ? 1.0F : 0.0F;
    }

    @Override
    public final String getValueText() {
        return NetHeaderBase.onOff(state);
    }

    @Override
    public final String getName2() {
        return kind == 3 ? "Next channel" : kind == 4 ? "Previous channel" : "Select channel";
    }

    @Override
    public final void loadSettings(DevsonObject settings, boolean snapshot) {
        kind = settings.getInt(kind, "kind");
        data = settings.getInt(data, "ch");
    }

    @Override
    public final void saveSettings(DevsonObject settings) {
        settings.putInt(kind, "kind");
        settings.putInt(data, "ch");
    }

    @Override
    public final void setMode(int mode) {
    }

    @Override
    public final void notifyValue(float value, Object source) {
    }
}
