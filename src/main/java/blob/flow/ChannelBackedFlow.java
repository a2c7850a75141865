/*
 * An AbstractFlow that keeps the channel passed to its constructor in a final field.
 */
package blob.flow;

import blob.source.Channel;

public final class ChannelBackedFlow<T> extends AbstractFlow<T> {
    public ChannelBackedFlow(Channel impl) { this.channel = impl; }
	public final Channel channel;
}
