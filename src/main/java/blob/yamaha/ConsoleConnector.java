package blob.yamaha;

import blob.devson.DevsonObject;
import blob.discovery3.MulticastDeviceDiscovery;
import blob.mixers.MixerModel;
import blob.mixers.Option;
import blob.net.Endpoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Connection of the console models that pass their own sort order as kind (profile3.MixerProfile
 * 25, devicemodel.DeviceModule 26). It speaks the family protocol of MulticastDeviceDiscovery and
 * maps a reported product name onto the option of the kind's model with the same label.
 */
public final class ConsoleConnector extends MulticastDeviceDiscovery {

   public final int kind;

   public ConsoleConnector(int kind, DevsonObject config) {
      super(config);
      this.kind = kind;
   }

   /**
    * The multicast service and product names of these consoles stand in no file, so no search
    * message is built; a console is reached through its address.
    */
   @Override
   public final ArrayList getDm3Devices() {
      return new ArrayList();
   }

   @Override
   public final void handle(Endpoint endpoint) {
      // Endpoints of other models are dropped here.
      if (this.modelIndex(endpoint.label) != -1) {
         this.onLost(endpoint);
      }
   }

   /**
    * The value of the kind model's option whose label equals the name, ignoring case; -1 when none
    * does, or when the name is null.
    */
   @Override
   public final int modelIndex(String name) {
      if (name == null) {
         return -1;
      }
      MixerModel model = MixerModel.createRegistry().findById(this.kind);
      if (model == null) {
         return -1;
      }
      List<Option> options = model.getOptions();
      for (Option option : options) {
         if (name.equalsIgnoreCase(option.label)) {
            return option.value;
         }
      }
      return -1;
   }
}
