package blob.pages;

import blob.channel11.Return;
import blob.console2.ConsoleSession;
import blob.dynamics2.SinkSection;
import blob.dynamics2.ParamKeys.ChannelKeys;
import blob.pref.ComputedValue;
import blob.levels.BypassableGainParam;
import blob.mixsession.PreampControl;
import blob.module.ProcessorModule;
import blob.param4.Parameter2;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.sections.DSnakeSection;

/**
 * Chooses a PreampControl from the mode held by the first input's first source slot.
 */
public final class PageSource extends blob.values.ValueHolder
{
	public final ConsoleSession		config;
	public final ProcessorModule	context;
	/**
	 * -2 is not one of the handled modes 0 to 2, so the first call always reaches the switch.
	 */
	public int						lastValue		= -2;
	/** The mode-1 container whose solo is listened to; null when none is bound. */
	public Object					selection;
	public final Slot<Integer>		indexBinding;
	public final BoolListener		boolListener	= new BoolListener();
	public final IntListener		intListener		= new IntListener();

	public PageSource(ConsoleSession config, ProcessorModule context)
	{
		super(null);
		this.config = config;
		this.context = context;
		this.indexBinding = context.settings
			.getTyped(DSnakeSection.dSnakeSrcParam);
	}

	/**
	 * Pairs with reset, which removes these same listeners. The index binding may be null. With no
	 * inputs, nothing listens for mode changes.
	 */
	@Override public final void onActivated()
	{
		Slot<Integer> ai = indexBinding;
		if (ai != null) ai.addListener(intListener);
		SinkSection[] inputs = context.settings.taps;
		if (inputs.length > 0) inputs[0].sources[0].secondSlot().addListener(this);
	}

	@Override public final PreampControl computeValue()
	{
		ProcessorModule module = context;
		SinkSection[] inputs = module.settings.taps;
		// No inputs means there is no mode to read.
		if (inputs.length == 0) return PreampControl.DEFAULT;
		int mode = inputs[0].sources[0].secondSlot().get();
		if (mode == lastValue && selection != null) return (PreampControl) selection;
		unbindSelection();
		selection = null;
		lastValue = mode;
		switch (mode)
		{
		case 0:
			// For a mono input (level below the input count), mode 0 uses the HEADAMP container. Otherwise it builds
			// a new control over the transport on each call.
			if (module.channelState.index < config.model.inputBus.count) return module.settings
				.getTypedContainer(blob.dynamics2.ParamKeys.HeadampKeys.HEADAMP);
			return new PreampControl(module.settingsState.trim, null);
		case 1:
			return loadSelection();
		case 2:
			return new PreampControl(
				module.settingsState.getTyped(
					Return.retTrimKey), null);
		}
		return PreampControl.DEFAULT;
	}

	@Override public final void reset()
	{
		unbindSelection();
		selection = null;
		ProcessorModule module = context;
		SinkSection[] inputs = module.settings.taps;
		if (inputs.length > 0) inputs[0].sources[0].secondSlot().removeListener(this);
		Slot<Integer> ai = indexBinding;
		if (ai != null) ai.removeListener(intListener);
	}

	public final void unbindSelection()
	{
		Object sel = selection;
		if (sel == null) return;
		Slot<Boolean> obj = ((PreampControl) sel).getSolo();
		if (obj != null) obj.removeListener(boolListener);
	}

	/**
	 * Makes the container the selection, listens on its solo, and copies the solo value into the
	 * gain parameter's flag when that parameter is a BypassableGainParam.
	 */
	public final PreampControl loadSelection()
	{
		PreampControl state = context.settings.getTypedContainer(DSnakeSection.dSnakeParam);
		selection = state;
		state.getSolo().addListener(boolListener);
		Boolean b = state.getSolo().get();
		Slot<Float> gain = get().gain;
		Parameter2 p = gain.getParameter();
		if (!(p instanceof BypassableGainParam)) return state;
		((BypassableGainParam) p).enabled = b;
		// The null source marks the refresh as internal.
		gain.notifyChanged(null);
		return state;
	}

	/**
	 * Reloads only in mode 1. The new index itself is unused, because loadSelection rereads the
	 * container.
	 */
	public final class IntListener implements Callback
	{
		@Override public final void onValueChanged(Object value, Object source)
		{
			Integer integer = (Integer) value;
			if (lastValue == 1)
			{
				unbindSelection();
				loadSelection();
			}
		}
	}

	/**
	 * Mirrors each solo change into the gain's BypassableGainParam flag. Other parameter types are left
	 * untouched.
	 */
	public final class BoolListener implements Callback
	{
		@Override public final void onValueChanged(Object value, Object source)
		{
			Boolean boolean1 = (Boolean) value;
			Slot<Float> gain = get().gain;
			Parameter2 p = gain.getParameter();
			if (!(p instanceof BypassableGainParam)) return;
			((BypassableGainParam) p).enabled = boolean1;
			gain.notifyChanged(null);
		}
	}
}
