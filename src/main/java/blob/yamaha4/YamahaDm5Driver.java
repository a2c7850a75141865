/*
 * Multicast discovery for DM5 consoles. It looks up the "_ypax-dm" service for the DM5 and DM5S
 * names, passes only endpoints whose label starts with DM5 to onLost, and maps names to model
 * indexes.
 */
package blob.yamaha4;

import blob.devson.DevsonObject;
import blob.discovery3.MulticastDeviceDiscovery;
import blob.net.Endpoint;

import java.util.ArrayList;

public final class YamahaDm5Driver extends MulticastDeviceDiscovery {
   @Override
   public final ArrayList getDm3Devices() {
      return this.buildDevices("_ypax-dm", "Yamaha", "Yamaha DM5", new String[]{"DM5", "DM5S"});
   }

   @Override
   public final void handle(Endpoint endpoint) {
      if (!endpoint.label.startsWith("DM5")) {
         return;
      }
      this.onLost(endpoint);
   }

   @Override
   public final int modelIndex(String name) {
      // DM5C is checked first because it also contains DM5; if the checks were swapped it would
      // get 2 instead of 3. Other names give -1.
      if (name.contains("DM5C")) {
         return 3;
      }
      if (name.contains("DM5")) {
         return 2;
      }
      return -1;
   }

   public YamahaDm5Driver(DevsonObject config) {
      super(config);
   }
}
