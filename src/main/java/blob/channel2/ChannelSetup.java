package blob.channel2;

/** Route table shared by the strips of a ChannelStripFactory */

public final class ChannelSetup extends blob.routing21.Dispatcher	{ }
