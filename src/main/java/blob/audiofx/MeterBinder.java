/*
 * Wires a DeEsser node into a BdxFxPanel. bindState casts the node and lets configureModule set up
 * the module first. It then binds the enable state to the left wing and the frequency and range
 * parameters to the two knobs, and points the LED strip at the meter source.
 */
package blob.audiofx;

import blob.binding4.IntEqualityBinding;
import blob.dynamics10.DeEsser;
import blob.equalizer7.EqualizerBase;
import blob.fxpanel.BdxFxPanel;
import blob.gesture.SimpleActorGroup;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.processoreditors.ProcessorNode;
import blob.screen.ActivityNavigator;

public final class MeterBinder extends ProcessorNode<BdxFxPanel> {
   @Override
   public final void bindState(ContainerNode node, ProcessorModule module, MixerBase mixer) {
      // A node that is not a DeEsser fails this cast.
      DeEsser deEsser = (DeEsser) (EqualizerBase) node;
      this.configureModule(deEsser, module);
      BdxFxPanel panel = this.body;
      panel.leftWing.bindState(deEsser.enabled);
      // The right wing follows an integer equality binding on mode with arguments 1 and
      // 0, not the raw parameter.
      panel.rightWing.bindState(new IntEqualityBinding(deEsser.mode, 1, 0));
      panel.leftKnob.bindModel(deEsser.freqParam);
      panel.rightKnob.bindModel(deEsser.rangeParam);
      panel.ledStrip.source = deEsser.meterSource;
   }

   public MeterBinder(ActivityNavigator navigator, SimpleActorGroup body) {
      super(navigator, body);
   }
}
