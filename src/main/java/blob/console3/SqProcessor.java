/*
 * Routes decoded console packets to their handlers. Raw chunks, settings records and blob packets
 * go to the sync handler; pan and level packets update the renderer of the host's sends list; name
 * packets are turned into scene info. Anything else is offered to the dispatcher and then to the
 * base class. setHost builds the dispatcher and onStatus refreshes the source list that item
 * messages fill, so both must run before the messages that use them.
 */
package blob.console3;

import blob.preset6.EmptyChunk;
import blob.mixers2.MixerConsole;
import blob.routing21.Dispatcher;
import blob.menu2.MenuItemList;
import blob.message.ItemsMessage;
import blob.messages4.Message;
import blob.mixsession.MixerBase;
import blob.scene3.Record;
import blob.scene3.SceneInfo;
import blob.scene3.SceneName;
import blob.scene3.SettingsRecord;
import blob.scene3.TypedPacket;
import blob.relay.RelayClient;
import blob.packets.BlobPacket;
import blob.packets.LevelPacket;
import blob.packets.NamePacket;
import blob.packets.NamePacketWrapper;
import blob.packets.PanPacket;
import blob.show2.ShowControl;
import blob.sources3.SourceList;
import blob.connection3.StateFlags;
import blob.cq.SyncHandler;

public class SqProcessor extends ConsoleConnection<ConsoleSyncStore, MixerConsole> {
    public SourceList sources;
    public Dispatcher dispatcher;

    public SqProcessor(RelayClient adapter) {
        // Each processor gets its own sync store and a sync handler built on the same relay client
        // it is given.
        super(new ConsoleSyncStore(), new SyncHandler(adapter, 1), adapter);
    }

    @Override
    public final void onMessage(Message message) {
        if (message instanceof ItemsMessage) {
            SourceList list = sources;
            ItemsMessage msg = (ItemsMessage) message;
            // The message's item list replaces the source list's items; sources is set only in
            // onStatus, so a status update must precede any ItemsMessage.
            list.items = msg.items;
        } else super.onMessage(message);
    }

    @Override
    public final void setHost(MixerBase<?> host) {
        super.setHost(host);
        // A new dispatcher is created for each host set, so changing the host replaces the
        // previous dispatcher.
        dispatcher = new Dispatcher(host);
    }

    @Override
    public final void onStatus(StateFlags status) {
        // remoteControl is read again on every status update, before the base class handles the
        // status.
        sources = (SourceList) (source).remoteControl;
        super.onStatus(status);
    }

    @Override
    public final boolean dispatchMessage(TypedPacket<?> payload) {
        Record type = payload.payload;
        boolean ok = false;
        if (type instanceof EmptyChunk) {
            this.handler2.onRawData(((EmptyChunk) type).data);
            ok = true;
        } else if (type instanceof SettingsRecord) {
            this.handler2.onSettingsPacket((SettingsRecord) type);
            ok = true;
        } else if (type instanceof BlobPacket) {
            this.handler2.onBlobPacket((BlobPacket) type);
            ok = true;
        } else if (type instanceof PanPacket) {
            MenuItemList items = source.sends;
            // When the host has no sends list, the packet is dropped but still reported as
            // handled.
            if (items != null) {
                ShowControl r = items.getRenderer();
                PanPacket pkt = (PanPacket) payload.payload;

                r.moveItem(pkt.index, pkt.bus, pkt.pan);
            }
            ok = true;
        } else if (type instanceof LevelPacket) {
            MenuItemList items = source.sends;
            if (items != null) {
                ShowControl r = items.getRenderer();
                LevelPacket pkt = (LevelPacket) payload.payload;

                r.setRange(pkt.bus, pkt.param, pkt.level, pkt.index);
            }
            ok = true;
        } else if (type instanceof NamePacketWrapper) {
            // The name chunk's sceneId and sceneName are copied into a NamePacket as sceneCount
            // and sceneTitle.
            SceneName nameChunk = (NamePacketWrapper) type;
            SceneInfo info = new NamePacket();
    
            info.sceneCount = nameChunk.sceneId;
            info.sceneTitle = nameChunk.sceneName;
            this.handler2.applyMessage(info);
            ok = true;
        }else
            if(dispatcher.dispatchEvent(type)){
                ok = true;
            }
            else
                return super.dispatchMessage(payload);
        
        return ok;
    }

}
