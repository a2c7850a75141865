/*
 * Assembles a DynamicsPanel for one channel strip. build first creates the mode selector over a
 * numeric value on curve "gm". It then creates a default Gate whose enabled, attack, hold,
 * release, threshold and range slots are bound to session fields with mixer routing curves, and
 * gives it a sidechain filter. Only after layout and the expander slots are set does it register
 * the panel with the selector and call onValueChanged once with the current mode. ModeSelector
 * turns a mode change into either a direct write to its source or the sending of a stored preset.
 */
package blob.dynamics.ui;

import blob.binding7.Slot;
import blob.console3.ChannelLabels;
import blob.console3.PresetFields;
import blob.param.curve.ParamCurveSet;
import blob.wing.ForwardingSource;
import blob.dynamics2.FactoryChannel;
import blob.dynamics2.Gate;
import blob.send.ChannelSend;
import blob.graph.Graph;
import blob.items.ThemeSupport;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.pipeline.BasePipeline;
import blob.presets7.PresetEntry;
import blob.presets7.PresetManager;
import blob.channel6.SidechainFactory;
import blob.pref.NumericValue;
import blob.pref.ValueHolder;
import blob.strips4.ChannelStrip;

public final class GateController<T extends ChannelLabels> extends FactoryChannel<DynamicsPanel, BasePipeline<?, T>>
{
	public GateController(ChannelStrip context) { super(context); }

	public final DynamicsPanel build()
	{
		BasePipeline<?, T> fact = this.factory;
		ProcessorModule processor = fact.output;
		ParamCurveSet curves = this.curves;
		DynamicsPanel panel = new DynamicsPanel(processor, curves);

		NumericValue gmValue = ValueHolder.createNumeric(0, curves.getCurve("gm"));
		// The output's channel index becomes the slot number that setMode sends presets to.
		ModeSelector selector = new ModeSelector(gmValue, this.mixer, fact.output.channelState.index);
		ThemeSupport.configureRoute(panel, selector);
		panel.modeSelector = selector;

		Graph graph = new Graph();
		Gate layout = new Gate(graph);
		layout.settings = new ChannelSend();
		Slot<Boolean> enabled = bindBoolean(fact.session2.outputText(), false);
		layout.setEnabled(enabled);
		graph.addPoint(0.0F, enabled);
		layout.setAttack(bindFloat(fact.session2.keyLabel(), this.mixer.routing.attackCurve));
		layout.setHold(bindFloat(fact.session2.hashText(), this.mixer.routing.holdCurve));
		layout.setRelease(bindFloat(fact.session2.codeText(), this.mixer.routing.releaseCurve));
		layout.setThreshold(bindFloat(fact.session2.linkText(), this.mixer.routing.levelCurve));
		layout.setRange(bindFloat(fact.session2.helpText(), this.mixer.routing.ratioCurve));
		PresetFields sidechain = fact.session2.getRangeHolderB();
		layout.setFilter(new SidechainFactory(fact, sidechain).build());
		// Must happen before onValueChanged below, since each mode gate's constructor reads
		// panel.layout.
		panel.layout = layout;
		panel.expRatio = bindFloat(fact.session2.getSecondaryN2(), this.mixer.routing.getCurve("gExpR"));

		// Without this secondary field, expEnabled, lowerThreshold and speedSlot stay null;
		// SpeedSlider.applyAll checks for a null speed slot.
		if (fact.session2.getSecondaryC2Two() != null)
		{
			panel.expEnabled = bindBoolean(fact.session2.getSecondaryC2Two(), false);
			panel.lowerThreshold = bindFloat(fact.session2.getSecondaryP1(), this.mixer.routing.levelCurve);
			panel.speedSlot = bindInt(fact.session2.getSecondaryP(), 0, this.mixer.routing.getCurve("pseS"));
		}
		selector.addListener(panel);
		// Installs the gate for the current mode right away, before any change arrives.
		panel.onValueChanged((Integer) selector.get(), null);
		return panel;
	}

	public static final class ModeSelector extends ForwardingSource
	{
		/**
		 * Indexed by mode; setMode compares these names with stored preset names, ignoring case,
		 * so index 2 loads the preset named "dual threshold exp".
		 */
		public static final String[] modeNames = { "gate", "ducker", "dual threshold exp", "source expander", "expander" };
		public final MixerBase<?> mixer;
		public final int slot;
		public final int presetType;

		public ModeSelector(NumericValue value, MixerBase<?> mixer, int slot)
		{
			super(value);
			this.mixer = mixer;
			this.slot = slot;
			this.presetType = 4;
		}

		@Override
		public final void set(Object local, Object old)
		{
			setMode((Integer) local, old);
		}

		@Override
		public final Object fromSource(Object mix)
		{
			return (Integer) mix;
		}

		@Override
		public final void update(Object value, Object old)
		{
			setMode((Integer) value, old);
		}

		/**
		 * Does nothing when the source already holds index. With a null old value the index is
		 * written straight to the source, and on the default engine it is written with old.
		 * Otherwise, for indices 0 to 4, the first preset of type presetType whose name matches is
		 * sent to this slot, and the source is not written here. An index of 5 or more, or no
		 * matching preset, changes nothing.
		 */
		public final void setMode(int index, Object old)
		{
			if (((Integer) this.source.get()).intValue() != index)
			{
				if (old == null)
				{
					this.source.set(index, null);
					return;
				}
				MixerBase<?> mixer = this.mixer;
				if (mixer.isDefaultEngine())
				{
					this.source.set(index, old);
				}
				else if (index < 5)
				{
					String name = modeNames[index];
					PresetManager manager = mixer.dataStore.get(PresetManager.class);
					// Load the stored preset of the gate type whose name matches the selected mode
					for (Object item : manager.getItems())
					{
						PresetEntry entry = (PresetEntry) item;
						if (entry.getType() == this.presetType && entry.getName().equalsIgnoreCase(name))
						{
							manager.sendPreset(entry, (byte) this.slot);
							break;
						}
					}
				}
			}
		}
	}
}
