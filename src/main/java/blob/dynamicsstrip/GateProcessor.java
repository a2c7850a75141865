/*
 * A name section for a mix bus that turns boolean changes into tasks posted on the owner's event
 * bus. Its own callback posts a TaskRunnable carrying the value. The inner EnableListener writes
 * the output's shared channel state only when the value differs, then posts a TaggedRunnable.
 * owner must be set before either callback fires.
 */
package blob.dynamicsstrip;

import blob.channel9.MixBusChannel;
import blob.vi.BaseConsole;
import blob.license.TaskRunnable;
import blob.module.RoutingState;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.remote2.TaggedRunnable;

public final class GateProcessor extends GateBase implements Callback
{
	public Slot<Boolean> enabled;

	public BaseConsole owner;
	public int channelIndex;

	public final RoutingState gateState;

	public final class EnableListener implements Callback
	{
		public final GateProcessor processor = GateProcessor.this;

		@Override
		public void onValueChanged(Object value, Object sender)
		{
			final Boolean enabled = (Boolean) value;
			final RoutingState routingState = gateState;
			if (routingState.active == enabled) { return; }
			routingState.active = enabled;
			owner.connection.eventBus.post(new TaggedRunnable(7, this));
		}
	}

	@Override
	public void onValueChanged(Object value, Object sender)
	{
		final Boolean enabled = (Boolean) value;
		owner.connection.eventBus.post(new TaskRunnable(6, this, enabled));
	}

	public GateProcessor(final MixBusChannel channel, final String group)
	{
		super(channel, group);
		this.gateState = channel.output.channelState;
	}
}
