package blob.compressor;

import blob.binding4.DelegatingObserver;
import blob.dynamics13.DynamicsModel;
import blob.module.ProcessorModule;
import blob.param.curve.ParamCurveSet;
import blob.binding7.Slot;
import blob.grouping.PairSwitch;
import blob.wing.WingChannel;

/**
 * The parameters here are new tagged views over slots that CompressorPlugin bound, each under
 * another curve label. No new stored values are created in this class.
 */
public final class CompressorControls extends DynamicsModel {
    public CompressorControls(ProcessorModule module, ParamCurveSet lbl) {
        super(module, lbl);
    }

    @Override
    public final Slot<Boolean> createEnableParam() {
        // Pairs lInputSlot with a fresh out-level view over gainSlot.
        return new PairSwitch(lInputSlot, createLinkOutLevelParam());
    }

    @Override
    public final Slot<Float> createLinkReleaseParam() {
        // releaseSlot backs link release, release and range alike, so a change to it affects all
        // three.
        return new DelegatingObserver.TaggedDelegate<>(releaseSlot, labels.getCurve("lRel"));
    }

    @Override
    public final Slot<Float> createLinkAttackParam() {
        return new DelegatingObserver.TaggedDelegate<>(attackSlot, labels.getCurve("lAt"));
    }

    @Override
    public final Slot<Float> createLinkOutLevelParam() {
        return new DelegatingObserver.TaggedDelegate<>(gainSlot, labels.getCurve("lOutLvl"));
    }

    @Override
    public final Slot<Integer> createLinkCountParam() {
        return new DelegatingObserver.TaggedDelegate<>(new WingChannel(2, ratioSlot), labels.getCurve("lrc"));
    }

    @Override
    public final Slot<Float> createThresholdParam() {
        return new DelegatingObserver.TaggedDelegate<>(thresholdSlot, labels.getCurve("mThr"));
    }

    @Override
    public final Slot<Float> createReleaseParam() {
        return new DelegatingObserver.TaggedDelegate<>(releaseSlot, labels.getCurve("mRel"));
    }

    @Override
    public final Slot<Float> createOptoAttackParam() {
        return new DelegatingObserver.TaggedDelegate<>(attackSlot, labels.getCurve("oA"));
    }

    @Override
    public final Slot<Float> createRangeParam() {
        return new DelegatingObserver.TaggedDelegate<>(releaseSlot, labels.getCurve("oR"));
    }

    @Override
    public final Slot<Float> createMakeupParam() {
        return new DelegatingObserver.TaggedDelegate<>(gainSlot, labels.getCurve("mOut"));
    }

    @Override
    public final Slot<Float> createOutputParam() {
        // Returns a new makeup view on each call, always over the same gainSlot.
        return createMakeupParam();
    }
}
