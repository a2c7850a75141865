/*
 * Keeps the slots of a channel's dynamics section. Whenever the mode index changes, it builds the
 * matching gate and installs it on the processor with setGate. Mode 2 gets a ThresholdSlider, mode
 * 3 a SpeedSlider, mode 4 a GateSlider, and any other value gets the shared layout gate itself.
 * Each mode gate starts from PanelBase and reuses parts of layout, so layout must be assigned
 * before the first mode change; modeSelector is the index slot that getIndex hands out.
 */
package blob.dynamics.ui;

import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.param.curve.ParamCurveSet;
import blob.binding4.DelegatingObserver;
import blob.dynamics2.Gate;
import blob.dynamics2.ParamKeys;
import blob.equalizer7.IndexedEqualizer;
import blob.model.DataModelNode;
import blob.module.ProcessorModule;
import blob.param4.Parameter2;

public final class DynamicsPanel extends DataModelNode implements IndexedEqualizer, Callback<Integer>
{
	/**
	 * Default gate for modes outside 2–4, and the source of the state, settings, filter, enabled,
	 * threshold, attack, release and range slots that the mode gates reuse.
	 */
	public Gate layout;
	public Slot<Float> expRatio;
	public Slot<Boolean> expEnabled;
	public Slot<Float> lowerThreshold;
	/**
	 * GateController sets this only when the session has the secondary expander fields, so this,
	 * expEnabled and lowerThreshold may be null.
	 */
	public Slot<Integer> speedSlot;
	public GateController.ModeSelector modeSelector;
	public final ProcessorModule processor;
	public final ParamCurveSet config;

	public DynamicsPanel(ProcessorModule processor, ParamCurveSet config)
	{
		this.processor = processor;
		this.config = config;
	}

	@Override
	public final Slot<Integer> getIndex()
	{
		return this.modeSelector;
	}

	@Override
	public final void onValueChanged(Integer index, Object old)
	{
		int mode = index.intValue();
		// A mode of 0, 1 or anything past 4 falls through to the innermost branch and installs
		// layout unchanged.
		if (mode != 2)
		{
			if (mode != 3)
			{
				if (mode != 4)
				{
					this.processor.setGate(this.layout);
				}
				else
				{
					GateSlider slider = new GateSlider(this);
					slider.setThreshold(this.layout.threshold);
					slider.setAttack(this.layout.attack);
					slider.setRelease(this.layout.release);
					// The gate's level and its RATIO binding both use the same expRatio slot.
					Slot<Float> ratio = slider.level = this.expRatio;
					slider.bindTyped(((ParamKeys.CompressorKeys) null).RATIO, ratio);
					this.processor.setGate(slider);
				}
			}
			else
			{
				this.processor.setGate(new SpeedSlider(this));
			}
		}
		else
		{
			// Mode 2 adds the lower threshold and the expander switch on top of the layout's
			// range, threshold, attack and release.
			ThresholdSlider gater = new ThresholdSlider(this);
			gater.setRange(this.layout.range);
			gater.setThreshold(this.layout.threshold);
			gater.bindValue("lowerThr", this.lowerThreshold);
			gater.setAttack(this.layout.attack);
			// Only this mode wraps the release slot, tagging it with the config curve "ger"; the
			// other modes use the layout's release slot as is.
			gater.setRelease(new DelegatingObserver.TaggedDelegate<>(this.layout.release, config.getCurve("ger")));
			gater.bindValue("exp", this.expEnabled);
			this.processor.setGate(gater);
		}
	}

	/**
	 * Every mode gate shares the controller layout's state, settings, filter and enabled slot, so
	 * switching modes keeps those objects. The layout must be set before construction.
	 */
	public static class PanelBase extends Gate
	{
		public PanelBase(DynamicsPanel controller)
		{
			super(controller.layout.state);
			Gate layout = controller.layout;
			this.settings = layout.settings;
			this.setFilter(layout.filter);
			this.setEnabled(controller.layout.enabled);
		}
	}

	public static final class SpeedSlider extends PanelBase
	{
		public final Slot<Integer> speed;

		public SpeedSlider(DynamicsPanel controller)
		{
			super(controller);
			this.setRange(controller.layout.range);
			this.setThreshold(controller.layout.threshold);
			this.speed = controller.speedSlot;
			this.bindValue("speed", this.speed);
		}

		@Override
		public final void applyAll(Object cause)
		{
			// Runs the base apply first, then resets the speed knob to its parameter's default,
			// mapped through fromLinear and truncated to int; nothing happens if the slot or its
			// parameter is null.
			super.applyAll(cause);
			Slot<Integer> knob = this.speed;
			if (knob != null)
			{
				Parameter2 parameter = knob.getParameter();
				if (parameter != null)
				{
					knob.set((int) parameter.fromLinear(parameter.getDefaultValue()), cause);
				}
			}
		}
	}

	public static final class ThresholdSlider extends PanelBase
	{
		public ThresholdSlider(DynamicsPanel controller)
		{
			super(controller);
		}
	}

	public static final class GateSlider extends PanelBase
	{
		public GateSlider(DynamicsPanel controller)
		{
			super(controller);
		}
	}
}
