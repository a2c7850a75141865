/*
 * Console message handler that extends the base status handling and the end of synchronisation.
 * After status handling it queues the routing config and the sync node for synchronisation. When
 * synchronisation completes, it sends a type 0x0100 packet to the sync node and resets scenes on
 * the sends menu.
 */
package blob.channels;

import blob.avantis.AhnetConfigCodec;
import blob.avantis.AvantisProtocolFactory;
import blob.connection3.StateFlags;
import blob.gld.ConsoleMessageHandler;
import blob.gld.ConsoleSyncTask;
import blob.cue.SceneResettable;
import blob.drbox.DrBoxDevice;
import blob.menu2.MenuItemList;
import blob.codes2.ControlCodes;
import blob.packet4.Packet;
import blob.dungeon.state.DungeonStateView;

public class ViewHandler extends ConsoleMessageHandler {

    public ViewHandler(DrBoxDevice driver) {
        super(driver);
        AhnetConfigCodec context = (AhnetConfigCodec) driver.context;
    }


    @Override
    public final void onStatus(StateFlags p) {
        super.onStatus(p);

        // mixerConfig must be an AvantisProtocolFactory. A null routing config or sync node is
        // simply not queued.
        AvantisProtocolFactory factory = (AvantisProtocolFactory) mixerConfig;
        ControlCodes activator = factory.createRoutingConfig();
        ConsoleSyncTask sync = syncTask;
        if (activator != null) {
            sync.pendingIds.add(activator);
        }
        DungeonStateView info = mixerConfig.createSyncNode();
        if (info != null) {
            sync.pendingIds.add(info);
        }
    }

    @Override
    public final void onDone() {
        DungeonStateView info = mixerConfig.createSyncNode();
        if (info != null) {
            // The packet carries only its type; no payload is set here.
            Packet p = new Packet();
            p.type = 0x0100;

            DrBoxDevice driver = handler;
            driver.transport.transmit(p, info);
        }

        MenuItemList menu = host.sends;
        if (menu instanceof SceneResettable) {
            ((SceneResettable) menu).resetScenes();
        }
    }
}
