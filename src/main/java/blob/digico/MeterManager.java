/*
 * Builds and removes meter subscriptions for the channels on the active layer. When acquire on the
 * lock reports true for type 1, the manager listens to the active layer and rebuilds its requests.
 * Each rebuild clears the console's meter list and sends one left-side request per channel, plus a
 * right-side request for active channels, using the list position as the id. DigicoSyncHandler
 * looks up incoming levels by that id and applies them through each entry's mapper. Releasing type
 * 1 clears both lists and removes the listener.
 */
package blob.digico;

import blob.handlers.SourceFactory;
import blob.handlers.ConsoleSettingsFactory;
import blob.handlers.DataFactory;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.requests.RequestFactory;
import blob.connection3.AbstractConnection;
import blob.pref.ValueHolder;
import blob.notify.MixService;
import blob.layer2.LayerItem;
import blob.mixer.ModuleFactory;
import blob.bandeditor.ListenableModel;
import blob.module.ProcessorModule;
import blob.module.RoutingState;
import blob.osc2.OscMessageBuilder;
import blob.send.ChannelSend;
import blob.mixsession.MixerBase;

import java.util.ArrayList;

public final class MeterManager extends ListenableModel implements Callback<Integer> {

    public final MixService service;
    public final AbstractConnection<?, ?> connection;
    /**
     * Each entry's index equals the id sent in /Meters/request/<id>, so entries are only appended
     * between clears.
     */
    public final ArrayList requests = new ArrayList<>();

    /**
     * Each request stores one of these four mappers, chosen by the target type and the side.
     */
    public final ModuleFactory inputLeftTarget = new ModuleFactory(3);
    public final SourceFactory inputRightTarget = new SourceFactory(4);
    public final ConsoleSettingsFactory outputLeftTarget = new ConsoleSettingsFactory(1);
    public final DataFactory outputRightTarget = new DataFactory(1);

    public Slot<Integer> currentMeter;

    public MeterManager(MixerBase<?> context) {
        this.service = context.connection;
        connection = context.engine;
    }

    @Override
    public final void setSelection(int type, int... indices) {
        // Metering starts only when acquire reports true for type 1, and it re-requests the
        // meters whenever the active layer changes.
        if (((RequestFactory) lock).acquire(type) && type == 1) {
            ValueHolder meter = service.layerManager.activeLayer;
            currentMeter = meter;
            meter.addListener(this);
            refresh(0, null);
        }
    }

    @Override
    public final void clear() {
        if (currentMeter != null) {
            currentMeter.removeListener(this);
        }
    }

    @Override
    public final void setGroups(int type, int... indices) {
        // Teardown happens only when release reports true for type 1. Other types leave metering
        // running.
        if (((RequestFactory) lock).release(type) && type == 1) {
            requests.clear();
            connection.handlePacket(OscMessageBuilder.encodeString("/Meters/clear"));
            connection.handlePacket(OscMessageBuilder.encodeString("/Meters/clear"));
            // clear only removes the listener. currentMeter keeps its reference.
            clear();
        }
    }

    /**
     * refresh runs the same rebuild and is called once when metering starts.
     */
    public final void refresh(Integer slot, Object unused) { onValueChanged(slot, unused); }
    @Override
    public final void onValueChanged(Integer slot, Object unused) {
        // The local list and the console's list are cleared together, so ids restart at 0 on both
        // sides.
        requests.clear();
        connection.handlePacket(OscMessageBuilder.encodeString("/Meters/clear"));
        connection.handlePacket(OscMessageBuilder.encodeString("/Meters/clear"));

        ArrayList<LayerItem> channels = service.layerManager.getActiveLayer().getItems();
        for (LayerItem item : channels) {
            // Items without a source, or backed by the mixer, get no meters.
            if(item.source == null || item.isMixerBacked()) continue;
            ProcessorModule channel = item.source;
            RoutingState state = channel.channelState;
            // Targets of type 8 get no meters.
            if(state.target.type == 8) continue;
            // The path is built from the index relative to the target's offset. For example,
            // initialIndex 5 with offset 2 passes 3.
            String channelPath = ChannelNameFormatter.buildTypeName(state.initialIndex - state.target.offset, state.target);
            // Targets of type 0 use the input post meter. All other types use the output meter.
            if(channel.channelState.target.type == 0) {
                String prefix = channelPath + "/Channel_Input/post_meter";
                // id is taken before add, so it equals the new entry's index. With three entries
                // already present, the left request gets 3 and the right gets 4.
                int id = requests.size();
                requests.add(new MeterRequest(channel, inputLeftTarget));
                connection.handlePacket(OscMessageBuilder.encodeTwoStrings("/Meters/request/" + id, prefix + "/left"));
                // Only active channels get a right-side request.
                if(channel.channelState.active) {
                    id = requests.size();
                    requests.add(new MeterRequest(channel, inputRightTarget));
                    connection.handlePacket(OscMessageBuilder.encodeTwoStrings("/Meters/request/" + id, prefix + "/right"));
                }
            }
            else {
                String prefix = channelPath + "/Output/meter";
                int id = requests.size();
                requests.add(new MeterRequest(channel, outputLeftTarget));
                connection.handlePacket(OscMessageBuilder.encodeTwoStrings("/Meters/request/" + id, prefix + "/left"));
                if(channel.channelState.active) {
                    id = requests.size();
                    requests.add(new MeterRequest(channel, outputRightTarget));
                    connection.handlePacket(OscMessageBuilder.encodeTwoStrings("/Meters/request/" + id, prefix + "/right"));
                }
            }
        }
    }

    public interface MeterMapper {

        ChannelSend mapChannel(ProcessorModule channel);

    }

    public static final class MeterRequest {
        public final ProcessorModule module;
        public final MeterMapper mapper;

        public MeterRequest(ProcessorModule module, MeterMapper mapper) {
            this.module = module;
            this.mapper = mapper;
        }
    }

}
