/*
 * Predicate that MixerBase.filterChannels applies to each channel.
 */
package blob.mixsession;

import blob.module.ProcessorModule;

public interface ChannelFilter {
   boolean accept(ProcessorModule channel);
}
