/*
 * Builds the parameter table for a compressor. The constructor first adds the stepped type
 * selectors, then registers named scales in curveMap under string keys: two ratio scales, gain,
 * sidechain lowcut and highcut frequencies, and path level. The overridden factory methods supply
 * the attack, release, ratio, linear and level scales the base table asks for. Each key pairs a
 * parameter with the object that converts and formats its values.
 */
package blob.compressor4;

import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.param4.Parameter2;
import blob.levels.DbLevelParam;
import blob.levels.FrequencyParam;
import blob.scales.LevelScale;
import blob.levels.ParameterTable;
import blob.param.curve.RatioCurve;
import blob.choices.Choices;
import blob.store2.AbstractMixerStore;

public class CompressorSettings extends ParameterTable {
	
	public CompressorSettings(AbstractMixerStore proc) {
		super(proc);
		// The stepped selectors go in before the continuous scales.
		initTypeTables();
		
		// The wide scale also holds negative ratios, while the narrow one tops out at 60 below its
		// 1000 step.
		curveMap.put("ratio16T", new WideRatioScale(WideRatioScale.labels, WideRatioScale.ratios));
		curveMap.put("ratio16VU", new NarrowRatioScale(NarrowRatioScale.labels, NarrowRatioScale.ratios));
		curveMap.put("gain16", new DbLevelParam(-18, 18, 0.1f, 1, "Gain"));
		
		// Sidechain filters go through the overridable factories, so a subclass can swap their
		// ranges.
		curveMap.put("scLc", createScLcScale());
		curveMap.put("scHc", createScHcScale());
		
		// Path level uses GainDbScale, whose normalize reads any level at or below -90 as silence.
		curveMap.put("pPathLvl", new GainDbScale(-250, 0, 1, 1, "Level"));
	}
	/**
	 * Each slider's options are listed in display order, and the number pairs go to Choices.option
	 * unchanged.
	 */
	public void initTypeTables() {
		
		curveMap.put("pB1Type", new SteppedSlider("Type", new Option[] {
				Choices.option(3, 4),
				Choices.option(4, 1),
				Choices.option(0, 0) }));
		
		curveMap.put("pB4Type", new SteppedSlider("Type", new Option[] {
				Choices.option(2, 3),
				Choices.option(5, 2),
				Choices.option(0, 0) }));
		
		curveMap.put("preampLc", new SteppedSlider("Type", new Option[] {
				Choices.option(24, 0),
				Choices.option(25, 1),
				Choices.option(26, 2),
				Choices.option(21, 3)
		}));
	}
	
	public Parameter2 createScLcScale() { return new LowcutFreqScale(); }
	public Parameter2 createScHcScale() { return new HighcutFreqScale(); }
	/** The EQ frequency (TriParamVoice's defaults 16326..53304 are raw 20 Hz - 20 kHz values) and the highcut band's, as CompressorParams'. */
	@Override public Parameter2 createOutputCurve() { return new FrequencyParam(); }
	
	/**
	 * Attack and release share a step of 0.0028571428, which is about 1/350.
	 */
	@Override public Parameter2 createAttackScale() { return new AttackTimeScale(0.0028571428f); }
	@Override public Parameter2 createReleaseScale() { return new ReleaseTimeScale(0.0028571428f); }
	
	@Override public RatioCurve createRatioCurve() { return new FineRatioScale(); }
	/**
	 * Each call returns a fresh FineRatioScale, the same type createRatioCurve builds.
	 */
	@Override public Parameter2 createRatioScale() { return createRatioCurve(); }
	@Override public Parameter2 createLinearScale() { return new LinearScale(); }
	@Override public Parameter2 createLevelScale() { return new LevelScale(); }
	
}
