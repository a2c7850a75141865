/*
 * Builds the equalizer model for one channel strip and lets it be swapped later. The constructor
 * registers an on switch, a mix level and 28 numbered route values with the strip's registry, and
 * stores the routes with setRawRoutes. It then installs a model through createProcessor, which
 * maps a model index to one of eight equalizers that read their controls from those same routes.
 * When a midpoint source is given, a stored model name picks the index, and a DelayedResult
 * receives callbacks to build, install and reset models; otherwise index 0 is used.
 */
package blob.eq5;

import blob.send.ChannelSend;
import blob.channel12.ChannelStrip;
import blob.equalizer3.Band;
import blob.equalizer3.CurveContext;
import blob.equalizer3.GainCalculator;
import blob.equalizer3.ParametricBand;
import blob.eq3.EqBandTypeBase;
import blob.eq3.EqChannelModel;
import blob.eq3.EqTool;
import blob.equalizer7.EqualizerModel;
import blob.bindings3.DelayedResult;
import blob.bindings3.FieldFactory;
import blob.bindings3.IndexedChoice;
import blob.dynamics2.ParamKeys;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.d5.Option;
import blob.param.ParamTable;
import blob.pref.PrefFactory;
import blob.dispatch2.Registry;
import blob.response.FilterResponse;
import blob.param.curve.HasLabel;
import blob.binding7.Slot;
import blob.fxpanel.ObjectFactory;
import blob.items.ThemeSupport;

import java.util.ArrayList;

public final class EqualizerProcessor extends EqChannelModel
{
	/**
	 * Position in this array is the model index given to createProcessor, so "STD" is case 0 and
	 * "PIA" is case 7; the stored model name defaults to the first entry.
	 */
	public static final String[] modelNames = { "STD", "SOUL", "E88", "E84", "F110", "PULSAR", "MACH4", "PIA" };

	/**
	 * Mix pref under ".eq.mix", default 100. getFreqParam returns it, so a MultiBandEqualizer
	 * built without its own mix route shares this value.
	 */
	public final Slot<Float> mixLevel;
	/**
	 * Used by case 0 of createProcessor, which overwrites its fields on every call.
	 */
	public final EqBandTypeBase processorBuilder;

	/**
	 * Routes and onParam are set before the first createProcessor call because models read them
	 * while they are built: GraphicEqualizer reads rawRoutes, and several models take onParam as
	 * their enabled flag.
	 */
	public EqualizerProcessor(ChannelStrip channelProcessor, ProcessorModule channelProcessorContext, EqBandTypeBase processorBuilder, HasLabel midpointSource)
	{
		super((ParamTable) channelProcessor.mixer, channelProcessorContext);
		this.processorBuilder = processorBuilder;

		String prefix = channelProcessor.names.prefix();
		Registry registry = channelProcessor.engine;
		MixerBase mixerSession = channelProcessor.session;
		PrefFactory prefs = mixerSession.dataSource;

		// Defaults to off. It is kept as onParam, which case 0, GraphicEqualizer and the
		// pass-through model use as their enabled flag.
		Slot<Boolean> on = prefs.booleanPref(prefix.concat(".eq.on"), false);
		bindTyped(ParamKeys.ON, on);
		this.onParam = on;
		registry.put(on);
		Slot<Float> mix = prefs.scopedFloatPref(prefix.concat(".eq.mix"), 100, table.mix);
				this.mixLevel = mix;
		registry.put(mix);

		// Each model reads a fixed slice of these shared routes (GraphicEqualizer uses indices 0
		// to 10), so changing the model reinterprets the same stored values.
		FieldFactory[] routeParams = new FieldFactory[28];
		for (int i = 0; i < routeParams.length; i++)
		{
			// The key is the prefix, then ".eq.", then the 1-based number, so index 0 is stored as
			// number 1 and index 27 as number 28.
			String key = ObjectFactory.builderOf(prefix, ".eq.").append(i+1).toString();
			FieldFactory reg = new FieldFactory(registry, key, 0f);
			registry.put(reg);
			routeParams[i] = reg;
		}
		setRawRoutes(routeParams);
		// Without a midpoint source no model name is stored, and the strip always gets model 0.
		if (midpointSource != null)
		{
			Slot<String> eqModelParam = prefs.stringPref(prefix.concat(".eq.mdl"), modelNames[0]);
			registry.put(eqModelParam);
			IndexedChoice indexedChoice = new IndexedChoice(eqModelParam, modelNames, midpointSource);

			// The callbacks let DelayedResult build a model for an index, install a result as this
			// context's eq1, and reset a selected model with applyAll(null).
			DelayedResult delayedSource = new DelayedResult<>(indexedChoice, routeParams, mixerSession.isDefaultEngine(), mixerSession.connection.eventBus, new DelayedResult.ResultSource()
				{
					@Override public ContainerNode itemAt(int i) { return createProcessor(i); }
					@Override public void onResult(ContainerNode result) { channelProcessorContext.setEq1((EqualizerModel) result); }
					@Override public void onSelect(ContainerNode source) { ((EqualizerModel) source).applyAll(null); }
				});
			this.modulator = delayedSource;
			ThemeSupport.configureRoute(this, delayedSource);
			this.modulator = delayedSource;
			// The first model follows the current choice index; the default "STD" gives case 0.
			channelProcessorContext.setEq1(createProcessor(indexedChoice.get()));
		}
		else {
			channelProcessorContext.setEq1(createProcessor(0));
		}
		if (channelProcessor.hasEntry(19))
		{
			EqTool tiltTool = new EqTool(null);
			// Route 26 also drives a tilt tool among the output's pre filters.
			tiltTool.filters = new FieldFactory[] { routeParams[26] };
			channelProcessor.output.settingsState.pushBands(new Band[] { new EqTool.TiltTool(tiltTool, 0) });
		}
		// This runs whichever path installed eq1; with GraphicEqualizer it sets gain and all ten
		// bands to 0f.
		channelProcessorContext.eq1.applyAll(null);
	}
	/**
	 * Model returned for any index outside 0 to 7. It has no bands, ignores every apply call,
	 * never asks to process, and reports 0 for response and drawn gain.
	 */
	public static final class PassThroughProcessor extends EqualizerModel
		{
		@Override
		public void applyAll(Object source) {}

		@Override public void applyBand(Band band, int index, Object source) {}
		@Override public ParametricBand[] getBands() { return new ParametricBand[0]; }
	@Override public GainCalculator getGainCalc() { return null; }
	@Override public boolean shouldProcess(FilterResponse response, float[] gainValues, Band band, int sampleRate, boolean goalTriggered) { return false; }
	@Override public float getResponse(CurveContext context, Band band, int sampleRate) { return 0; }
	@Override public float getDrawnGain(CurveContext context, Band band, int sampleRate) { return 0; }
	}
	/**
	 * Indices 0 to 7 match modelNames; any other value, negative ones included, yields an
	 * enabled-bound PassThroughProcessor. MultiBandEqualizer and ParametricEqualizer are told to
	 * start at route 0.
	 */
	public EqualizerModel createProcessor(int modelId)
	{
		ParamTable params = this.table;
		switch (modelId)
		{
		case 0:
		{
			BandGuardParams model = new BandGuardParams(params.defaultEnvelope);
			model.setEnabled(onParam);
			EqBandTypeBase builder = this.processorBuilder;
			builder.holdParam = this;
			ArrayList bands = builder.bandNamesList;
			// builder.params is set before the bands are made, because each band is constructed
			// with it.
			builder.params = model;
			builder.freqParam = params;
			// The counters restart at 0, so each rebuild numbers its channels the same way. With
			// bandCount 4, the opening section is channel 0, the bands are 1 to 4 and the closing
			// section is 5.
			builder.nextRouteIndex = 0;
			// The list is reused across calls, so it is emptied before new entries go in.
			bands.clear();
			builder.channelIndex = 0;
			bands.add(builder.buildSection(true));
			builder.channelIndex++;
			for (int i = 0; i < builder.bandCount; i++)
			{
				ParametricBand band = new ParametricBand(builder.channelIndex, builder.params);
				band.setFreq(builder.bindParam(builder.freqParam.outputCurve));
				band.setGain(builder.bindParam(builder.freqParam.inputCurve));
				band.setQ(builder.bindParam(builder.freqParam.mixCurve));
				bands.add(band);
				builder.channelIndex++;
			}
			bands.add(builder.buildSection(false));
			builder.channelIndex++;
			// Every entry, including both sections, must be a ParametricBand, or toArray throws
			// ArrayStoreException.
			model.setBands((ParametricBand[]) bands.toArray(new ParametricBand[0]));
			return model;
		}
		case 1:  return new MultiBandEqualizer(this, false, params, 0);
		case 2:  return new EqBandsPanelB(this, 0);
		case 3:  return new EqBandsPanel(this, false, params, 0);
		case 4:  return new EqShelfPanel(this);
		case 5:  return new ParametricEqualizer(this, 0);
		case 6:  return new EqSubPanel(this, false, true, 0);
		case 7:  return new GraphicEqualizer(this);
		default: EqualizerModel processor = new PassThroughProcessor(); processor.setEnabled(onParam); return processor;
		}
	}
	/**
	 * One band when the modulator holds 0, four for any other value.
	 */
	@Override public int getBandCount() {
		return ((Integer) modulator.get()).intValue() == 0? 1 : 4;
	}
	@Override public ChannelSend createState() { return null; }
	@Override public Slot<Float> getFreqParam() { return mixLevel; }
	@Override public Slot<Float> getQParam() { return null; }
	/**
	 * Only mode 1 acts: it sets the modulator to 0 with this object as the source. Other values
	 * are ignored.
	 */
	@Override public void setMode(int modelId)
	{
		if (modelId == 1)
		{
			modulator.set(0,this);
		}
	}

	/**
	 * Gives six options, for model indices 0 to 5, each with the index in both numeric places;
	 * indices 6 and 7 get no entry.
	 */
	public static ArrayList listPresets()
	{
		ArrayList list = new ArrayList(8);
		list.add(new Option("PEQ",0,0));
		list.add(new Option("Soul Analogue",1,1));
		list.add(new Option("Even 88",2,2));
		list.add(new Option("Even 84",3,3));
		list.add(new Option("Fortissimo 110",4,4));
		list.add(new Option("Pulsar",5,5));
		return list;
	}
	@Override public boolean supportsBand(int band) { return band == 1; }
}
