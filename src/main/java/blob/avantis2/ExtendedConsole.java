/*
 * Extends AvantisConsole with a transport factory that also takes the session settings. Its RTA is
 * built from the routing config of the transport registered in dataStore.
 */
package blob.avantis2;

import blob.ahnet2.NodeRegistry;
import blob.net.Binding;
import blob.filter4.FilterMenu;
import blob.effects.quad.EffectBase;
import blob.avantis.AvantisConsoleFactory;
import blob.avantis.AvantisProtocolFactory;
import blob.slider.routing.RoutedSlider;

public class ExtendedConsole extends AvantisConsole {
   public ExtendedConsole(Binding owner) {
      super(owner);
   }

  @Override
   public AvantisProtocolFactory createTransport(NodeRegistry rootRegistry) {
      return new AvantisConsoleFactory(rootRegistry, (EffectBase)model, context.settings);
   }

  @Override
   public final RoutedSlider createRta() {
      // Depends on onLoad having registered the transport first.
      var connectionImpl = dataStore.get(AvantisProtocolFactory.class);
      return new FilterMenu(this, connectionImpl.createRoutingConfig());
   }
}
