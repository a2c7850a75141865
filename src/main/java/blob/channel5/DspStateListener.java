/*
 * Packs the link-enabled states of a strip group into one bitmask and dispatches it under "dsp"
 * whenever a watched link changes. The constructor subscribes to the link holder of every second
 * strip in the group's range, at positions 0, 2, 4 and so on, that has a link. onValueChanged
 * walks the same positions to build the value.
 */
package blob.channel5;

import blob.mixer10.MixerConsole;
import blob.mixsession.MixerBase;
import blob.mixer20.Bus;
import blob.module.ProcessorModule;
import blob.binding7.Callback;
import blob.util.Bits;

import java.util.List;

import org.dranevik.mixingstation.core.data.console.impl.musictribe.wing.network.actions.KeyDto;

public final class DspStateListener implements Callback {
    public final MixerConsole console;
    public final Bus group;
    public final int moduleId;
    public final int firstBit;

    public DspStateListener(MixerConsole console, Bus group, int moduleId, int firstBit) {
        this.console = console;
        this.group = group;
        this.moduleId = moduleId;
        this.firstBit = firstBit;
        List strips = MixerBase.channelsInRange(group, console.channels);
        for (int k = 0; k < strips.size(); k += 2) {
            ProcessorModule element = (ProcessorModule) strips.get(k);
            if (element.link != null) {
                element.link.enabled.addListener(this);
            }
        }
    }

    @Override
    public final void onValueChanged(Object oldVal, Object value) {
        Boolean on = (Boolean) oldVal;
        // A null new value sends nothing.
        if (value == null) {
            return;
        }
        Bus group = this.group;
        MixerBase bindable = this.console;
        List strips = MixerBase.channelsInRange(group, bindable.channels);
        int val = 0;
        // Bit positions start at firstBit and advance only for strips that have a link, so an
        // unlinked position leaves no gap. For example, with firstBit 4 and linked strips at
        // positions 0 and 4 but not 2, their states go to positions 4 and 5.
        int dspIndex = this.firstBit;
        for (int k = 0; k < strips.size(); k += 2) {
            ProcessorModule element = (ProcessorModule) strips.get(k);
            if (element.link != null) {
                val = Bits.setBit(val, element.link.enabled.get().booleanValue(), dspIndex);
                dspIndex++;
            }
        }
        KeyDto key = new KeyDto();
        // The key joins moduleId, the mask and two zero fields with slashes, e.g. moduleId 12 and
        // mask 5 give "12/5/0/0".
        key.key = this.moduleId + "/" + val + "/0/0";
        bindable.scheduler.dispatch(key, "dsp");
    }
}
