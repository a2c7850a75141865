/*
 * Adapts the base console connection to this console family by intercepting a few inbound message
 * kinds and passing everything else to the superclass. One header pair is dropped, and item-list
 * messages replace the cached source list's items. Each status update re-reads that list from the
 * source. Typed scene packets are decoded into preset edits, settings, EQ state, three dynamics
 * mask values, and send pan or level changes. onMessage relies on onStatus having run first,
 * because it writes through sourceList without checking it.
 */
package blob.driver2;

import blob.mixer11.MixerApp;
import blob.codec3.ChannelRecord;
import blob.console3.ConsoleSyncStore;
import blob.slider2.SliderView;
import blob.equalizer7.EqualizerModel;
import blob.dynamics17.DynamicsSection;
import blob.menu2.MenuItemList;
import blob.message.ItemsMessage;
import blob.messages4.Message;
import blob.messages4.SysexMessage;
import blob.packets.IntPacket;
import blob.packets.AlternateIntPacket;
import blob.packets.LevelPacket;
import blob.packets.PanPacket;
import blob.packets.SimpleIntPacket;
import blob.packets.StatusPacket;
import blob.presets7.PresetManager;
import blob.module.ProcessorModule;
import blob.relay.RelayClient;
import blob.sources3.SourceList;
import blob.connection3.StateFlags;
import blob.scene3.Record;
import blob.scene3.SettingsRecord;
import blob.scene3.TypedPacket;

public final class ConnectionHandler extends blob.console3.ConsoleConnection<ConsoleSyncStore, MixerApp> {

    /**
     * Set from source.remoteControl in onStatus and null until the first status arrives; onMessage
     * writes through it.
     */
    public SourceList sourceList;

    public ConnectionHandler(final ConsoleSyncStore sessionManager, final blob.console3.ConnectionHandler<MixerApp> handler, final RelayClient socketBridge) {
        super(sessionManager, handler, socketBridge);
    }

    @Override
    public final void onHeader(SysexMessage header) {
        // Headers with first 18 and second 0 stop here and never reach the base handler; every
        // other pair is passed through.
        if (header.first == 18 && header.second == 0)
            return;
        super.onHeader(header);
    }

    @Override
    public final void onMessage(final Message msg) {
        // An ItemsMessage assigns its items reference to the cached list as a whole, replacing
        // rather than merging; every other message goes to the base class.
        if(msg instanceof ItemsMessage) {
            final SourceList sourceList = this.sourceList;
            final ItemsMessage msg1 = (ItemsMessage) msg;
            sourceList.items = msg1.items;
        }
        else super.onMessage(msg);
    }

    @Override
    public final void onStatus(final StateFlags status) {
        // Re-read on every status so the cache follows the source's current remote control; a
        // non-null remoteControl that is not a SourceList makes this cast throw
        // ClassCastException.
        this.sourceList = (SourceList) this.source.remoteControl;
        super.onStatus(status);
    }

    @Override
    public final boolean dispatchMessage(final TypedPacket<?> packet) {
        final Record payload = packet.payload;
        // The branches test payload types in this fixed order, so a payload matching more than one
        // type is handled by the first branch that matches it.
        if (payload instanceof final StatusPacket upd) {
            // Presets live in the data store of handler2's current source, not in this.source.
            final PresetManager presetManager = handler2.currentSource.dataStore.get(PresetManager.class);
            // An empty name means removal: index 4 with an empty name removes preset 4, while a
            // non-empty name adds a preset built from a fixed true plus the packet's two flags and
            // name.
            if (upd.name.isEmpty()) {
                presetManager.removeById(upd.index);
            }
            else presetManager.addItem(new PresetManager.Preset(upd.index, true, upd.flag1, upd.flag2, upd.name));
        } else if (payload instanceof final SettingsRecord settingsPacket) {
            this.handler2.onSettingsPacket(settingsPacket);
        } else if (payload instanceof final ChannelRecord record) {
            final ProcessorModule channel = source.findChannelByNumber(record.firstByte);
            // Records naming an unknown channel number are dropped, but the packet still counts as
            // handled.
            if (channel != null) {

                final EqualizerModel eq = (EqualizerModel) channel.document.findChildContainer("fba");
                // State is applied only when the "fba" child is also a SliderView; otherwise the
                // record is ignored.
                if (eq instanceof SliderView)
                    ((SliderView) eq).applyState(record);

            }
        } else if (payload instanceof final AlternateIntPacket record) {
            // Each of these three packet types sets one of the three mask params of the "bc"
            // document entry (bm, packed, cm) to the packet's value.
            final DynamicsSection peq = ((DynamicsSection) (this.source).document.findChildContainer("bc"));
            peq.bmSource.set(record.value, null);
        } else if (payload instanceof final SimpleIntPacket intPacket) {
            final DynamicsSection peq = ((DynamicsSection) (this.source).document.findChildContainer("bc"));
            peq.packedSource.set(intPacket.value, null);
        } else if (payload instanceof final IntPacket packet1) {
            final DynamicsSection peq2 = ((DynamicsSection) (this.source).document.findChildContainer("bc"));
            peq2.cmParam.set(packet1.value, null);
        } else if (payload instanceof final PanPacket packet2) {
            final MenuItemList sends = this.source.sends;
            // With no send list on the source, pan and level packets are dropped without error and
            // still reported as handled.
            if (sends != null)
                sends.getRenderer().moveItem(packet2.index, packet2.bus, packet2.pan);
        } else if (payload instanceof final LevelPacket packet3) {
            final MenuItemList button = this.source.sends;
            if (button != null)
                button.getRenderer().setRange(packet3.bus, packet3.param, packet3.level, packet3.index);
        } else {
            // Only unmatched payloads take the superclass result; every matched branch falls
            // through to return true.
            return super.dispatchMessage(packet);
        }
        return true;
    }


}
