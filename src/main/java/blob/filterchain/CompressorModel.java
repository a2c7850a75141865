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

/**
 * Holds the compressor's parameter slots and rebuilds the host's dynamics processor whenever the
 * mode changes. Slots that are never assigned stay null, and their getters then return null.
 */
public final class CompressorModel extends DataModelNode implements DynamicsParams, HasLabel, Callback<Integer> {
    public FloatIntBinding gainModule;
    public Slot<Boolean> autoMakeupOn;
    public Slot<Boolean> bypassOn;
    public Slot<Boolean> linkOn;
    public Slot<Float> outputLevel;
    public Slot<Float> inputLevel;
    public Slot<Float> sidechainLevel;
    public Slot<Boolean> softKneeOn;
    public Slot<Float> threshold;
    public Slot<Float> knee;
    public Slot<Float> mixAmount;
    public Slot<Float> dryLevel;
    public Slot<Float> busLevel;
    public Slot<Float> wetLevel;
    public Slot<Float> compStortionLevel;
    public Slot<Float> outputTrim;
    public Slot<Float> peakReduction;
    public Slot<Float> ceiling;
    public NumberProperty modeSelector;
    public NumberProperty presetIndex;
    public NumberProperty sampleRateIndex;
    public Graph inputMeter;
    public ChannelSend outputMeter;
    public ParamCurveSet paramNames;
    public MinLevelNode viewModel;
    public final ProcessorModule host;
    public Slot<Boolean> gainOn;
    public Slot<Float> gainDb;
    public Slot<Float> releaseMs;
    public Slot<Float> inputGain;
    public Slot<Float> gainRange;
    public Slot<Float> ratio;
    public Slot<Boolean> sideChainOn;
    public DataModelNode parentView;
    public Slot<Float> kneeWidth;
    public Slot<Float> sidechainMix;
    public NumberProperty modeIndex;
    public Slot<Boolean> limiterOn;
    public Slot<Float> attackRate;
    public Slot<Float> holdTime;
    public Slot<Float> releaseRate;
    public Slot<Float> lookahead;
    public Slot<Boolean> listenOn;
    public FloatIntBinding peakLevel;
    public NumberProperty modeProperty;
    /**
     * GainLinkBinding swaps this for its NumericValue wrapper, so getIndex returns whichever
     * one is installed at the time of the call.
     */
    public NumericValue modeValue;
    public final ParamSet context;

    /**
     * Only host and context are set here; every slot is assigned later by whoever builds the
     * model.
     */
    public CompressorModel(ProcessorModule module, ParamSet context) {
        this.host = module;
        this.context = context;
    }

    @Override
    public final Slot<Float> getGainModule() {
        return gainModule;
    }

    @Override
    public final Slot<Float> getSidechainMix() {
        return sidechainMix;
    }

    @Override
    public final Slot<Float> getOutputLevel() {
        return outputLevel;
    }

    @Override
    public final Slot<Boolean> getLimit() {
        return limiterOn;
    }

    @Override
    public final Slot<Boolean> getAutoMakeupOn() {
        return autoMakeupOn;
    }

    @Override
    public final Slot<Float> getReleaseRate() {
        return releaseRate;
    }

    @Override
    public final Slot<Float> getBusLevel() {
        return busLevel;
    }

    @Override
    public final Slot<Float> getRatio() {
        return ratio;
    }

    @Override
    public final Slot<Float> getKneeWidth() {
        return kneeWidth;
    }

    @Override
    public final Slot<Float> getInputLevel() {
        return inputLevel;
    }

    @Override
    public final Slot<Float> getGainDb() {
        return gainDb;
    }

    @Override
    public final Slot<Float> getKnee() {
        return knee;
    }

    @Override
    public final Slot<Float> getLookahead() {
        return lookahead;
    }

    /**
     * The incoming value is ignored and the mode is re-read from modeProperty, so this also serves
     * as a plain refresh. Each call installs a newly built processor on the host.
     */
    @Override
    public final void onValueChanged(Integer value, Object skipRevalidate) {
        ProcessorModule target;
        int mode;
        mode = ControlHelpers.getDisplayIndex(this.modeProperty);
        target = this.host;
        // The numbers tested here are the ones passed as the second argument of each Option in
        // getModeOptions. Mode 21 is the only one that gets a CompressorProcessor.
        if (mode != 21) {
            switch (mode) {
                // Modes 4 and 5 share one gate processor, whose range is gainRange seen through
                // the "gain16" curve. The default branch passes gainRange unwrapped.
                case 4:
                case 5: {
                    target.setDynamics(new GateProcessor(this, new DelegatingObserver.TaggedDelegate<>(this.gainRange, this.paramNames.getCurve("gain16"))));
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
                // Modes 0 and 1, and any number not listed above, fall here.
                default: {
                    target.setDynamics(new GateProcessor(this, this.gainRange));
                    break;
                }
            }
            return;
        }
        target.setDynamics(new CompressorProcessor(this));
    }

    @Override
    public final Slot<Integer> getPresetIndex() {
        return presetIndex;
    }

    @Override
    public final Slot<Float> getInputGainCurve() {
        DelegatingObserver.TaggedDelegate<Float> delegate;
        delegate = new DelegatingObserver.TaggedDelegate<>(this.inputGain, this.paramNames.panCurve);
        return delegate;
    }

    @Override
    public final Slot<Float> getThreshold() {
        return threshold;
    }

    @Override
    public final Slot<Float> getReleaseMs() {
        return releaseMs;
    }

    @Override
    public final Slot<Boolean> getLinkOn() {
        return linkOn;
    }

    @Override
    public final DelegatingObserver.TaggedDelegate getSidechainGain() {
        return new DelegatingObserver.TaggedDelegate<>(this.gainRange, this.paramNames.getCurve("sGain"));
    }

    @Override
    public final Slot<Float> getSidechainLevel() {
        return sidechainLevel;
    }

    @Override
    public final Slot<Float> getMakeupOutput() {
        return new DelegatingObserver.TaggedDelegate<>(this.gainRange, this.paramNames.getCurve("mOut"));
    }

    @Override
    public final Slot<Float> getOutputTrim() {
        return outputTrim;
    }

    @Override
    public final Slot<Boolean> getListenOn() {
        return listenOn;
    }

    @Override
    public final Slot<Boolean> getSoftKneeOn() {
        return softKneeOn;
    }

    @Override
    public final Slot<Float> getPeakLevel() {
        return peakLevel;
    }

    @Override
    public final Slot<Boolean> getGainOn() {
        return gainOn;
    }

    @Override
    public final Slot<Float> getInputGain() {
        return inputGain;
    }

    @Override
    public final DataModelNode getParallel() {
        return parentView;
    }

    @Override
    public final Slot<Integer> getIndex() {
        return modeValue;
    }

    @Override
    public final Slot<Integer> getSampleRateIndex() {
        return sampleRateIndex;
    }

    @Override
    public final Slot<Boolean> getBypassOn() {
        return bypassOn;
    }

    @Override
    public final Slot<Integer> getModeSelector() {
        return modeSelector;
    }

    @Override
    public final Slot<Float> getHold() {
        return holdTime;
    }

    @Override
    public final SidechainSource getSidechain() {
        return viewModel;
    }

    @Override
    public final Slot<Integer> getModeIndex() {
        return modeIndex;
    }

    @Override
    public final Slot<Float> getDryLevel() {
        return dryLevel;
    }

    @Override
    public final Slot<Float> getCompStortionLevel() {
        return compStortionLevel;
    }

    @Override
    public final Slot<Float> getOutputGain() {
        return new DelegatingObserver.TaggedDelegate<>(this.gainRange, this.paramNames.getCurve("mOut"));
    }

    @Override
    public final Parameter2 getModeOptions() {
        ArrayList options;
        options = new ArrayList();
        options.add(new Option("Manual Peak", 0, 0));
        options.add(new Option("Manual RMS", 1, 1));
        options.add(new Option("Opto", 6, 2));
        options.add(new Option("16T", 4, 3));
        options.add(new Option("16 VU", 5, 4));
        options.add(new Option("Ducker", 7, 5));
        options.add(new Option("Peak Limiter", 8, 6));
        options.add(new Option("Mighty", 9, 7));
        options.add(new Option("Opt Tronik", 10, 8));
        if (this.busLevel != null) {
            options.add(new Option("Bus", 11, 9));
        }
        if (this.compStortionLevel != null) {
            options.add(new Option("Comp Stortion", 21, 10));
        }
        return new SteppedSlider("Mode", (Option[]) options.toArray(new Option[0]));
    }

    @Override
    public final Slot<Float> getCeiling() {
        return ceiling;
    }

    @Override
    public final Slot<Boolean> getSideChainOn() {
        return sideChainOn;
    }

    @Override
    public final Slot<Float> getMix() {
        return mixAmount;
    }

    @Override
    public final Slot<Float> getAttack() {
        return attackRate;
    }

    @Override
    public final ChannelSend getGraph() {
        return inputMeter;
    }

    @Override
    public final ChannelSend getAutomation() {
        return outputMeter;
    }

    @Override
    public final Slot<Float> getWetLevel() {
        return wetLevel;
    }

    @Override
    public final Slot<Float> getPeakReduction() {
        return peakReduction;
    }

    @Override
    public final Slot<Float> getGain() {
        return gainDb;
    }

    @Override
    public final Slot<Float> getRelease() {
        return releaseMs;
    }
}
