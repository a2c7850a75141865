/*
 * Holds the dynamics parameters of one channel as public slots and picks the processor that uses
 * them. The constructor sets only graph, automation, host and labels, and plain getters return
 * their field as it is. Getters whose names contain Raw, Cs or Scaled, along with getGainTrim,
 * getSidechainGain, getDetectorMode and getRatioMode, wrap a slot in a new TaggedDelegate on each
 * call. That delegate is tagged with a curve looked up in labels. When the type value changes,
 * onValueChanged builds a processor from the current slots and installs it on the host.
 */
package blob.dynamics13;

import blob.binding4.DelegatingObserver.TaggedDelegate;
import blob.channel6.SidechainModule;
import blob.dynamics2.SidechainSource;
import blob.model.DataModelNode;
import blob.param.curve.ParamCurveSet;
import blob.send.ChannelSend;
import blob.graph.Graph;
import blob.module.ProcessorModule;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.grouping.PairSwitch;
import blob.wing.ForwardingSource;
import blob.wing.WingChannel;

public class DynamicsModel extends DataModelNode implements DynamicsParams, Callback<Integer> {

    /**
     * graph and automation are created once per model and handed to every processor, the first as
     * its graph and the second as its settings.
     */
    public final Graph graph;
    public final ChannelSend automation;
    /**
     * Receives, through setDynamics, each processor built in onValueChanged.
     */
    public final ProcessorModule host;
    /**
     * Source of the curves that the wrapping getters look up by short key, such as sThr and csAt.
     */
    public final ParamCurveSet labels;
    public PairSwitch linkSwitch;
    public Slot<Float> inputGain;
    public Slot<Float> outputGain;
    public Slot<Float> sidechainLevel;
    public Slot<Float> knee;
    public Slot<Boolean> burn;
    public Slot<Boolean> transientEnabled;
    public Slot<Boolean> peak;
    public Slot<Float> peakThreshold;
    public Slot<Float> peakRelease;
    public Slot<Float> mix;
    public Slot<Float> gainLevel;
    public Slot<Boolean> optoEnabled;
    public Slot<Float> optoLimitLevel;
    public Slot<Integer> detector;
    /**
     * Returned by getIndex; DynamicsProcessor.setMode writes 0 or 5 into it.
     */
    public ForwardingSource typeIndex;
    public SidechainModule sidechain;
    public Slot<Boolean> enabled;
    public Slot<Float> threshold;
    public Slot<Float> attack;
    public Slot<Float> release;
    public Slot<Float> gain;
    public Slot<Float> ratio;
    public Slot<Boolean> mono;
    /**
     * Returned by getParallel; when it is not null, each new processor renames it parallel and
     * adds it as a child.
     */
    public DataModelNode node;
    public Slot<Float> duckerThreshold;
    public Slot<Float> kneeWidth;
    public Slot<Float> duckerHold;
    public Slot<Float> sensitivity;
    public Slot<Float> duckerRange;
    public Slot<Integer> modeOption;
    public Slot<Boolean> limit;
    public Slot<Float> hold;
    public Slot<Float> depth;
    // Read by the Qu and SQ state readers (driver2.LayerStateWriter, console3.PresetReader); like
    // the slots above they stay null until a binder assigns them.
    public Slot<Boolean> bypass;
    public Slot<Boolean> sidechainListen;

    public DynamicsModel(ProcessorModule host, ParamCurveSet labels) {
        this.graph = new Graph();
        this.automation = new ChannelSend();
        this.host = host;
        this.labels = labels;
    }

    @Override
    public Slot<Float> getKnee() {
        return knee;
    }

    @Override
    public final Slot<Float> getDuckerRange() {
        return duckerRange;
    }

    @Override
    public Slot<Float> getPeakThreshold() {
        return peakThreshold;
    }

    @Override
    public final Slot<Boolean> getLimit() {
        return limit;
    }

    @Override
    public final Slot<Boolean> getBurn() {
        return burn;
    }

    @Override
    public final Slot<Float> getInputGain() {
        return inputGain;
    }

    @Override
    public final Slot<Float> getThresholdScaled() {
        // A fresh wrapper on each call, so two calls give two distinct objects over the same
        // threshold slot.
        return new TaggedDelegate<>(threshold, labels.getCurve("sThr"));
    }

    @Override
    public final Slot<Float> getRatio() {
        return ratio;
    }

    @Override
    public final Slot<Float> getDuckerHold() {
        return duckerHold;
    }

    @Override
    public Slot<Float> getPeakRelease() {
        return peakRelease;
    }

    @Override
    public final Slot<Float> getDuckerThreshold() {
        return duckerThreshold;
    }

    @Override
    public final Slot<Float> getGainTrim() {
        // Wraps the same gain slot as getSidechainGain, but with the oTG curve instead of sGain.
        return new TaggedDelegate<>(gain, labels.getCurve("oTG"));
    }

    @Override
    public Slot<Float> getOutputGain() {
        return outputGain;
    }

    @Override
    public final Slot<Integer> getDetectorMode() {
        WingChannel wingChannel = new WingChannel(2, gainLevel);
        // Built on gainLevel, not on the detector field, through a WingChannel with argument 2 and
        // the csDet curve.
        return new TaggedDelegate<>(wingChannel, labels.getCurve("csDet"));
    }

    @Override
    public final Slot<Float> getSensitivity() {
        return sensitivity;
    }

    @Override
    public final Slot<Float> getOptoLimitLevel() {
        return optoLimitLevel;
    }

    @Override
    public final Slot<Float> getAttack() {
        return attack;
    }

    @Override
    public final Slot<Boolean> getPeak() {
        return peak;
    }

    @Override
    public final TaggedDelegate getSidechainGain() {
        // Declared with the raw TaggedDelegate type; ClipProcessor uses it as its gain.
        return new TaggedDelegate<>(gain, labels.getCurve("sGain"));
    }

    @Override
    public final Slot<Float> getGainLevel() {
        return gainLevel;
    }

    @Override
    public Slot<Float> getMix() {
        return mix;
    }

    @Override
    public final Slot<Float> getReleaseScaled() {
        return new TaggedDelegate<>(release, labels.getCurve("csRel"));
    }

    @Override
    public Slot<Boolean> getLinkSwitch() {
        return linkSwitch;
    }

    @Override
    public final Slot<Boolean> getOptoEnabled() {
        return optoEnabled;
    }

    @Override
    public Slot<Float> getSidechainLevel() {
        return sidechainLevel;
    }

    @Override
    public final Slot<Boolean> getEnabled() {
        return enabled;
    }

    @Override
    public final Slot<Float> getRelease() {
        return release;
    }

    @Override
    public final DataModelNode getParallel() {
        return node;
    }

    @Override
    public final Slot<Integer> getIndex() {
        return typeIndex;
    }

    @Override
    public final Slot<Integer> getDetector() {
        return detector;
    }

    @Override
    public final Slot<Boolean> getTransient() {
        return transientEnabled;
    }

    @Override
    public final Slot<Integer> getRatioMode() {
        WingChannel wingChannel = new WingChannel(2, ratio);
        // Built on the float ratio slot through a WingChannel with argument 2 and the csRat curve.
        return new TaggedDelegate<>(wingChannel, labels.getCurve("csRat"));
    }

    @Override
    public Slot<Float> getDepth() {
        return depth;
    }

    @Override
    public final SidechainSource getSidechain() {
        return sidechain;
    }

    @Override
    public Slot<Integer> getModeOption() {
        return modeOption;
    }

    @Override
    public final Slot<Float> getReleaseRaw() {
        // Same release slot as getRelease and getReleaseScaled, differing only in the curve: sRel
        // here and csRel there.
        return new TaggedDelegate<>(release, labels.getCurve("sRel"));
    }

    @Override
    public final Slot<Float> getInputGainCs() {
        return new TaggedDelegate<>(inputGain, labels.getCurve("csIn"));
    }

    @Override
    public Slot<Float> getMixSource() {
        // Same mix slot as getMix; GateProcessor is given it for types 3 and 4.
        return mix;
    }

    @Override
    public final Slot<Float> getOutputGainCs() {
        return new TaggedDelegate<>(outputGain, labels.getCurve("csOut"));
    }

    @Override
    public final Slot<Boolean> getMono() {
        return mono;
    }

    @Override
    public final Slot<Float> getAttackRaw() {
        return new TaggedDelegate<>(attack, labels.getCurve("sA"));
    }

    @Override
    public Slot<Float> getHold() {
        return hold;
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
    public final Slot<Float> getRatioRaw() {
        // The ratio slot tagged with sRa, which ClipProcessor uses, while GateProcessor takes the
        // untagged ratio.
        return new TaggedDelegate<>(ratio, labels.getCurve("sRa"));
    }

    @Override
    public final Slot<Float> getAttackCs() {
        return new TaggedDelegate<>(attack, labels.getCurve("csAt"));
    }

    @Override
    public final Slot<Float> getThreshold() {
        return threshold;
    }

    @Override
    public final Slot<Float> getKneeWidth() {
        return kneeWidth;
    }

    // Installs the processor that matches the selected dynamics type.
    @Override
    public final void onValueChanged(Integer mode, Object context) {
        // A null mode throws NullPointerException when unboxed. Types 3 and 4 give a gate driven
        // by mix, while 0, 1 and any value outside 2 to 10 give a gate driven by gain. Each
        // processor is handed the slot objects held at this moment, so replacing a slot field
        // later does not reach it.
        switch (mode) {
            case 2:
                host.setDynamics(new TransientProcessor(this));
                break;
            case 3:
            case 4:
                host.setDynamics(new GateProcessor(this, getMixSource()));
                break;
            case 5:
                host.setDynamics(new DuckerProcessor(this));
                break;
            case 6:
                host.setDynamics(new LimiterProcessor(this));
                break;
            case 7:
                host.setDynamics(new PeakProcessor(this));
                break;
            case 8:
                host.setDynamics(new OptoProcessor(this));
                break;
            case 9:
                host.setDynamics(new ClipProcessor(this));
                break;
            case 10:
                host.setDynamics(new CompressorProcessor(this));
                break;
            default:
                host.setDynamics(new GateProcessor(this, gain));
                break;
        }
    }
}
