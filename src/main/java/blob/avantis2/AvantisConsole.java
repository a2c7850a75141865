/*
 * Specialises the main console with a compressor-variant strip factory, an alternate channel
 * decoder and an Ahnet network transport that also gets the session settings. All other behaviour
 * is inherited from MainConsole.
 */
package blob.avantis2;

import blob.ahnet2.NodeRegistry;
import blob.net.Binding;
import blob.channels2.CompressorVariant;
import blob.ju.MixerConnection;
import blob.channels.AltChannelDecoder;
import blob.channels.ChannelDecoder;
import blob.effects.quad.EffectBase;
import blob.avantis.AvantisProtocolFactory;
import blob.strips4.StripProvider;
import org.dranevik.mixingstation.core.data.console.impl.allenheath.avantis.network.ahnet.AvantisAhnetNetwork;

public class AvantisConsole extends MainConsole {
   public AvantisConsole(Binding owner) {
      super(owner);
   }

  @Override
   public final StripProvider createStripFactory(MixerConnection config) {
      return new CompressorVariant(this, config);
   }

  @Override
   public final ChannelDecoder createProcessor() {
      // Reads the transport that onLoad registered in dataStore, so this runs correctly only after
      // onLoad.
      var connectionImpl = dataStore
         .get(AvantisProtocolFactory.class);
      return new AltChannelDecoder(this, connectionImpl);
   }

  @Override
   public AvantisProtocolFactory createTransport(NodeRegistry rootRegistry) {
      return new AvantisAhnetNetwork(rootRegistry, (EffectBase)model, context.settings);
   }
}
