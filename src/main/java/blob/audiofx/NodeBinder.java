/*
 * Wires one of two dynamics processors into its editor panel, chosen by the mode given at
 * construction. Mode 0 treats the node as an ExpanderEasy shown on a WingFxBdx560Panel; any other
 * value treats it as a TransientModule on a LimiterPanel. Either way configureModule runs first.
 * Then each knob or switch is bound to one parameter, and the meter displays receive their
 * sources.
 */
package blob.audiofx;

import blob.send.ChannelSend;
import blob.binding4.NotBinding;
import blob.dynamics10.ExpanderEasy;
import blob.dynamics10.TransientModule;
import blob.equalizer7.EqualizerBase;
import blob.meter4.LevelIndicatorGroup;
import blob.fxpanel.LimiterPanel;
import blob.fxpanel.WingFxBdx560Panel;
import blob.gesture.SimpleActorGroup;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.processoreditors.ProcessorNode;
import blob.screen.ActivityNavigator;

public final class NodeBinder extends ProcessorNode {
   /**
    * Must agree with the node and body passed in, or the casts in bindState throw
    * ClassCastException.
    */
   public final int mode;

   public NodeBinder(ActivityNavigator navigator, SimpleActorGroup body, int mode) {
      super(navigator, body);
      this.mode = mode;
   }

   @Override
   public final void bindState(ContainerNode node, ProcessorModule module, MixerBase mixer) {
      int currentMode = this.mode;
      SimpleActorGroup currentBody = this.body;
      if (currentMode != 0) {
         TransientModule transientModule = (TransientModule) (EqualizerBase) node;
         this.configureModule(transientModule, module);
         LimiterPanel limiterPanel = (LimiterPanel) currentBody;
         // Knobs 1 to 5 take speed, transients, transient gain, threshold and compressor gain. The
         // left and right input controls follow the transient and compressor shaper states.
         limiterPanel.knob1.bindModel(transientModule.speed);
         limiterPanel.knob2.bindModel(transientModule.transients);
         limiterPanel.knob4.bindModel(transientModule.transientGain);
         limiterPanel.inputKnobLeft.bindState(transientModule.transientShaper);
         limiterPanel.knob3.bindModel(transientModule.threshold);
         limiterPanel.knob5.bindModel(transientModule.compGain);
         limiterPanel.inputKnobRight.bindState(transientModule.compShaper);
         limiterPanel.meter.source = transientModule.meterSource;
      } else {
         ExpanderEasy expander = (ExpanderEasy) (EqualizerBase) node;
         this.configureModule(expander, module);
         WingFxBdx560Panel wingPanel = (WingFxBdx560Panel) currentBody;
         wingPanel.wingLedArrayB.bindState(expander.easyParam);
         wingPanel.wingBarA.bindModel(expander.ratio);
         wingPanel.wingBarB.bindModel(expander.threshold);
         wingPanel.wingBarC.bindModel(expander.gain);
         // LED array A shows the inverse of enabled.
         wingPanel.wingLedArrayA.bindState(new NotBinding(expander.enabled));
         // The three slots share one automation source. Each gets its own Equal comparison and
         // is told apart only by its level, 0, 1 or 2.
         LevelIndicatorGroup slot = wingPanel.wingFxSlotA;
         slot.comparison = new LevelIndicatorGroup.Equal();
         slot.setLevels(new float[]{0.0F});
         ChannelSend automation = expander.state;
         slot.source = automation;
         slot = wingPanel.wingFxSlotB;
         slot.comparison = new LevelIndicatorGroup.Equal();
         slot.setLevels(new float[]{1.0F});
         slot.source = automation;
         slot = wingPanel.wingFxSlotC;
         slot.comparison = new LevelIndicatorGroup.Equal();
         slot.setLevels(new float[]{2.0F});
         slot.source = automation;
         // These two take the meter source and the settings object as they are, with no comparison
         // or level.
         wingPanel.secondChainSlot.source = expander.meterSource;
         wingPanel.ledChainSlot.source = expander.settings;
      }
   }
}
