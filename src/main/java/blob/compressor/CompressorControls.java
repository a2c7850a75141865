/*
 * Exposes compressor, limiter and ducker views as slots by wrapping fields inherited from
 * DynamicsModel in TaggedDelegate instances, each tagged with a named curve from labels. Every
 * getter builds a new wrapper on each call, but several wrappers point at the same field: attack
 * backs getHold and getSidechainLevel, and gain backs getOutputGain, getMixSource and getMix. The
 * fields are assigned in CompressorPlugin.createMidEq after construction, so a getter called
 * before then wraps whatever the field held at that time.
 */
package blob.compressor;

import blob.binding4.DelegatingObserver;
import blob.dynamics13.DynamicsModel;
import blob.module.ProcessorModule;
import blob.param.curve.ParamCurveSet;
import blob.binding7.Slot;
import blob.grouping.PairSwitch;
import blob.wing.WingChannel;

public final class CompressorControls extends DynamicsModel {
    public CompressorControls(ProcessorModule module, ParamCurveSet lbl) {
        super(module, lbl);
    }

    @Override
    public final Slot<Boolean> getLinkSwitch() {
        // Pairs inputGain with a fresh out-level view over gain.
        return new PairSwitch(inputGain, getOutputGain());
    }

    @Override
    public final Slot<Float> getDepth() {
        // release backs link release, release and range alike, so a change to it affects all
        // three.
        return new DelegatingObserver.TaggedDelegate<>(release, labels.getCurve("lRel"));
    }

    @Override
    public final Slot<Float> getHold() {
        return new DelegatingObserver.TaggedDelegate<>(attack, labels.getCurve("lAt"));
    }

    @Override
    public final Slot<Float> getOutputGain() {
        return new DelegatingObserver.TaggedDelegate<>(gain, labels.getCurve("lOutLvl"));
    }

    @Override
    public final Slot<Integer> getModeOption() {
        // This is the only getter that adapts its field before tagging it. ratio is wrapped in a
        // WingChannel with 2 as its first argument, which gives the Integer-typed slot this method
        // returns.
        return new DelegatingObserver.TaggedDelegate<>(new WingChannel(2, ratio), labels.getCurve("lrc"));
    }

    @Override
    public final Slot<Float> getPeakThreshold() {
        return new DelegatingObserver.TaggedDelegate<>(threshold, labels.getCurve("mThr"));
    }

    @Override
    public final Slot<Float> getPeakRelease() {
        return new DelegatingObserver.TaggedDelegate<>(release, labels.getCurve("mRel"));
    }

    @Override
    public final Slot<Float> getSidechainLevel() {
        return new DelegatingObserver.TaggedDelegate<>(attack, labels.getCurve("oA"));
    }

    @Override
    public final Slot<Float> getKnee() {
        return new DelegatingObserver.TaggedDelegate<>(release, labels.getCurve("oR"));
    }

    @Override
    public final Slot<Float> getMixSource() {
        return new DelegatingObserver.TaggedDelegate<>(gain, labels.getCurve("mOut"));
    }

    @Override
    public final Slot<Float> getMix() {
        // Returns a new makeup view on each call, always over the same gain.
        return getMixSource();
    }
}
