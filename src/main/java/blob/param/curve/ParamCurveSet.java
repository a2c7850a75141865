/*
 * Builds and holds the full set of parameter curves for one mixer source. The constructor stores
 * the source, then runs initCurves, which calls every factory method once in a fixed order and
 * stores each result in its field. Subclasses supply most factories, while the color, meter and
 * curve-options factories have defaults that read the source model. A name-keyed map lets callers
 * register and look up curves taken from compressor parameters. The CurveContext methods expose
 * the input and output curves as gain and frequency scales.
 */
package blob.param.curve;

import blob.param4.Parameter2;
import blob.mixsession.MixerBase;
import blob.equalizer3.CurveContext;
import blob.equalizer3.GainCalculator;
import blob.devson.ValueCodec;
import blob.scale.CutTable;
import blob.scale.DbStepTable;
import blob.me.CompressorParams;
import blob.mixer6.MixerColor;
import blob.widgets3.ItemGroup;
import blob.widgets3.IconBar;
import blob.scales.DecibelRanges;

import java.util.HashMap;

public abstract class ParamCurveSet implements CurveContext {
    /**
     * Shared by every instance and created once when the class loads.
     */
    public static final CutTable LINEAR_SCALE = new CutTable();
    public static final DbStepTable LOG_SCALE = new DbStepTable();
    /**
     * Assigned before initCurves runs, so every factory may read source.model.
     */
    public final MixerBase<?>        source;

    public Parameter2 colorCurve;
    public Parameter2 meterCurve;
    /**
     * Set by createCurveOptions, which runs between the tune and resonance factories.
     */
    public CurveOptions curveOptions;
    public GainCalculator defaultEnvelope = new ValueCodec();
    /**
     * Raw map from a name to whatever CompressorParams.get returned; getCurve casts entries back
     * to Parameter2.
     */
    public final HashMap curveMap = new HashMap<>();
    /**
     * The send level at or below which a send counts as down for mix-on-fader (ThresholdBinding);
     * unset, the bottom of the fader (0).
     */
    public final LevelSetting thresholdLevel = new LevelSetting();

    /**
     * The output curve serves as the frequency scale; this returns whatever createOutputCurve
     * produced.
     */
    @Override
    public Parameter2 getFreqScale() {
        return this.outputCurve;
    }

    public Parameter2 inputCurve;
    public Parameter2 outputCurve;
    public Parameter2 mixCurve;
    public Parameter2 widthCurve;
    public Parameter2 decayCurve;
    public Parameter2 stepCurve;
    public Parameter2 feedbackCurve;
    public Parameter2 tuneCurve;
    public Parameter2 resonanceCurve;
    public Parameter2 gainCurve;
    public Parameter2 sustainCurve;
    public Parameter2 panCurve;
    public Parameter2 depthCurve;
    public Parameter2 levelCurve;
    public Parameter2 cutoffCurve;
    public Parameter2 releaseCurve;
    public Parameter2 thresholdCurve;
    public Parameter2 ratioCurve;
    public Parameter2 rateCurve;
    public Parameter2 attackCurve;
    public Parameter2 speedCurve;
    public Parameter2 offsetCurve;
    public Parameter2 holdCurve;
    public Parameter2 delayCurve;
    public Parameter2 timeCurve;
    /**
     * Each factory is called exactly once per instance, from the base constructor, before the
     * subclass's own field initializers and constructor body run. A factory therefore must not
     * rely on subclass fields, which still hold their default values.
     */
    public abstract Parameter2 createAttackCurve();
    public abstract Parameter2 createCutoffCurve();
    public abstract Parameter2 createDecayCurve();
    public abstract Parameter2 createDelayCurve();

    public abstract Parameter2 createDepthCurve();
    public abstract Parameter2 createRateCurve();
    public abstract Parameter2 createFeedbackCurve();
    public abstract Parameter2 createGainCurve();
    public abstract Parameter2 createHoldCurve();
    public abstract Parameter2 createInputCurve();
    public abstract Parameter2 createLevelCurve();
    public abstract Parameter2 createMixCurve();
    public abstract Parameter2 createOffsetCurve();

    public abstract Parameter2 createOutputCurve();

    public abstract Parameter2 createPanCurve();

    public abstract Parameter2 createRatioCurve();

    public abstract Parameter2 createReleaseCurve();

    public abstract Parameter2 createResonanceCurve();
    public abstract Parameter2 createSpeedCurve();
    public abstract Parameter2 createStepCurve();

    public abstract Parameter2 createSustainCurve();
    public abstract Parameter2 createThresholdCurve();
    public abstract Parameter2 createTimeCurve();
    public abstract Parameter2 createTuneCurve();

    public abstract Parameter2 createWidthCurve();

    public Parameter2 getColorCurve() {
        return this.colorCurve;
    }

    /**
     * Returns null for an unregistered name; an entry that is not a Parameter2 throws
     * ClassCastException.
     */
    public final Parameter2 getCurve(String name) {
        return (Parameter2) this.curveMap.get(name);
    }

    @Override
    public final Parameter2 getGainScale() {
        return this.inputCurve;
    }

    /**
     * Stores the compressor parameter under the same name; registering a name again replaces the
     * earlier entry.
     */
    public final void registerCurve(CompressorParams params, String name) {
        this.curveMap.put(name, params.get(name));
    }

    /**
     * Lists the model's strips for index 0 as the choices of a "Color" item group; subclasses may
     * override it.
     */
    public Parameter2 createColorCurve() {
        MixerColor[] colors = this.source.model.getStripsFor(0);
        return new ItemGroup("Color", colors);
    }

    /**
     * A factory that reads another curve field sees a value only if that field is assigned earlier
     * in this sequence; fields assigned later are still null.
     */
    public final void initCurves() {
        this.inputCurve = this.createInputCurve();
        this.outputCurve = this.createOutputCurve();
        this.mixCurve = this.createMixCurve();
        this.widthCurve = this.createWidthCurve();
        this.decayCurve = this.createDecayCurve();
        this.stepCurve = this.createStepCurve();
        this.feedbackCurve = this.createFeedbackCurve();
        this.tuneCurve = this.createTuneCurve();
        this.curveOptions = this.createCurveOptions();
        this.resonanceCurve = this.createResonanceCurve();
        this.gainCurve = this.createGainCurve();
        this.sustainCurve = this.createSustainCurve();
        this.panCurve = this.createPanCurve();
        this.depthCurve = this.createDepthCurve();
        this.levelCurve = this.createLevelCurve();
        this.cutoffCurve = this.createCutoffCurve();
        this.releaseCurve = this.createReleaseCurve();
        this.rateCurve = this.createRateCurve();
        this.attackCurve = this.createAttackCurve();
        this.speedCurve = this.createSpeedCurve();
        this.offsetCurve = this.createOffsetCurve();
        this.holdCurve = this.createHoldCurve();
        this.delayCurve = this.createDelayCurve();
        this.timeCurve = this.createTimeCurve();
        this.thresholdCurve = this.createThresholdCurve();
        this.ratioCurve = this.createRatioCurve();
        // Color and meter curves come last, after every abstract factory has run.
        this.colorCurve = this.createColorCurve();
        this.meterCurve = this.createMeterCurve();
    }

    public Parameter2 createMeterCurve() {
        return new IconBar(this.source.model);
    }

    /**
     * The model's default level is what gets passed to DecibelRanges.
     */
    public CurveOptions createCurveOptions() {
        float maxLevel = this.source.model.getDefaultLevel();
        return new DecibelRanges(maxLevel);
    }

    public ParamCurveSet(MixerBase<?> source) {
        this.source = source;
        // Curves are built during construction, so the curve fields are filled by the time the
        // constructor returns.
        this.initCurves();
    }

    /** A level that a console may set; readers give the value to use while it is unset. */
    public static final class LevelSetting {
        /**
         * null means the console has not set a level.
         */
        public Float value;

        /**
         * Example: with value null, valueOr(0) returns 0; with value 0.25 it returns 0.25,
         * whatever the fallback.
         */
        public final float valueOr(float fallback) {
            return this.value == null ? fallback : this.value;
        }
    }
}
