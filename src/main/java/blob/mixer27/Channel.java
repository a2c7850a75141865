/*
 * Defines a mixer channel as a container node that exposes its input module, output send, group
 * slot and active flag, and binds gain and mute slots. The interface has two implementations. Both
 * pass gain and mute binding to ConsoleSettingsFactory, return a ValueHolder as the group slot,
 * and report themselves active. The empty one has no input or output. The default one wraps a
 * given input module and owns a send.
 */
package blob.mixer27;

import blob.send.ChannelSend;
import blob.binding7.Slot;
import blob.handlers.DataFactory;
import blob.handlers.ConsoleSettingsFactory;
import blob.model.ContainerNode;
import blob.model.DataModelNode;
import blob.module.ProcessorModule;
import blob.pref.ValueHolder;

public interface Channel extends ContainerNode {
	public void setGain(Slot<Float> paramSlot);

	public ProcessorModule getInput();

	public Slot<ChannelGroup> getGroup();

	public void setMute(Slot<Boolean> paramSlot);

	public ChannelSend getOutput();
	public boolean isActive();
	/**
	 * Placeholder channel: getInput and getOutput return null, but gain and mute still bind
	 * through the same helpers as DefaultChannel.
	 */
	public final static class EmptyChannel extends DataModelNode implements Channel {
		/**
		 * Returned as the group slot; it starts out holding null.
		 */
		public final ValueHolder value = new ValueHolder(null); 
		@Override
		public final void setGain(Slot<Float> paramSlot) {
			ConsoleSettingsFactory.bindFourthParam(this, paramSlot);
		}

		@Override
		public final ProcessorModule getInput() {
			return null;
		}

		@Override
		public final Slot<ChannelGroup> getGroup() {
			return value;
		}

		@Override
		public final void setMute(Slot<Boolean> paramSlot) {
			ConsoleSettingsFactory.bindSecondParam(this, paramSlot);
		}

		@Override
		public final ChannelSend getOutput() {
			return null;
		}

		@Override
		public final boolean isActive() {
			return true;
		}

	}
	/**
	 * Channel built around a given input module, with its own send exposed by getOutput.
	 */
	public static class DefaultChannel extends DataModelNode implements Channel {
		public final ProcessorModule input;
		public ChannelSend processor = new ChannelSend();
		public final ValueHolder level = new ValueHolder(null); 
		public DefaultChannel(final ProcessorModule in) {
			input = in;
			// Sets the mapper on the send that the field initialiser created, so getOutput never
			// returns a send without it.
			this.processor.mapper = new DataFactory(3);
		}
		@Override
		public final void setGain(Slot<Float> paramSlot) {
			ConsoleSettingsFactory.bindFourthParam(this, paramSlot);
		}
		@Override
		public final ProcessorModule getInput() {
			return this.input;
		}
		@Override
		public final Slot<ChannelGroup> getGroup() {
			return level;
		}
		@Override
		public final void setMute(Slot<Boolean> paramSlot) {
			ConsoleSettingsFactory.bindSecondParam(this, paramSlot);
		}
		@Override
		public ChannelSend getOutput() {
			return this.processor;
		}
		@Override
		public final boolean isActive() {
			return true;
		}
	}
}
