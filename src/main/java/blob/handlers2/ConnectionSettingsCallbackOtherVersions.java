package blob.handlers2;

/*
 * Code of another version that the shrinker had merged into ConnectionSettingsCallback and that
 * nothing selects. Every creator passes a constant kind (0, 1, 3, 4, 5, 6, 9). No creator passes
 * kind 2, so case 2 of onIntChanged is never reached. None passes a PayloadCodec owner or hands it
 * in as a Provider.Factory, so create is never called; that interface is dropped from its
 * implements list. license3.GroupItem and payload.PayloadCodec stand in no file. It stays out of
 * the build (README).
 */

import blob.config.Config2;
import blob.license3.GroupItem;
import blob.metrics.EncodedPayload;
import blob.payload.PayloadCodec;

final class ConnectionSettingsCallbackOtherVersions {
   // ConnectionSettingsCallback.onIntChanged(int), switch (this.kind):
   void cases0(int kind) {
      switch (this.kind) {
         case 2: {
            Config2 screen = (GroupItem) this.owner;
            String name = (String) this.entry;
            screen.controller.panel.controller.select(name);
            return;
         }
      }
   }

   // methods of interfaces that no creator hands ConnectionSettingsCallback in for:
   @Override
   public Object create() {
      PayloadCodec codec = (PayloadCodec) this.owner;
      EncodedPayload payload = (EncodedPayload) this.entry;
      return codec.decoder.decode(payload);
   }
}
