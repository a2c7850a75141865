/*
 * Holds the dynamics parameters of one processor module, exposes them through the DynamicsParams
 * getters, and builds the matching dynamics processor whenever the mode changes. The slot fields
 * are public and assigned from outside; the constructor only stores the host module and the
 * parameter set. Many getters return a field whose name differs from the getter, and some fields
 * back more than one getter, so processors reading through this interface share those values.
 * getLabel lists the selectable modes, adding Bus and Comp Stortion only when their fields are
 * set. onValueChanged maps the chosen mode number to a processor installed on the host.
 */
package blob.filterchain;

import blob.binding4.DelegatingObserver;
import blob.binding4.FloatIntBinding;
import blob.dynamics13.ClipProcessor;
import blob.dynamics13.CompressorProcessor;
import blob.dynamics13.DuckerProcessor;
import blob.dynamics13.DynamicsParams;
import blob.dynamics13.GateProcessor;
import blob.dynamics13.LimiterProcessor;
import blob.dynamics13.OptoProcessor;
import blob.dynamics13.PeakProcessor;
import blob.dynamics13.TransientProcessor;
import blob.param.curve.HasLabel;
import blob.param.curve.ParamCurveSet;
import blob.dynamics2.SidechainSource;
import blob.send.ChannelSend;
import blob.graph.Graph;
import blob.pref.NumericValue;
import blob.cutfilter.MinLevelNode;
import blob.model.DataModelNode;
import blob.module.ProcessorModule;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.param4.Parameter2;
import blob.params.ParamSet;
import blob.property.NumberProperty;
import blob.console5.ControlHelpers;
import blob.binding7.Callback;
import blob.binding7.Slot;

import java.util.ArrayList;

public final class CompressorModel extends DataModelNode implements DynamicsParams, HasLabel, Callback<Integer> {
    /**
     * Returned by getSidechainLevel; opticalRelease, the other FloatIntBinding, is returned by
     * getKnee.
     */
    public FloatIntBinding opticalAttack;
    public Slot<Boolean> on;
    /**
     * Returned by getMono.
     */
    public Slot<Boolean> knee;
    public Slot<Boolean> opticalBurn;
    public Slot<Float> limiterOutput;
    public Slot<Float> limiterInput;
    public Slot<Float> csInput;
    public Slot<Boolean> opticalTransient;
    /**
     * Backs both getThreshold and getDuckerThreshold, so the ducker and the other processors share
     * one threshold value.
     */
    public Slot<Float> threshold;
    public Slot<Float> csAttack;
    public Slot<Float> duckRange;
    public Slot<Float> csRelease;
    /**
     * Returned by getThresholdScaled. It also decides whether getLabel offers the Bus mode, which
     * is listed only when this is non-null.
     */
    public Slot<Float> sslThreshold;
    public Slot<Float> csOutput;
    /**
     * Returned by getGainLevel. The other optoTronik fields back getGainTrim, getOptoLimitLevel
     * and getOptoEnabled.
     */
    public Slot<Float> optoTronikEmphasis;
    public Slot<Float> optoTronikGain;
    public Slot<Float> optoTronikPeakReduction;
    public Slot<Float> sslRatio;
    /**
     * Returned by getModeOption. csRatio backs getRatioMode and csDetector backs getDetectorMode.
     */
    public NumberProperty limiterRatio;
    public NumberProperty csRatio;
    public NumberProperty csDetector;
    /**
     * Returned by getGraph as a ChannelSend.
     */
    public Graph graph;
    public ChannelSend automation;
    /**
     * Must be set before getSidechainGain, getMixSource or mode 4 or 5 is used, since all of them
     * look up named curves in it.
     */
    public ParamCurveSet curves;
    /**
     * Handed out by getSidechain as its SidechainSource.
     */
    public MinLevelNode sidechain;
    /**
     * Receives every processor built by onValueChanged through setDynamics.
     */
    public final ProcessorModule host;
    /**
     * Returned by getLimit. limiterOutput, limiterInput, limiterAttack and limiterRelease back
     * getOutputGain, getInputGain, getHold and getDepth.
     */
    public Slot<Boolean> limiterMode;
    /**
     * Returned raw by getMix and by the default gate. It is wrapped with the sGain, mOut and
     * gain16 curves for getSidechainGain, getMixSource and the mode 4 and 5 gate, so a change here
     * reaches all of them.
     */
    public Slot<Float> gain;
    /**
     * Backs both getRelease and getSensitivity.
     */
    public Slot<Float> release;
    public Slot<Float> microThreshold;
    public Slot<Float> duckHold;
    public Slot<Float> ratio;
    public Slot<Boolean> microPeak;
    public DataModelNode parallel;
    public Slot<Float> sslAttack;
    public Slot<Float> microRelease;
    /**
     * Returned by getDetector. When it is null, getLabel leaves out Comp Stortion, so mode 21
     * cannot be picked from that list.
     */
    public NumberProperty csDistortion;
    public Slot<Boolean> optoTronikLimit;
    /**
     * Backs both getAttack and getKneeWidth.
     */
    public Slot<Float> attack;
    public Slot<Float> limiterAttack;
    public Slot<Float> limiterRelease;
    public Slot<Float> sslRelease;
    public Slot<Boolean> limiterLink;
    public FloatIntBinding opticalRelease;
    /**
     * onValueChanged reads the selected mode from this through ControlHelpers.getDisplayIndex, so
     * it must be set before the first callback.
     */
    public NumberProperty typeProperty;
    /**
     * GainLinkBinding swaps this for its NumericValue wrapper, so getIndex returns whichever
     * one is installed at the time of the call.
     */
    public NumericValue modeValue;
    public final ParamSet context;

    public CompressorModel(ProcessorModule module, ParamSet context) {
        this.host = module;
        this.context = context;
    }

    @Override
    public final Slot<Float> getSidechainLevel() {
        return opticalAttack;
    }

    @Override
    public final Slot<Float> getDuckerRange() {
        return duckRange;
    }

    @Override
    public final Slot<Float> getOutputGain() {
        return limiterOutput;
    }

    @Override
    public final Slot<Boolean> getLimit() {
        return limiterMode;
    }

    @Override
    public final Slot<Boolean> getEnabled() {
        return on;
    }

    @Override
    public final Slot<Float> getDepth() {
        return limiterRelease;
    }

    @Override
    public final Slot<Float> getThresholdScaled() {
        return sslThreshold;
    }

    @Override
    public final Slot<Float> getRatio() {
        return ratio;
    }

    @Override
    public final Slot<Float> getKneeWidth() {
        return attack;
    }

    @Override
    public final Slot<Float> getInputGain() {
        return limiterInput;
    }

    @Override
    public final Slot<Float> getMix() {
        return gain;
    }

    @Override
    public final Slot<Float> getKnee() {
        return opticalRelease;
    }

    @Override
    public final Slot<Float> getRatioRaw() {
        return sslRatio;
    }

    /**
     * The incoming value is ignored and the mode is re-read from typeProperty, so this also serves
     * as a plain refresh. Each call installs a newly built processor on the host.
     */
    @Override
    public final void onValueChanged(Integer value, Object skipRevalidate) {
        ProcessorModule target;
        int mode;
        mode = ControlHelpers.getDisplayIndex(this.typeProperty);
        target = this.host;
        // The numbers tested here are the ones passed as the second argument of each Option in
        // getLabel. Mode 21 is the only one that gets a CompressorProcessor.
        if (mode != 21) {
            // Example: picking "Opto" gives 6 and installs a TransientProcessor. Picking "Manual
            // Peak" gives 0 and falls through to the default gate.
            switch (mode) {
                // Modes 4 and 5 share one gate processor, whose range is the gain seen through
                // the "gain16" curve. The default branch passes the gain unwrapped.
                case 4:
                case 5: {
                    // A new TaggedDelegate is built on each call, pairing gain with the gain16
                    // curve from curves.
                    target.setDynamics(new GateProcessor(this, new DelegatingObserver.TaggedDelegate<>(this.gain, this.curves.getCurve("gain16"))));
                    break;
                }
                case 6: {
                    target.setDynamics(new TransientProcessor(this));
                    break;
                }
                case 7: {
                    target.setDynamics(new DuckerProcessor(this));
                    break;
                }
                case 8: {
                    target.setDynamics(new LimiterProcessor(this));
                    break;
                }
                case 9: {
                    target.setDynamics(new PeakProcessor(this));
                    break;
                }
                case 10: {
                    target.setDynamics(new OptoProcessor(this));
                    break;
                }
                case 11: {
                    target.setDynamics(new ClipProcessor(this));
                    break;
                }
                default: {
                    // Modes 0 and 1 (Manual Peak and Manual RMS) end up here, along with any
                    // number not matched above.
                    target.setDynamics(new GateProcessor(this, this.gain));
                    break;
                }
            }
            // Returning here leaves the CompressorProcessor line to mode 21 alone.
            return;
        }
        target.setDynamics(new CompressorProcessor(this));
    }

    @Override
    public final Slot<Integer> getModeOption() {
        return limiterRatio;
    }

    @Override
    public final Slot<Float> getGainLevel() {
        return optoTronikEmphasis;
    }

    @Override
    public final Slot<Float> getThreshold() {
        return threshold;
    }

    @Override
    public final Slot<Float> getRelease() {
        return release;
    }

    @Override
    public final Slot<Boolean> getTransient() {
        return opticalTransient;
    }

    @Override
    public final DelegatingObserver.TaggedDelegate getSidechainGain() {
        // Each call wraps gain with the sGain curve in a new delegate. getMixSource does the same
        // with the mOut curve.
        return new DelegatingObserver.TaggedDelegate<>(this.gain, this.curves.getCurve("sGain"));
    }

    @Override
    public final Slot<Float> getInputGainCs() {
        return csInput;
    }

    @Override
    public final Slot<Float> getMixSource() {
        return new DelegatingObserver.TaggedDelegate<>(this.gain, this.curves.getCurve("mOut"));
    }

    @Override
    public final Slot<Float> getGainTrim() {
        return optoTronikGain;
    }

    @Override
    public final Slot<Boolean> getOptoEnabled() {
        return optoTronikLimit;
    }

    @Override
    public final Slot<Boolean> getMono() {
        return knee;
    }

    @Override
    public final Slot<Float> getSensitivity() {
        return release;
    }

    @Override
    public final Slot<Boolean> getPeak() {
        return microPeak;
    }

    @Override
    public final Slot<Float> getDuckerThreshold() {
        return threshold;
    }

    @Override
    public final DataModelNode getParallel() {
        return parallel;
    }

    @Override
    public final Slot<Integer> getIndex() {
        return modeValue;
    }

    @Override
    public final Slot<Integer> getRatioMode() {
        return csRatio;
    }

    @Override
    public final Slot<Boolean> getBurn() {
        return opticalBurn;
    }

    @Override
    public final Slot<Integer> getDetectorMode() {
        return csDetector;
    }

    @Override
    public final Slot<Float> getHold() {
        return limiterAttack;
    }

    @Override
    public final SidechainSource getSidechain() {
        return sidechain;
    }

    @Override
    public final Slot<Integer> getDetector() {
        return csDistortion;
    }

    @Override
    public final Slot<Float> getPeakThreshold() {
        return microThreshold;
    }

    @Override
    public final Slot<Float> getAttackCs() {
        return csAttack;
    }

    @Override
    public final Slot<Float> getDuckerHold() {
        return duckHold;
    }

    @Override
    public final Parameter2 getLabel() {
        ArrayList options;
        options = new ArrayList();
        // Each Option takes a label, the mode number onValueChanged switches on, and a fixed
        // position from 0 to 10 in list order. Because the positions are fixed, leaving out Bus
        // leaves 9 unused.
        options.add(new Option("Manual Peak", 0, 0));
        options.add(new Option("Manual RMS", 1, 1));
        options.add(new Option("Opto", 6, 2));
        options.add(new Option("16T", 4, 3));
        options.add(new Option("16 VU", 5, 4));
        options.add(new Option("Ducker", 7, 5));
        options.add(new Option("Peak Limiter", 8, 6));
        options.add(new Option("Mighty", 9, 7));
        options.add(new Option("Opt Tronik", 10, 8));
        if (this.sslThreshold != null) {
            options.add(new Option("Bus", 11, 9));
        }
        if (this.csDistortion != null) {
            options.add(new Option("Comp Stortion", 21, 10));
        }
        // A new slider is built on every call, so the list follows sslThreshold and csDistortion
        // as they are at that moment.
        return new SteppedSlider("Mode", (Option[]) options.toArray(new Option[0]));
    }

    @Override
    public final Slot<Float> getReleaseScaled() {
        return csRelease;
    }

    @Override
    public final Slot<Boolean> getLinkSwitch() {
        return limiterLink;
    }

    @Override
    public final Slot<Float> getPeakRelease() {
        return microRelease;
    }

    @Override
    public final Slot<Float> getAttack() {
        return attack;
    }

    @Override
    public final ChannelSend getGraph() {
        return graph;
    }

    @Override
    public final ChannelSend getAutomation() {
        return automation;
    }

    @Override
    public final Slot<Float> getOutputGainCs() {
        return csOutput;
    }

    @Override
    public final Slot<Float> getOptoLimitLevel() {
        return optoTronikPeakReduction;
    }

    @Override
    public final Slot<Float> getAttackRaw() {
        return sslAttack;
    }

    @Override
    public final Slot<Float> getReleaseRaw() {
        return sslRelease;
    }
}
