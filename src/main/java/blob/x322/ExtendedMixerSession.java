/*
 * Adds mix-dynamics channel strips and a source-routed RTA on top of CoreMixerSession. Dynamics
 * stay post-EQ and use the caller's side-chain flag.
 */
package blob.x322;

import blob.dynamics15.MixDynamicsBuilder;
import blob.dynamics2.Compressor;
import blob.net.Binding;
import blob.routing10.SourceRouting;
import blob.strips5.ChannelModule;
import blob.slider.routing.RoutedSlider;

public class ExtendedMixerSession extends CoreMixerSession {
   public ExtendedMixerSession(Binding binding) {
      super(binding);
   }

   @Override
   public Compressor createStrip(ChannelModule module, boolean sideChain) {
      // MixDynamicsBuilder replaces the plain DynamicsBuilder that CoreMixerSession uses.
      MixDynamicsBuilder builder = new MixDynamicsBuilder(module);
      builder.postEq = true;
      builder.sideChain = sideChain;
      return builder.build();
   }

   @Override
   public RoutedSlider createRta() {
      return new SourceRouting(this);
   }
}
