/*
 * bindState picks one of two binding paths using the stageIndex fixed at construction, so a given
 * instance always takes the same path. Each path casts the node and lets configureModule apply the
 * module info. It then binds the body's switches and knobs to the stage's parameters and points
 * the body's meter at the stage's meter source. The body is cast only at bind time, so a body of
 * the wrong type fails on the first bindState call, not in the constructor.
 */
package blob.audiofx;

import blob.binding4.IntEqualityBinding;
import blob.binding4.NotBinding;
import blob.dynamics10.SlowReleaseCompressor;
import blob.dynamics10.CompressorUnit;
import blob.meter4.LevelIndicatorGroup;
import blob.fxpanel.WingPanel3;
import blob.fxpanel.WingPiaGroup;
import blob.gesture.SimpleActorGroup;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.processoreditors.ProcessorNode;
import blob.screen.ActivityNavigator;
import blob.equalizer7.EqualizerBase;

/**
 * Editor for one dynamics stage. stageIndex 0 expects a WingPanel3 body and a SlowReleaseCompressor node; any
 * other value expects a WingPiaGroup body and a CompressorUnit node.
 */
public final class ToneStagePanel extends ProcessorNode {
    public final int stageIndex;

    @Override
    public final void bindState(ContainerNode node, ProcessorModule nodeInfo, MixerBase mixer) {
        switch(this.stageIndex) {
            case 0:
            {
                // Throws ClassCastException unless the node is an EqualizerBase that is also a
                // SlowReleaseCompressor.
                SlowReleaseCompressor abcUnit = (SlowReleaseCompressor)((EqualizerBase)node);
                configureModule(abcUnit, nodeInfo);
                WingPanel3 panel = (WingPanel3)this.body;
                // soulRight gets the enabled flag through a NotBinding, while soulLeft binds the
                // slow-release flag directly.
                NotBinding invertedBinding = new NotBinding(abcUnit.enabled);
                panel.soulRight.bindState(invertedBinding);
                panel.mainKnob.bindModel(abcUnit.threshold);
                panel.soulLeft.bindState(abcUnit.slowReleaseEnabled);
                LevelIndicatorGroup levelIndicatorGroup = panel.ledArray;
                float[] levels = new float[]{-3.0f};
                // The LED array is given a one-element level array, -3.0, before its meter source
                // is attached.
                levelIndicatorGroup.setLevels(levels);
                levelIndicatorGroup.source = abcUnit.meterSource;
                return;
            }
            default:
            {
                // Throws ClassCastException unless the node is an EqualizerBase that is also a
                // CompressorUnit.
                CompressorUnit compressorUnit = (CompressorUnit)((EqualizerBase)node);
                configureModule(compressorUnit, nodeInfo);
                WingPiaGroup panel = (WingPiaGroup)this.body;
                panel.piaSwitch.bindValue(compressorUnit.enabled);
                panel.pia1Knob.bindModel(compressorUnit.threshold);
                panel.pia2Knob.bindModel(compressorUnit.ratio);
                panel.pia3Knob.bindModel(compressorUnit.attack);
                panel.pia4Knob.bindModel(compressorUnit.release);
                // kneeChoice and mode are integer controls, so each is wrapped in an
                // IntEqualityBinding with 1 as the compared value before a two-way switch can be
                // bound to it.
                IntEqualityBinding kneeBinding = new IntEqualityBinding(compressorUnit.kneeChoice, 0b1, 0);
                panel.pia2wSwitch1.bindValue(kneeBinding);
                IntEqualityBinding modeBinding = new IntEqualityBinding(compressorUnit.mode, 0b1, 0);
                panel.pia2wSwitch2.bindValue(modeBinding);
                panel.ledFx.source = compressorUnit.meterSource;
                return;
            }
        }

    }

    public ToneStagePanel(ActivityNavigator context, final SimpleActorGroup body, int stageIndex) {
        super(context, body);
        this.stageIndex = stageIndex;
    }

}
