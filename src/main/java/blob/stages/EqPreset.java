/*
 * Saves and restores a channel's equalizer as preset data: its parameters, each band's filter
 * type, the array from getGains and, when present, the preamp filters. process gathers the
 * equalizer parameters through a ConfigCollector, adds the preamp filters when the session has a
 * pre-filter section, then writes band types under "generic" and the gains under "freqs".
 * runPreset loads the stored config and passes it to applyPreset with a CurveUpdater. When
 * applyPreset returns false, runPreset applies the preamp filters and band types directly from the
 * "generic" bands list. CurveUpdater rewrites the stored levels onto the points of the channel's
 * own curve.
 */
package blob.stages;

import java.util.ArrayList;
import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;

import blob.choices.Choices;
import blob.console5.ByteArrayCodec;
import blob.handlers.DataFactory;
import blob.devson.DevsonObject;
import blob.devson.DevsonValue;
import blob.format.SerialHelper;
import blob.dynamics2.ParamKeys;
import blob.dynamics2.PreFilterSection;
import blob.equalizer7.EnableableSource;
import blob.equalizer7.EqualizerSource;
import blob.equalizer7.IndexedEqualizer;
import blob.equalizer3.Band;
import blob.equalizer3.ParametricBand;
import blob.filter3.FilterMatcher;
import blob.filter3.ResultCollector;
import blob.license.ActionDispatcher;
import blob.layer.Log2;
import blob.mixsession.MixerBase;
import blob.model.Node2;
import blob.model.TypedKey;
import blob.module.ProcessorModule;
import blob.numeric.NumericSearch;
import blob.d5.Holder;
import blob.e4.Pair2;
import blob.param4.Parameter2;
import blob.presets11.ParameterRestorer;
import blob.processing.ProcessingMixer;
import blob.response.FilterResponse;
import blob.util2.Supplier;
import blob.binding7.Slot;

/**
 *  Preset Processor for equalizer settings and preamp filters 
 */
public final class EqPreset extends PresetProcessor
{
	/**
	 *  @param data Provides the equalizer data of a channel. 
	 *  			The equalizer may be null.
	 */
	public EqPreset(ParameterRestorer restorer, String root_key, String node_key, Supplier.Mapper<Pair2<EqualizerSource, IndexedEqualizer>, ProcessorModule> data)
	{
		super(restorer, root_key, node_key);
		// eqData is queried again on every process, runPreset and CurveUpdater.update call, so
		// each call uses the equalizer the session has at that moment.
		eqData = data;
	}

	// --- DATA ---
		
	public final Supplier.Mapper<Pair2<EqualizerSource, IndexedEqualizer>, ProcessorModule> eqData;

	/**
	 * Adds a "bands" array to out with one object per band, in band order. A band without a type
	 * slot still gets an empty object, so array positions keep matching band indices when
	 * applyBandTypes reads them back.
	 */
	public static void writeBands(DevsonObject out, Band[] filters)
	{
		DevsonValue bandsO = new DevsonValue();
		out.putValues(bandsO, "bands");
		
		for (Band eqFilter : filters)
		{
			DevsonObject bandO = new DevsonObject();
			bandsO.addValue(bandO);
			
			Slot<Integer> filterType = eqFilter.getType();
			if (filterType != null)
			{
				Parameter2 typeParameter = filterType.getParameter();
				// The slot's int is turned into a linear position and then denormalized into the
				// parameter's own value, which is what is stored; applyBandTypes reverses this
				// with normalize and fromLinear.
				bandO.putInt((int)typeParameter.denormalize(typeParameter.toLinear(filterType.get().intValue())), "filterType");
			}
		}
	}
	
	@Override
	public final void process(ProcessorModule session)
	{
		Pair2<EqualizerSource, IndexedEqualizer> d = eqData.get(session);
		EqualizerSource eq = d.first;
		
		ConfigCollector col = new ConfigCollector();
		TypedKey typeKey = ParamKeys.TYPE;
		// The pattern matches each band's type key under peq.bands.<n>.; band types are written
		// separately by writeBands.
		col.patterns.add(Pattern.compile("peq\\.bands\\.\\d+\\.".concat(typeKey.name)));
		DevsonObject out = col.collectProcessed(session, eq, key);
		// A null result means nothing was collected, and nothing is stored.
		if (out == null) return;

		// Preamp filters are gathered only when the session has a pre-filter section: parameters
		// under the preamp filter path go into filtersO, and the filter types are added afterwards
		// by writeBands.
		if (session.settingsState != null)
		{
			DevsonObject filtersO = new DevsonObject();
			ConfigCollector colF = new ConfigCollector();
			colF.patterns.add(Pattern.compile("\\d+\\.".concat(typeKey.name)));
			FilterMatcher<Node2> matcherF = createFilter(ByteArrayCodec.join("preamp", "filter"));
			matcherF.start(session.root, new ActionDispatcher(4, colF, filtersO));
			
			writeBands(filtersO, session.settingsState.filters);
			
			out.putObject(filtersO, "preampFilters");
		}
		
		// Band types go into the "generic" object, which runPreset reads back as "generic.bands".
		writeBands(out.getObject("generic"), eq.getBands());
		// The getGains values are stored under "freqs"; CurveUpdater reads that list back as the
		// stored frequencies.
		float[] frequencies = eq.getGains();
		DevsonValue frequenciesO = new DevsonValue();
		for (float freq : frequencies)
			frequenciesO.addFloat(freq);
		out.putValues(frequenciesO, "freqs");
		
		storeMeta(out, keys[0]);
	}
	
	@Override
	public final void runPreset(ProcessorModule session) throws TimeoutException 
	{
		DevsonObject config = loadConfig();
		if (config == null) return;
		
		Pair2<EqualizerSource, IndexedEqualizer> eqData_ = eqData.get(session);
		EqualizerSource eq = eqData_.first;
		
		CurveUpdater cu = new CurveUpdater(eq, eqData_.second, session);
		// If applyPreset returns false, the preamp and band types are applied by hand here; if it
		// returns true, only the preamp is applied. Band types are skipped when the session has no
		// equalizer.
		if (!applyPreset(session, config, key, cu))
		{
			if (eq != null)
			{
				DevsonValue bandsO = config.getObject("generic").getValues("bands");
				
				if (bandsO != null)
				{
					ArrayList bands = bandsO.values;
					
					applyPreamp(config, session);
					
					ParametricBand[] filters = eq.getBands();
					int resultBC = bands.size(), trackBC = filters.length;
					
					// Only surplus preset bands are reported. For example, a preset with 10 bands
					// on an 8-band channel adds the message and applies types to bands 0 to 7,
					// while a shorter preset leaves the remaining bands unchanged.
					if (resultBC > trackBC)
						errors2.add("Different EQ band count: Preset contains " + bands.size() + ", channel has " + trackBC);
					
					applyBandTypes(bandsO, Math.min(bands.size(), filters.length), filters);
				} 
				else Log2.warn("Bands object missing in preset");
			}
		}
		else applyPreamp(config, session);
	}
	
	/**
	 * For each of the first bandCount bands, finds the option whose code equals the stored
	 * "filterType" and sets the slot to it. A band with no stored type and no slot is skipped. A
	 * stored type with no slot, or with no matching option, adds an error. A stored -1 on a band
	 * that has a slot changes nothing.
	 */
	public final void applyBandTypes(DevsonValue bandsO, int bandCount, Band[] filters)
	{
		outer:
		for (int i = 0; i < bandCount; ++i)
		{
			Slot<Integer> filterType = filters[i].getType();
			// -1 is the default for a band object without "filterType", as writeBands leaves it
			// for untyped bands.
			int bandTypeToApply = bandsO.getObject(i).getInt(-1, "filterType");
			if (bandTypeToApply == -1 && filterType == null) continue;
			
			if (bandTypeToApply != -1)
			{
				if (filterType == null)
				{
					errors2.add("Filter " + (i + 1) + " has multiple filter types but channel has none");
				}
				else
				{
					for (Holder filterTypeO : filterType.getParameter().getOptions())
					{
						if (filterTypeO.code == bandTypeToApply)
						{
							Parameter2 filterTP_ = filterType.getParameter();
							// continue outer moves to the next band once an option matches, so the
							// error below is reached only when no option had the stored code.
							filterType.set((int)filterTP_.fromLinear(filterTP_.normalize(filterTypeO.code)), this);
							continue outer;
						}
					}
					
					// Choices.find supplies a display name for the code; the plain number is kept
					// when none is found.
					Holder item1 = Choices.find(bandTypeToApply, 0);
					String name = String.valueOf(bandTypeToApply);
					
					if (item1 != null)
					{
						name = (String)item1.value;
					}
					
					errors2.add("Filter " + name + " not available for filter " + (i + 1));
				}
			}
		}
	}
	
	/**
	 * Returns early when the preset has no "preampFilters" or the session has no pre-filter
	 * section. Otherwise it restores the parameters matched under the preamp filter path from the
	 * stored object, then applies band types to min(channel filters, stored bands) filters. For
	 * example, 3 stored and 2 present adds an error and applies 2.
	 */
	public final void applyPreamp(DevsonObject config, ProcessorModule session)
	{
		DevsonObject preamp = config.getObject("preampFilters");
		if (preamp == null) return;
		
		PreFilterSection ps = session.settingsState;
		if (ps == null) return;
		
		Band[] filters = ps.filters;
		DevsonValue filtersO = preamp.getValues("bands");
		int bandCount = filtersO.values.size();
		
		if (bandCount > filters.length)
			errors2.add("Different preamp filter: Preset contains " + bandCount + ", channel has " + filters.length);
		
		int cc = Math.min(filters.length, bandCount);
		FilterMatcher<Node2> matcherF = createFilter(ByteArrayCodec.join("preamp", "filter"));
		ResultCollector rc = new ResultCollector<>();
		matcherF.start(session.root, rc);
		
		dirty = false;
		
		runProcessors(rc.results, preamp);
		applyBandTypes(filtersO, cc, session.settingsState.filters);
	}
	
	/**
	 *  Maps the stored band levels onto the frequencies of the channel's equalizer
	 */
	public final class CurveUpdater extends ProcessingMixer
	{
		/**
		 * The channel whose equalizer is looked up again on each update.
		 */
		public final ProcessorModule channel;
		
		public CurveUpdater(EnableableSource enabled, IndexedEqualizer eq, ProcessorModule channel)
		{
			super(enabled, eq);
			this.channel = channel;
		}
		
		/**
		 * After the base update, rebuilds the "levels.<i>" entries of result so that each stored
		 * level lands on the nearest point of the channel's curve. Nothing is changed when the
		 * channel has no equalizer, the sort order equals pos, no "freqs" are stored, or the curve
		 * is empty.
		 */
		@Override
		public final void update(boolean store, MixerBase<?> mixer, int pos, DevsonObject result, DevsonObject variation)
		{
			super.update(store, mixer, pos, result, variation);
			EqualizerSource equalizer = eqData.get(channel).first;
			if (equalizer == null) return;
			
			// Nothing is remapped when the preset comes from this console model (as ProcessingMixer.matches).
			if (mixer.context.nameTable.getSortOrder() == pos) return;
			
			DevsonValue frequenciesO = variation.getValues("freqs");
			if (frequenciesO == null || frequenciesO.values.size() == 0) return; 
			
			// One frequency and one level per stored entry; a missing "levels.<i>" reads as 0.
			int c = frequenciesO.values.size();
			float[] frequencies = new float[c];
			for (int i = 0; i < c; i++)
				frequencies[i] = frequenciesO.getFloat(0, i);
			
			float[] levels = new float[c];
			for (int i = 0; i < c; i++)
				levels[i] = result.getFloat(0, "levels." + i);
			
			float[] curve = equalizer.getGains();
			if (curve.length == 0) return;

			// Bandwidth for virtual filters, derived from the spacing of the stored frequencies
			float Q = (float)SerialHelper.bandwidthFactor(Math.log(Math.max(frequencies[1], frequencies[2]) / Math.min(frequencies[1], frequencies[2])) / Math.log(2.0));
			
			float[] buffer = new float[curve.length];
			float[] nativeRenderBuffer = new float[curve.length];
			FilterResponse r = new FilterResponse(curve);
			
			for (int i = 0; i < c; i++)
			{
				float fr = frequencies[i];
				float lvl = levels[i];
				// A stored frequency within 10 of its nearest curve point adds its level there
				// directly; for example, 1005 against a point at 1000 does. Otherwise the response
				// of a virtual filter at that frequency, level and Q is rendered, and only its
				// value at the nearest point is added.
				int idx = NumericSearch.nearestIndex(fr, curve);
				if (Math.abs(curve[idx] - fr) < 10)
				{
					// Exact filter, use directly
					buffer[idx] += lvl;
				}
				else
				{
					// Non-exact filter, compute a virtual one 
					r.computeAllPass(fr, lvl, Q, nativeRenderBuffer, 1.0);
					buffer[idx] += nativeRenderBuffer[idx];
				}
			}
			
			// Levels are written for every curve point, so points that no stored frequency maps to
			// get 0.
			c = buffer.length;
			for (int i = 0; i < c; i++)
			{
				result.putFloat(buffer[i], DataFactory.concatWithNumber(i, "levels."));
			}
		}
	}
}
