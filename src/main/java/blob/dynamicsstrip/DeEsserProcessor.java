/*
 * Lets a channel's dynamics slot switch between a gate and a de-esser, keyed by an integer mode
 * pref. The constructor builds both: the gate from GateSection, and the de-esser as a
 * GateRateProvider with enable, range and sensitivity prefs and a one-band sidechain filter with
 * frequency and Q prefs. Mode 1 gives the de-esser the gate's settings object and installs it with
 * setGate; any other mode installs the gate. The same choice runs at the end of construction, so
 * the channel has a section installed from the start.
 */
package blob.dynamicsstrip;

import blob.channel9.ChannelStrip;
import blob.dispatch2.Registry;
import blob.dynamics2.Gate;
import blob.equalizer3.Band;
import blob.equalizer3.EqualizerSettings;
import blob.equalizer3.ParametricBand;
import blob.equalizer7.IndexedEqualizer;
import blob.mixsession.MixerBase;
import blob.model.DataModelNode;
import blob.module.ProcessorModule;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.param.curve.HasLabel;
import blob.param.curve.ParamCurveSet;
import blob.param4.Parameter2;
import blob.pref.PrefFactory;
import blob.items.ThemeSupport;
import blob.send.ChannelSend;

public final class DeEsserProcessor extends DataModelNode
		implements IndexedEqualizer, HasLabel, Callback
{
	public final GateRateProvider deEsserSection;
	public final ProcessorModule output;
	public final Gate gateSection;
	public final Slot<Integer> modeParam;

	// Mode 1 routes the de-esser into the channel, any other mode the gate
	@Override
	public void onValueChanged(Object value, Object sender)
	{
		// Unboxes the new mode; every value other than 1 installs the gate.
		final int mode = (int) value;
		final ProcessorModule channel = output;
		final Gate gate = this.gateSection;
		if (mode == 1)
		{
			final GateRateProvider deEsser = this.deEsserSection;
			// The de-esser takes the gate's current settings object each time it is installed, so
			// both sections share one set of settings.
			deEsser.settings = gate.settings;
			channel.setGate(deEsser);
		}
		else
		{
			channel.setGate(gate);
		}
	}

	@Override
	public Parameter2 getLabel()
	{
		return new SteppedSlider("Mode", new Option("Gate", 0, 0), new Option("De-Esser", 1, 1));
	}

	@Override
	public Slot<Integer> getIndex()
	{
		return modeParam;
	}

	public DeEsserProcessor(final ChannelStrip channel)
	{
		this.output = channel.output;

		final Registry dispatcher = channel.engine;

		final MixerBase mixer = channel.session;
		// The mode pref defaults to 0, so a channel with no stored mode starts on the gate.
		this.modeParam = mixer.dataSource.intPref(channel.delegate.getMeterLabel(), 0, this);
		ThemeSupport.configureRoute(this, this.modeParam);
		dispatcher.put(this.modeParam);

		this.gateSection = new GateSection(channel).build();

		// The gate is built first because its settings object seeds the de-esser.
		final ChannelSend source = this.gateSection.settings;

		final ParamCurveSet routing = mixer.routing;
		final Registry scheduler = mixer.scheduler;
		final PrefFactory dataSource = mixer.dataSource;

		final GateRateProvider deEsser = new GateRateProvider();
		deEsser.settings = source;

		final Slot<Boolean> enabledParam = dataSource.booleanPref(channel.delegate.getColorLabel(), false);
		scheduler.put(enabledParam);
		deEsser.setEnabled(enabledParam);

		final Slot<Float> rangeParam = dataSource.scopedFloatPref(channel.delegate.getPhantomLabel(), 0,
				routing.getCurve("deEssRange"));
		deEsser.setRange(rangeParam);
		scheduler.put(rangeParam);

		final Slot<Float> sensitivityParam = dataSource.scopedFloatPref(channel.delegate.getRoleLabel(), 0,
				routing.getCurve("deEssSens"));
		deEsser.setThreshold(sensitivityParam);
		scheduler.put(sensitivityParam);

		final ParamCurveSet filterRouting = mixer.routing;
		final Registry filterScheduler = mixer.scheduler;
		final PrefFactory filterDataSource = mixer.dataSource;

		// The sidechain is a SidechainFilter on the routing's default envelope, holding one
		// ParametricBand whose frequency and Q are prefs.
		final SidechainFilter routing2 = new SidechainFilter(filterRouting.defaultEnvelope);

		final ParametricBand filter = new ParametricBand(0, routing2);

		final Slot<Float> hz = filterDataSource.scopedFloatPref(channel.delegate.getFaderLabel(), 0F,
				filterRouting.outputCurve);
		filter.setFreq(hz);
		filterScheduler.put(hz);

		final Slot<Float> q = filterDataSource.scopedFloatPref(channel.delegate.getIconLabel(), 0F,
				filterRouting.mixCurve);
		filter.setQ(q);
		filterScheduler.put(q);

		final EqualizerSettings sidechainFilters = new EqualizerSettings();
		sidechainFilters.setBands(new Band[] { filter });

		routing2.setFilters(sidechainFilters);

		deEsser.setFilter(routing2);
		this.deEsserSection = deEsser;

		// The listener is added only after both sections exist, since onValueChanged uses both.
		this.modeParam.addListener(this);

		if (this.modeParam.get().intValue() == 1)
		{
			this.deEsserSection.settings = this.gateSection.settings;
			this.output.setGate(this.deEsserSection);
		}
		else
		{
			this.output.setGate(this.gateSection);
		}
	}

}
