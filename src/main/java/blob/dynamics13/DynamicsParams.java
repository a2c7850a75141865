/*
 * Contract through which each dynamics processor reads its settings: every getter returns a slot
 * or node, and each processor's constructor takes the ones its type needs. In DynamicsModel,
 * several getters expose one slot under different curve tags. Extending IndexedEqualizer supplies
 * the getIndex slot that DynamicsProcessor.setMode writes.
 */
package blob.dynamics13;

import blob.binding4.DelegatingObserver.TaggedDelegate;
import blob.dynamics2.SidechainSource;
import blob.equalizer7.IndexedEqualizer;
import blob.model.DataModelNode;
import blob.send.ChannelSend;
import blob.binding7.Slot;

public interface DynamicsParams extends IndexedEqualizer {

    Slot<Float> getKnee();

    Slot<Float> getDuckerRange();

    Slot<Float> getPeakThreshold();

    Slot<Boolean> getLimit();

    Slot<Boolean> getBurn();

    Slot<Float> getInputGain();

    Slot<Float> getThresholdScaled();

    Slot<Float> getRatio();

    Slot<Float> getDuckerHold();

    Slot<Float> getPeakRelease();

    Slot<Float> getDuckerThreshold();

    Slot<Float> getGainTrim();

    Slot<Float> getOutputGain();

    Slot<Integer> getDetectorMode();

    Slot<Float> getSensitivity();

    Slot<Float> getOptoLimitLevel();

    Slot<Float> getAttack();

    Slot<Boolean> getPeak();

    TaggedDelegate getSidechainGain();

    Slot<Float> getGainLevel();

    Slot<Float> getMix();

    Slot<Float> getReleaseScaled();

    Slot<Boolean> getLinkSwitch();

    Slot<Boolean> getOptoEnabled();

    Slot<Float> getSidechainLevel();

    Slot<Boolean> getEnabled();

    Slot<Float> getRelease();

    /**
     * Optional child node, skipped by DynamicsProcessor when null.
     */
    DataModelNode getParallel();

    Slot<Integer> getDetector();

    Slot<Boolean> getTransient();

    Slot<Integer> getRatioMode();

    Slot<Float> getDepth();

    SidechainSource getSidechain();

    Slot<Integer> getModeOption();

    Slot<Float> getReleaseRaw();

    Slot<Float> getInputGainCs();

    /**
     * DynamicsModel returns the same mix slot here as from getMix.
     */
    Slot<Float> getMixSource();

    Slot<Float> getOutputGainCs();

    Slot<Boolean> getMono();

    Slot<Float> getAttackRaw();

    Slot<Float> getHold();

    /**
     * Typed as ChannelSend, and DynamicsProcessor passes it to its superclass constructor.
     */
    ChannelSend getGraph();

    ChannelSend getAutomation();

    Slot<Float> getRatioRaw();

    Slot<Float> getAttackCs();

    Slot<Float> getThreshold();

    Slot<Float> getKneeWidth();
}
