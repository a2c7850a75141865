/*
 * Holds the mode listener used by PageView and the shared length limit for names.
 */
package blob.pageview;

import blob.dynamics2.ChannelSection;
import blob.dynamics2.FactoryChannel;
import blob.module.ProcessorModule;
import blob.send.ChannelSend;
import blob.binding7.Callback;
import blob.validate.LengthValidator;

public final class PageViewModel extends FactoryChannel<ChannelSection, PageView>
{
	protected PageViewModel()
	{
		super(null);
	}

	public static final class ModeListener implements Callback {
		public final ProcessorModule state;
		public ModeListener(ProcessorModule state)
		{
			this.state = state;
		}

		/**
		 * Mode 1 clears sendBus, and mode 2 installs a new ChannelSend on every such change. Any
		 * other value leaves sendBus unchanged.
		 */
		@Override public final void onValueChanged(Object value, Object source) {
			Integer mode = (Integer) value;
			int modeValue = mode;
			ProcessorModule target = state;
			if (modeValue == 1)
			{
				target.sendBus = null;
				return;
			}
			if (mode.intValue() == 2)
			{
				target.sendBus = new ChannelSend();
			}
		}
	}

	/**
	 * Caps strip names at 20, as used by PageView's name slot.
	 */
	public static final LengthValidator defaultLimit = new LengthValidator(20);
}
