/*
 * Extends the limiter build so one slot can hold either a plain limiter or a de-esser. build first
 * makes the limiter through LimiterStage and registers a mode number property. It then builds a
 * second compressor on the limiter's state, sharing its enabled flag and model binding. That
 * compressor's threshold and single sidechain band frequency are read from the limiter's threshold
 * and first band, through the desR and desF curves. A DeEssToggleListener on the mode property
 * swaps which compressor sits in the output module's limiter container.
 */
package blob.dsp2;

import blob.binding4.DelegatingObserver;
import blob.constants.DerivedEnums;
import blob.constants.SecondaryEnums;
import blob.dynamics2.Compressor;
import blob.dynamics2.ParamKeys;
import blob.dynamics2.SidechainRouter;
import blob.equalizer7.EqualizerBase;
import blob.equalizer3.Band;
import blob.equalizer3.EqualizerSettings;
import blob.equalizer3.GainCalculator;
import blob.equalizer3.ParametricBand;
import blob.model.DataModelLeaf;
import blob.model.DataModelNode;
import blob.module.ProcessorModule;
import blob.property.NumberProperty;
import blob.binding7.Callback;
import blob.pref.ValueHolder;

public final class DeEssStage extends LimiterStage
{
	public final DerivedEnums limiterParams;

	public DeEssStage(FilterPipeline factory, DerivedEnums params, SecondaryEnums output)
	{
		super(factory, params, output);
		this.limiterParams = params;
	}

	@Override
	public final Compressor build()
	{
		Compressor limiter = super.build();

		// Key 32770 comes after the 32768 (enabled) and 32769 (threshold) keys that LimiterStage
		// reads from the same params.
		final String modeKey = this.limiterParams.describe(32770);
		final NumberProperty mode = new NumberProperty(this.registry, modeKey, 0, this.curves.getCurve("limM"));
		limiter.bindTyped(ParamKeys.MODEL, mode);
		this.registry.put(mode);

		// Built on limiter.state and given limiter.enabled, so the de-esser has no state or on/off
		// flag of its own.
		Compressor deEsser = new Compressor(limiter.state);
		deEsser.setEnabled(limiter.enabled);
		// The threshold wraps the limiter's threshold with the desR curve, so no new parameter is
		// registered for it.
		deEsser.setThreshold(new DelegatingObserver.TaggedDelegate<>(limiter.threshold, this.curves.getCurve("desR")));
		deEsser.bindTyped(ParamKeys.MODEL, limiter.getTyped(ParamKeys.MODEL));

		final SidechainRouter sidechain = new FixedOrderRouter(this.curves.defaultEnvelope);
		final EqualizerSettings sidechainEq = new EqualizerSettings();
		{
			// The sidechain EQ has exactly one band, index 0, and its frequency follows band 0 of
			// the limiter filter through the desF curve.
			final ParametricBand band = new ParametricBand.NamedBand(0, sidechain, "DeEss", "DeEss");
			{
				band.setFreq(new DelegatingObserver.TaggedDelegate<>(limiter.filter.getFilters().bands[0].getFreq(), this.curves.getCurve("desF")));
			}
			sidechainEq.setBands(new Band[]{band});
		}
		sidechain.setFilters(sidechainEq);

		deEsser.setFilter(sidechain);

		final ProcessorModule module = this.factory.output;
		{
			// Only the listener holds the de-esser; it keeps both compressors and the output
			// module so it can swap them later.
			mode.addListener(new DeEssToggleListener(limiter, deEsser, module));
		}

		// The limiter is returned, so FilterPipeline.onBuilt adds the limiter first and the
		// de-esser only appears through the listener.
		return limiter;
	}	

	/**
	 * Sidechain router that reports filter type 6 for every band, whatever its index or settings.
	 */
	public static final class FixedOrderRouter extends SidechainRouter
	{
		@Override
		public final int getFilterType(int bandIndex, Band band)
		{
			return 6;
		}

		public FixedOrderRouter(GainCalculator baseCurve)
		{
			super(baseCurve);
		}
	}

	/**
	 * Swaps the compressor in the target's limiter container when the mode property changes.
	 * Before setChild it gives the incoming compressor the LIMITER key, the same key
	 * findChildContainer looks up. An old value other than 0 or 1 leaves the container unchanged.
	 */
	public final static class DeEssToggleListener extends DataModelNode implements Callback
	{
		public final Compressor firstChannel;
		public final Compressor secondChannel;
		public final ProcessorModule target;

		public DeEssToggleListener(final Compressor c, final Compressor l, final ProcessorModule t)
		{
			this.firstChannel = c;
			this.secondChannel = l;
			this.target = t;
		}

		// mode 0 puts the plain limiter in the limiter slot, mode 1 the de-esser variant
		@Override
		public final void onValueChanged(final Object oldValue, final Object newValue)
		{
			if ((Integer)oldValue == 0)
			{
				final DataModelLeaf child = this.firstChannel;
				child.getInfo().key = ParamKeys.LIMITER.name;
				final DataModelNode parent = this.target.rootNode;
				{
					final DataModelNode edit = parent.findChildContainer(ParamKeys.LIMITER.name);

					parent.setChild((EqualizerBase)edit, child, true);
				}
			}
			else if ((Integer)oldValue == 1)
			{
				DataModelLeaf child = this.secondChannel;
				child.getInfo().key = ParamKeys.LIMITER.name;
				final DataModelNode parent = this.target.rootNode;
				{
					final DataModelNode edit = parent.findChildContainer(ParamKeys.LIMITER.name);

					parent.setChild((EqualizerBase)edit, child, true);
				}
			}
		}
	}
}
