/*
 * Empty Dispatcher subclass, used as the info type passed to ChannelStrip's constructor.
 */
package blob.channelstrip3;

public final class ChannelStripInfo extends blob.routing21.Dispatcher
{
}
