/*
 * A tap tempo module built from a processor module and a mixer channel, with nothing added.
 */
package blob.channel11;

import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.channelmodules.TapTempoModule;

public final class SendBus extends TapTempoModule {
	public SendBus(ProcessorModule processor, MixerBase<?> channel) {
		super(processor, channel);
	}
}
