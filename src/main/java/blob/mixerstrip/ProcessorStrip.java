/*
 * Channel strip that points its ChannelInfo at its own bus and index before the base output module
 * is built, then clears that module's output and return buses.
 */
package blob.mixerstrip;

import blob.channelinfo.ChannelInfo;
import blob.routing21.Dispatcher;
import blob.mixer20.Bus;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.strips4.ChannelStrip;

public abstract class ProcessorStrip extends ChannelStrip<MixerBase<?>> {
    public final ChannelInfo processor;

    public ProcessorStrip(StripFactory factory, Bus currentBus, Dispatcher dispatcher, ChannelInfo processor) {
        super(factory, currentBus, dispatcher);
        this.processor = processor;
    }

    @Override
    public ProcessorModule createOutput() {
        var location = this.location;
        var group = processor;
        // Set before super.createOutput, so the info already describes this strip while the base
        // module is built.
        group.setBus(location);
        group.setIndex(index);

        var ret = super.createOutput();
        ret.outputBus = null;
        ret.returnBus = null;
        return ret;
    }
}
