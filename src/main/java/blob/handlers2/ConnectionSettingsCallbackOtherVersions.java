package blob.handlers2;

/*
 * Code of another version that the shrinker had merged into ConnectionSettingsCallback and that
 * nothing selects. Every creator passes a constant kind (0, 1, 3, 4, 5, 6, 9). No creator passes
 * kind 2, so case 2 of onIntChanged is never reached. None passes a PayloadCodec owner or hands it
 * in as a Provider.Factory, so create is never called; that interface is dropped from its
 * implements list. Kinds 5 and 9 reach only visit (FilterMatcher walk) and the ping probes (which
 * read owner and entry directly), so every kind that reaches onIntChanged (0, 1, 3, 4, 6) has its
 * own case and the default body (a hosts.ListHost selecting a menu item) is never reached.
 * license3.GroupItem, hosts.ListHost and payload.PayloadCodec stand in no file. It stays out of
 * the build (README).
 */

import blob.config.Config2;
import blob.hosts.ListHost;
import blob.license3.GroupItem;
import blob.menu2.MenuItem;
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
         default: {
            ListHost host = (ListHost) this.owner;
            MenuItem item = (MenuItem) this.entry;
            host.list.select(item.getIndex());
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
