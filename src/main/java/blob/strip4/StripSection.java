/*
 * Builds the input part of a strip: one low cut band whose switch and frequency are data source
 * prefs put into the engine, plus a polarity flag. With hasExtras, it also adds hidden, collapsed
 * nodes for the input type, the AMM flag and a gain value. The input type defaults to 2 and is set
 * to 7 when showMeter is false. ValueBinding draws the band at a constant gain and computes its
 * high-pass response from the bound frequency.
 */
package blob.strip4;

import blob.model.TypedKey;
import blob.dynamics2.DefaultDynamics;
import blob.dynamics2.FactoryChannel;
import blob.dynamics2.ParamKeys;
import blob.effects16.EffectModelAdapter;
import blob.equalizer3.Band;
import blob.equalizer3.CurveContext;
import blob.equalizer3.DeprecatedLowcutBand;
import blob.binding7.Slot;
import blob.param4.Parameter2;
import blob.params.MutableGainParam;
import blob.response.FilterResponse;
import blob.tree.TreeNode;
import blob.view2.ViewBase;

/**
 * Input section: low cut band, switch and, optionally, the input type and source settings.
 */
public final class StripSection
	extends FactoryChannel<DefaultDynamics, ViewBase<?, ?>>
{
	/**
	 * Key whose name labels the input type node.
	 */
	public final static TypedKey<Integer> inTypeKey=TypedKey.intKey("inType");
	public final boolean showMeter, hasExtras;

	public StripSection (blob.strips4.ChannelStrip<?> strip, boolean showMeter, boolean hasExtras) {
		super(strip);
		this.showMeter=showMeter;
		this.hasExtras=hasExtras;
	}

	public final DefaultDynamics build () {
		DefaultDynamics stripGraph=new DefaultDynamics();
		ViewBase p=(ViewBase<?, ?>) factory;
		ValueBinding stateValue=new ValueBinding();
		Slot<Boolean> switchValue=p.session.dataSource.booleanPref(p.delegate.getRevision(), false);

		stateValue.setEnabled(switchValue);
		p.engine.put(switchValue);
		// Throws a ClassCastException unless the view's mixer is a GainParamSet.
		Parameter2 lowCutSetting=((blob.params.GainParamSet) p.mixer).lowCutParam;
		Slot<Float> freqValue=p.session.dataSource.scopedFloatPref(p.delegate.getSummary(), 0, lowCutSetting);

		stateValue.setFreq(freqValue);
		p.engine.put(freqValue);
		stripGraph.setFilters(new Band[] {stateValue});
		// The polarity flag is separate from the band's own switch.
		stripGraph.setInvert(bindBoolean(p.delegate.getKeyword(), false));
		if(hasExtras) {
			final String sourceKey=p.delegate.getHeader();
			Slot<Integer> modeEntry=prefs.resourcePref(2, sourceKey);
			TreeNode armNode=stripGraph.bindValue(inTypeKey.name, modeEntry);
			armNode.setVisible(false);
			armNode.setExpanded(false);
			registry.put(modeEntry);
			Slot<Boolean> bindingValue=prefs.booleanPref(p.delegate.getBrandName(), false);
			TreeNode binding=stripGraph.bindValue(ParamKeys.AmmKeys.AMM.name, bindingValue);
			binding.setVisible(false);
			binding.setExpanded(false);
			registry.put(bindingValue);
			MutableGainParam gainProcessor=new MutableGainParam();
			Slot<Float> gainValue=prefs.scopedFloatPref(p.delegate.getTitle(), 0, gainProcessor);
			TreeNode gainNode=stripGraph.bindValue(ParamKeys.GAIN.name, gainValue);
			gainNode.setVisible(false);
			gainNode.setExpanded(false);
			registry.put(gainValue);
			if(!showMeter) {
				// Set after the slot is bound and registered; with showMeter true, the stored
				// value, default 2, is left unchanged.
				modeEntry.set(7, null);
			}
		}

		return stripGraph;
	}

	/**
	 * Band drawn at a fixed gain whose cut follows the bound frequency.
	 */
	public static final class ValueBinding
		extends DeprecatedLowcutBand
	{
		@Override
		public final float getDrawnGain (CurveContext screen, Band settings, int drawScale)
		{
			// Constant drawn gain, regardless of screen, band or scale.
			return 0.5f;
		}

		@Override
		public final boolean shouldProcess (FilterResponse fr, final float[] processGroup, Band cfg, int rate,
																				boolean state)
		{
			final Slot<Float> valueSource=freq;
			Parameter2 curve=valueSource.getParameter();
			// Converts the slot value through its own parameter curve before it is used as the
			// corner frequency.
			double value=EffectModelAdapter.convertValue(valueSource.get(), curve);

			// Adding 0.1 in log10 space raises the corner by about 26%: a converted 100 becomes
			// 10^2.1, about 125.9.
			value=Math.log10(value);
			fr.computeHighPassBand((float) Math.pow(10.0, value+0.1), processGroup, 1);
			// The response is written before the switch is read, so processGroup is filled even
			// when the band is off.
			return enabled.get();
		}

		@Override
		public final float getResponse (CurveContext ctx, Band cfg, int fnIndex)
		{
			// Maps the raw slot value, not the converted one, through the context's frequency
			// scale.
			return ctx.getFreqScale().toLinear(freq.get().floatValue());
		}
	}
}
