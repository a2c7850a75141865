/*
 * Builds two ChannelSend views, a primary and a secondary, from a given ProcessorModule.
 */
package blob.control;

import blob.module.ProcessorModule;
import blob.send.ChannelSend;

public interface ViewFactory {
    ChannelSend createPrimaryView(ProcessorModule tuner);

    ChannelSend createSecondaryView(ProcessorModule tuner);
}
