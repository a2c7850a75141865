package blob.cq;

import blob.binding.EffectRack;
import blob.binding.EffectModule;
import blob.buffer.ByteStream;
import blob.console3.ConnectionHandler;
import blob.console3.MessageParser;
import blob.console3.PresetReader;
import blob.dynamics2.InsertEffect;
import blob.mixers2.MixerConsole;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.packets.BlobPacket;
import blob.preset6.CountedChunk;
import blob.rack.RackBase;
import blob.relay.RelayClient;
import blob.router.MessageRouter;
import blob.routing13.Binding;
import blob.routing13.LevelSource;
import blob.scene3.PayloadRecord;
import blob.scene3.SettingsRecord;

/**
 * Sync of the SQ (kind 1, console3.SqProcessor) and CQ (kind 0, cq.ModelCatalog) consoles, built
 * like the Qu one (driver2.StateSyncHandler). Dumps and strip records are read with the SQ
 * console's own reader (mixers2.MixerConsole.createMessageHandler); the cue list and the FX rack
 * use the reads that all these consoles share (MessageParser.finish and readDeviceInfo). The CQ
 * console has no dump reader: its fader and channel records are applied by cq.MessageHandler.
 */
public final class SyncHandler extends ConnectionHandler<MixerBase<?>> {
    public final int kind;

    public SyncHandler(RelayClient client, int kind) {
        super(client);
        this.kind = kind;
    }

    @Override
    public final void startSync() {
        final RelayClient r = client;
        final MessageRouter c = r.codec;

        // The same requests as the Qu sync: 7 and 18 always, 3 unless a single valid target is
        // mixed.
        r.sendRequest(c.findByAddress(7));
        r.sendRequest(c.findByAddress(18));
        if (!currentSource.connection.mixerSettings.storage.valid || currentSource.connection.mixerSettings.storage.targets.size() != 1) {
            r.sendRequest(c.findByAddress(3));
        }
    }

    /**
     * The SQ reader, or null for the CQ console, which has none.
     */
    public final PresetReader createReader(ByteStream stream) {
        if (kind == 1) {
            return ((MixerConsole) currentSource).createMessageHandler(stream);
        }
        return null;
    }

    @Override
    public final void onMeterPacket(CountedChunk chunk) {
        final ProcessorModule strip = currentSource.getChannel(chunk.count);
        // A packet for an unknown strip is dropped without reading its data.
        if (strip == null) return;
        final ByteStream stream = new ByteStream(chunk.data);
        // Seven header bytes come before the strip record, as in the Qu packet.
        stream.skipRead(7);
        final PresetReader reader = createReader(stream);
        if (reader != null) {
            reader.readChannel(strip);
        }
    }

    @Override
    public final void onBlobPacket(BlobPacket packet) {
        // The whole payload is the cue list, read with no header skipped.
        new MessageParser<>(new ByteStream(packet.payload), currentSource).finish();
    }

    @Override
    public final void onSettingsPacket(SettingsRecord r) {
        final ProcessorModule strip = currentSource.getChannel(r.baseLevel);
        if (strip == null) return;
        final InsertEffect[] inserts = strip.inserts;
        // Only the first insert is used; a second binding is optional.
        if (inserts.length == 0) return;
        final InsertEffect insert = inserts[0];
        final Binding[] buses = insert.getChildSlots();
        buses[0].firstSlot().set(r.peakLevel, null);
        buses[0].secondSlot().set(r.defaultLevel, null);
        if (buses.length > 1) {
            buses[1].firstSlot().set(r.lowLevel, null);
            buses[1].secondSlot().set(r.highLevel, null);
        }
        final LevelSource level = insert.insertNode;
        level.level.set(r.midLevel, null);
        level.balance.set(r.holdTime, null);
    }

    @Override
    public final void onRawData(byte[] bytes) {
        pump();
        // Short payloads are not parsed, as in the Qu sync; a running sync still completes.
        if (bytes.length > 100) {
            final PresetReader reader = createReader(new ByteStream(bytes));
            if (reader != null) {
                reader.readAll();
            }
        }
        if (this.running) this.complete();
    }

    @Override
    public final void onModePacket(PayloadRecord packet) {
        packet.process();
        if (packet.kindB == 8) {
            final EffectRack rack = currentSource.effects;
            // kindA is a signed byte, so indices above 127 are rejected with those past the rack.
            if (rack != null && packet.kindA >= 0 && packet.kindA < rack.modules.length) {
                final EffectModule module = rack.modules[packet.kindA];
                new MessageParser<>(packet.payload, currentSource).readDeviceInfo((RackBase<?>) module);
            }
        } else if (packet.kindB == 1 || packet.kindB == 3 || packet.kindB == 4 || packet.kindB == 5 || packet.kindB == 6 || packet.kindB == 7) {
            final ProcessorModule strip = currentSource.getChannel(packet.kindA);
            if (strip == null) return;
            packet.payload.skipRead(4);
            final PresetReader reader = createReader(packet.payload);
            if (reader != null) {
                reader.readChannel(strip);
            }
        }
    }
}
