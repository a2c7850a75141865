package blob.yamaha;

import blob.deviceclient.DeviceClient;
import blob.deviceclient.DiscardHandler;
import blob.devson.DevsonObject;
import blob.mixers.MixerModel;
import blob.mixers.Option;
import blob.net.Endpoint;
import blob.net3.NetException;
import blob.net3.NetStoppedException;
import blob.network2.NetworkMixerClient;
import blob.network6.AddressHolder;

import java.util.List;

/**
 * Connection of the console models that pass their own sort order as kind (profile3.MixerProfile
 * 25, devicemodel.DeviceModule 26): a deviceclient.DeviceClient (TCP 50176) whose handshake is the
 * console's name record, and a SessionStore over it. The record carries no firmware text, so the
 * endpoint reports the first version that the handler of the reported index accepts.
 */
public final class ConsoleConnector extends NetworkMixerClient {

   public final int kind;
   public final DeviceClient client = new DeviceClient();

   public ConsoleConnector(int kind, DevsonObject config) {
      super(config);
      this.kind = kind;
   }

   @Override
   public final void openSocket(AddressHolder address) throws NetException, NetStoppedException {
      DeviceClient client = this.client;
      // A negative index keeps the default port.
      if ( address.index >= 0 ) {
         client.socket.setPort(address.index);
      }
      client.handshake.state = 0;
      client.fallbackHandler = new DiscardHandler();
      SessionStore store = new SessionStore(client);
      client.handshake.connect(address.address);
      client.handshake.awaitHandshake();
      MixerModel model = MixerModel.createRegistry().findById(this.kind);
      // The models' parseValue drops the first character of the version.
      String version = "V" + model.getHandler(client.deviceIndex).getValidators()[0].format();
      onDiscovered(new Endpoint(client.deviceIndex, client.deviceName, version, address, store));
   }

   @Override
   public final void startSession() {
      onFailure("Not supported");
   }

   @Override
   public final void initModels() {
   }

   @Override
   public final void stopSession() {
      client.stop();
   }

   @Override
   public final void closeSession() {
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
