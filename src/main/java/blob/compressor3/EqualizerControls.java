/*
 * Switches a processor module's first EQ to match the preset chosen through an index slot.
 * onValueChanged looks up the option at the new index and switches on that option's code. For
 * codes 1 to 9 it builds a fresh PlaceholderControl, which shares the root equalizer's enable slot
 * and binds fixed parameter names to this object's slots; most bindings are paired with a display
 * curve from labelSource. Any other code hands the root equalizer itself to the module. rootGroup
 * and presetSelector are read on every notification, so both have to be set before the first one.
 */
package blob.compressor3;

import blob.binding4.DelegatingObserver;
import blob.binding4.ScaledFloatProperty;
import blob.equalizer7.EqualizerModel;
import blob.equalizer7.IndexedEqualizer;
import blob.equalizer3.Band;
import blob.equalizer3.CurveContext;
import blob.equalizer3.Equalizer;
import blob.equalizer3.GainCalculator;
import blob.equalizer3.ParametricBand;
import blob.response.FilterResponse;
import blob.model.DataModelNode;
import blob.module.ProcessorModule;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.param.curve.ParamCurveSet;

/**
 * Sets the first EQ of the processor module to a placeholder control bound to the
 * parameters of the selected preset, or to the root equalizer when no preset applies.
 */
public final class EqualizerControls extends DataModelNode implements IndexedEqualizer, Callback<Integer> {
    /**
     * These slots are shared across presets. For example, the same lowFreq and lowGain objects are
     * bound under different curves depending on the code, so a value held by a slot is still there
     * when another preset binds it.
     */
    public Slot<Float> bandBoost;

    public Slot<Float> bandAtten;

    public Slot<Float> bandLoFreq;

    public Slot<Float> bandBw;

    public Slot<Float> midBoost;

    public Slot<Float> hiAtten;

    public Slot<Float> bandHiFreq;

    public Slot<Float> hiShelfFreq;

    public Slot<Float> lowGain;

    public Slot<Float> lowFreq;

    public Slot<Float> lowMidGain;

    public Slot<Float> lowMidFreq;

    public Slot<Float> hiMidFreq;

    public Slot<Float> hiMidGain;

    public Slot<Float> hiGain;

    public Slot<Float> highMidFreq;

    public Slot<Float> highMidGain;

    public Slot<Float> highFreq;

    public Slot<Float> highGain;

    public Slot<Float> midFreq;

    public Slot<Float> midGain;

    public Slot<Float> hiCut;

    public Slot<Float> lowCut;

    public Slot<Boolean> lowType;

    public Slot<Boolean> hiType;

    public Slot<Float> bassGain;

    public Slot<Float> tenKGain;

    public Slot<Float> bassFreq;

    public Slot<Float> outputLevel;

    public Slot<Boolean> peakNotch;

    public Slot<Boolean> phase;

    public Slot<Float> hiShelfCut;

    public Slot<Boolean> hiQ;

    public Slot<Boolean> lowShelf;

    public Slot<Boolean> highShelf;

    public Slot<Boolean> filter;

    /**
     * Fallback for codes outside 1 to 9. Every placeholder is built with rootGroup.enabled, so all
     * presets share this one enable slot.
     */
    public Equalizer rootGroup;
    /**
     * Returned by getIndex. Its parameter's option list maps an index to the code that
     * onValueChanged switches on.
     */
    public ScaledFloatProperty presetSelector;
    public final ProcessorModule effectChain;
    /**
     * Supplies the named curves that each TaggedDelegate pairs with a slot. One curve name can
     * serve several slots, for example eqVGain for all four gains under code 2.
     */
    public final ParamCurveSet labelSource;
    public EqualizerControls(ProcessorModule effectChain, ParamCurveSet labelSource) {
        this.effectChain = effectChain;
        this.labelSource = labelSource;
    }
    /**
     * The incoming value is an option position, not a code. The option is looked up first, and its
     * code picks the case, so the position of an option in the list does not decide which control
     * is built. Each call builds a new control and replaces the module's first EQ; nothing carries
     * over from the previous call. The previous value is not used.
     */
    @Override
    public final void onValueChanged(Integer index, Object previous) {
        final ProcessorModule chain = effectChain;
        final ParamCurveSet labels = labelSource;

        // Example: if the option at index 2 has code 4, case 4 runs. The module then gets a
        // control with lc, lowfreq, lowgain, highgain, highfreq and hi bound.
        switch (presetSelector.getParameter().getOptionAt(index.intValue()).code) {
            case 1:
                // Code 1 binds eight names. bboost and mboost share the eqPBoost curve, and batten
                // and hatten share eqPAtt, but each name drives its own slot.
                final PlaceholderControl eQp = new PlaceholderControl(rootGroup.enabled);
                eQp.bindValue("bboost", new DelegatingObserver.TaggedDelegate<>(bandBoost, labels.getCurve("eqPBoost")));
                eQp.bindValue("batten", new DelegatingObserver.TaggedDelegate<>(bandAtten, labels.getCurve("eqPAtt")));
                eQp.bindValue("bfreq", new DelegatingObserver.TaggedDelegate<>(bandLoFreq, labels.getCurve("eqPLoFreq")));
                eQp.bindValue("bbwidth", new DelegatingObserver.TaggedDelegate<>(bandBw, labels.getCurve("eqPBw")));
                eQp.bindValue("mboost", new DelegatingObserver.TaggedDelegate<>(midBoost, labels.getCurve("eqPBoost")));
                eQp.bindValue("hatten", new DelegatingObserver.TaggedDelegate<>(hiAtten, labels.getCurve("eqPAtt")));
                eQp.bindValue("mfreq", new DelegatingObserver.TaggedDelegate<>(bandHiFreq, labels.getCurve("eqPHiFreq")));
                eQp.bindValue("hsfreq", new DelegatingObserver.TaggedDelegate<>(hiShelfFreq, labels.getCurve("eqPHiAtt")));
                chain.setEq1(eQp);
                break;
            case 2:
                // Code 2 uses the lowMid and hiMid slots rather than midFreq and midGain. All four
                // of its gains share the eqVGain curve.
                final PlaceholderControl eQv = new PlaceholderControl(rootGroup.enabled);
                eQv.bindValue("lowfreq", new DelegatingObserver.TaggedDelegate<>(lowFreq, labels.getCurve("eqVLoFreq")));
                eQv.bindValue("lowgain", new DelegatingObserver.TaggedDelegate<>(lowGain, labels.getCurve("eqVGain")));
                eQv.bindValue("lowmidfreq", new DelegatingObserver.TaggedDelegate<>(lowMidFreq, labels.getCurve("eqVMiFreq")));
                eQv.bindValue("lowmidgain", new DelegatingObserver.TaggedDelegate<>(lowMidGain, labels.getCurve("eqVGain")));
                eQv.bindValue("himidfreq", new DelegatingObserver.TaggedDelegate<>(hiMidFreq, labels.getCurve("eqVHiFreq")));
                eQv.bindValue("himidgain", new DelegatingObserver.TaggedDelegate<>(hiMidGain, labels.getCurve("eqVGain")));
                eQv.bindValue("higain", new DelegatingObserver.TaggedDelegate<>(hiGain, labels.getCurve("eqVGain")));
                chain.setEq1(eQv);
                break;
            case 3:
                // The three Boolean slots are bound as they are, with no curve. The six float
                // slots get curves from the eqAl set.
                final PlaceholderControl eQo = new PlaceholderControl(rootGroup.enabled);
                eQo.bindValue("lowshelf", lowShelf);
                eQo.bindValue("highshelf", highShelf);
                eQo.bindValue("filter", filter);
                eQo.bindValue("lowfreq", new DelegatingObserver.TaggedDelegate<>(lowFreq, labels.getCurve("eqAlLoFreq")));
                eQo.bindValue("midfreq", new DelegatingObserver.TaggedDelegate<>(midFreq, labels.getCurve("eqAlMiFreq")));
                eQo.bindValue("highfreq", new DelegatingObserver.TaggedDelegate<>(highFreq, labels.getCurve("eqAlHiFreq")));
                eQo.bindValue("lowgain", new DelegatingObserver.TaggedDelegate<>(lowGain, labels.getCurve("eqAlGain")));
                eQo.bindValue("midgain", new DelegatingObserver.TaggedDelegate<>(midGain, labels.getCurve("eqAlGain")));
                eQo.bindValue("highgain", new DelegatingObserver.TaggedDelegate<>(highGain, labels.getCurve("eqAlGain")));
                chain.setEq1(eQo);
                break;
            case 4:
                // Code 4 binds the cut slots lowCut and hiCut under the short names lc and hi,
                // next to one low band and one high band.
                final PlaceholderControl EQB = new PlaceholderControl(rootGroup.enabled);
                EQB.bindValue("lc", new DelegatingObserver.TaggedDelegate<>(lowCut, labels.getCurve("eqBxLoCut")));
                EQB.bindValue("lowfreq", new DelegatingObserver.TaggedDelegate<>(lowFreq, labels.getCurve("eqBxLoFreq")));
                EQB.bindValue("lowgain", new DelegatingObserver.TaggedDelegate<>(lowGain, labels.getCurve("eqBxGain")));
                EQB.bindValue("highgain", new DelegatingObserver.TaggedDelegate<>(highGain, labels.getCurve("eqBxGain")));
                EQB.bindValue("highfreq", new DelegatingObserver.TaggedDelegate<>(highFreq, labels.getCurve("eqBxHiFreq")));
                EQB.bindValue("hi", new DelegatingObserver.TaggedDelegate<>(hiCut, labels.getCurve("eqBxHiCut")));
                chain.setEq1(EQB);
                break;
            case 5:
                // Code 5 binds bassFreq, bassGain, tenKGain and outputLevel in place of the shared
                // low and high slots. bassGain and midGain share eqSolGainBoost, and peakNotch and
                // phase go in without a curve.
                final PlaceholderControl EQ = new PlaceholderControl(rootGroup.enabled);
                EQ.bindValue("bassfreq", new DelegatingObserver.TaggedDelegate<>(bassFreq, labels.getCurve("eqSolLoFreq")));
                EQ.bindValue("bassgain", new DelegatingObserver.TaggedDelegate<>(bassGain, labels.getCurve("eqSolGainBoost")));
                EQ.bindValue("midfreq", new DelegatingObserver.TaggedDelegate<>(midFreq, labels.getCurve("eqSolMiFreq")));
                EQ.bindValue("midgain", new DelegatingObserver.TaggedDelegate<>(midGain, labels.getCurve("eqSolGainBoost")));
                EQ.bindValue("10kGain", new DelegatingObserver.TaggedDelegate<>(tenKGain, labels.getCurve("eqSolHiGain")));
                EQ.bindValue("level", new DelegatingObserver.TaggedDelegate<>(outputLevel, labels.getCurve("eqSolLevel")));
                EQ.bindValue("peaknotch", peakNotch);
                EQ.bindValue("phase", phase);
                chain.setEq1(EQ);
                break;
            case 6:
                // Code 6 binds the same six names and slots as the first six of code 7. All three
                // of its gains share the eqTubLvl curve.
                final PlaceholderControl eQl = new PlaceholderControl(rootGroup.enabled);
                eQl.bindValue("lowfreq", new DelegatingObserver.TaggedDelegate<>(lowFreq, labels.getCurve("eqTubLoFreq")));
                eQl.bindValue("lowgain", new DelegatingObserver.TaggedDelegate<>(lowGain, labels.getCurve("eqTubLvl")));
                eQl.bindValue("midfreq", new DelegatingObserver.TaggedDelegate<>(midFreq, labels.getCurve("eqTubMiFreq")));
                eQl.bindValue("midgain", new DelegatingObserver.TaggedDelegate<>(midGain, labels.getCurve("eqTubLvl")));
                eQl.bindValue("highfreq", new DelegatingObserver.TaggedDelegate<>(highFreq, labels.getCurve("eqTubHiFreq")));
                eQl.bindValue("highgain", new DelegatingObserver.TaggedDelegate<>(highGain, labels.getCurve("eqTubLvl")));
                chain.setEq1(eQl);
                break;
            case 7:
                // Code 7 adds hiShelfCut under the name hiShelf. It binds hiQ and phase without a
                // curve, and phase is the same slot that code 5 binds.
                final PlaceholderControl eQm = new PlaceholderControl(rootGroup.enabled);
                eQm.bindValue("lowfreq", new DelegatingObserver.TaggedDelegate<>(lowFreq, labels.getCurve("eqV3LoFreq")));
                eQm.bindValue("lowgain", new DelegatingObserver.TaggedDelegate<>(lowGain, labels.getCurve("eqV3Gain")));
                eQm.bindValue("midfreq", new DelegatingObserver.TaggedDelegate<>(midFreq, labels.getCurve("eqV3MiFreq")));
                eQm.bindValue("midgain", new DelegatingObserver.TaggedDelegate<>(midGain, labels.getCurve("eqV3Gain")));
                eQm.bindValue("highfreq", new DelegatingObserver.TaggedDelegate<>(highFreq, labels.getCurve("eqV3HiFreq")));
                eQm.bindValue("highgain", new DelegatingObserver.TaggedDelegate<>(highGain, labels.getCurve("eqV3Gain")));
                eQm.bindValue("hiShelf", new DelegatingObserver.TaggedDelegate<>(hiShelfCut, labels.getCurve("eqV3HiCut")));
                eQm.bindValue("hiq", hiQ);
                eQm.bindValue("phase", phase);
                chain.setEq1(eQm);
                break;
            case 8:
                // lowType and hiType are Boolean slots and are bound directly. Codes 8 and 9 bind
                // this same pair.
                PlaceholderControl eQr = new PlaceholderControl(rootGroup.enabled);
                eQr.bindValue("lowfreq", new DelegatingObserver.TaggedDelegate<>(lowFreq, labels.getCurve("eqR500LoFreq")));
                eQr.bindValue("lowgain", new DelegatingObserver.TaggedDelegate<>(lowGain, labels.getCurve("eqR500Gain")));
                eQr.bindValue("midfreq", new DelegatingObserver.TaggedDelegate<>(midFreq, labels.getCurve("eqR500MiFreq")));
                eQr.bindValue("midgain", new DelegatingObserver.TaggedDelegate<>(midGain, labels.getCurve("eqR500Gain")));
                eQr.bindValue("highfreq", new DelegatingObserver.TaggedDelegate<>(highFreq, labels.getCurve("eqR500HiFreq")));
                eQr.bindValue("highgain", new DelegatingObserver.TaggedDelegate<>(highGain, labels.getCurve("eqR500Gain")));
                eQr.bindValue("lowtype", lowType);
                eQr.bindValue("hightype", hiType);
                chain.setEq1(eQr);
                break;
            case 9:
                // Code 9 takes most of its frequency curves from the eqVt1 set. Its highfreq and
                // every gain use eqR500 curves, the same ones code 8 uses.
                final PlaceholderControl eQb = new PlaceholderControl(rootGroup.enabled);
                eQb.bindValue("lowfreq", new DelegatingObserver.TaggedDelegate<>(lowFreq, labels.getCurve("eqVt1LoFreq")));
                eQb.bindValue("lowgain", new DelegatingObserver.TaggedDelegate<>(lowGain, labels.getCurve("eqR500Gain")));
                eQb.bindValue("lowmidfreq", new DelegatingObserver.TaggedDelegate<>(lowMidFreq, labels.getCurve("eqVt1LoMidFreq")));
                eQb.bindValue("lowmidgain", new DelegatingObserver.TaggedDelegate<>(lowMidGain, labels.getCurve("eqR500Gain")));
                eQb.bindValue("highmidfreq", new DelegatingObserver.TaggedDelegate<>(highMidFreq, labels.getCurve("eqVt1MidFreq")));
                eQb.bindValue("highmidgain", new DelegatingObserver.TaggedDelegate<>(highMidGain, labels.getCurve("eqR500Gain")));
                eQb.bindValue("highfreq", new DelegatingObserver.TaggedDelegate<>(highFreq, labels.getCurve("eqR500HiFreq")));
                eQb.bindValue("highgain", new DelegatingObserver.TaggedDelegate<>(highGain, labels.getCurve("eqR500Gain")));
                eQb.bindValue("lowtype", lowType);
                eQb.bindValue("hightype", hiType);
                chain.setEq1(eQb);
                break;
            default:
                // Any code outside 1 to 9 that the option list holds, such as 0, restores the root
                // equalizer instead of a placeholder.
                chain.setEq1(rootGroup);
                break;
        }
    }

    /**
     * Exposes presetSelector as the index that IndexedEqualizer reports. The option at this index
     * is what onValueChanged resolves.
     */
    @Override
    public final Slot<Integer> getIndex() {
        return presetSelector;
    }

    /**
     * Equalizer model without bands or gain calculator; it only carries the enable slot and bound parameters.
     */
    public static final class PlaceholderControl extends EqualizerModel {
        /**
         * Every caller in onValueChanged passes rootGroup.enabled here.
         */
        public PlaceholderControl(Slot<Boolean> enable) {
            setEnabled(enable);
        }

        /**
         * Draws a flat curve: every point gets 0.
         */
        @Override
        public final float getDrawnGain(CurveContext cc, Band band, int j) {
            return 0;
        }

        /**
         * Does nothing.
         */
        @Override
        public final void applyAll(Object previous) {
        }

        /**
         * Returns false whatever band or response is passed.
         */
        @Override
        public final boolean shouldProcess(FilterResponse filterResponse, float[] freqGain, Band band, int bandIndex, boolean wholeSplit) {
            return false;
        }

        /**
         * Does nothing for any band.
         */
        @Override
        public final void applyBand(Band band, int bandIndex, Object previous) {
        }

        /**
         * Returns an empty array rather than null, so a loop over the bands runs zero times.
         * getGainCalc, by contrast, returns null.
         */
        @Override
        public final ParametricBand[] getBands() {
            return new ParametricBand[0];
        }

        @Override
        public final GainCalculator getGainCalc() {
            return null;
        }

        @Override
        public final float getResponse(CurveContext cc, Band band, int j) {
            // Returns a zero response at every point.
            return 0;
        }
    }
}
