/*
 * Adapts a tunnel session to the mixer connection model: outgoing packets go straight to the
 * session, while incoming messages update modulation codecs, sticky lists, registered slots or the
 * pending-request sync. onStatus rebuilds the codec list from the mixer's channels, effects and
 * rta, then registers this object as the session's listener and the sync's listener, so type-8
 * parameter messages only find codecs after it has run. Slot replies drive PendingRequestSync
 * progress until onDone detaches the sync and sends a type-7 packet.
 */
package blob.tunnel;

import blob.send.ChannelSend;
import blob.binding.EffectModule;
import blob.binding.EffectRack;
import blob.bytes.ReadWriteBuffer;
import blob.connection3.AbstractConnection;
import blob.connection3.StateFlags;
import blob.connection2.ConnectionState;
import blob.connection2.StateInfo;
import blob.devson.Devson;
import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.devson.DevsonValue;
import blob.handlers.ConsoleSettingsFactory;
import blob.handlers.DataFactory;
import blob.fxpanel.ObjectFactory;
import blob.loader.InstanceLoader;
import blob.message.EntryListMessage;
import blob.message.KeyValueMessage;
import blob.message.Message;
import blob.message.ParamMessage;
import blob.message.ProfileMessage;
import blob.mixer.ModuleFactory;
import blob.mixer20.BaseChannel;
import blob.mixsession.MixerBase;
import blob.proxy.ModulationBank;
import blob.module.ProcessorModule;
import blob.netheader.MultiFactory;
import blob.slider.routing.RoutedSlider;
import blob.binding7.ObservableList;
import blob.binding7.Slot;
import blob.control.ControlSink;
import blob.sync2.SyncCallback;
import blob.sync2.SyncController;
import blob.network6.AddressHolder;
import blob.value.TypedValue;
import org.dranevik.protocols.web.ws.WsRequestPacket;

import java.io.IOException;
import java.util.ArrayList;

public final class TunnelConnection extends AbstractConnection<TunnelRegistry, TunnelSession> implements TunnelEvents, SyncCallback {
    /**
     * Shared scratch value: handle overwrites its name and value before each resolve call.
     */
    public final TypedValue lookup = new TypedValue();
    /**
     * Holds the codec list that onStatus rebuilds and that type-8 items are matched against.
     */
    public final ModulationBank modulation = new ModulationBank();
    public final TunnelControls controls = new TunnelControls(this);
    /**
     * Null after onDone; handle checks for null before each use.
     */
    public PendingRequestSync sync;

    public TunnelConnection(TunnelSession session) {
        super(session);
        this.engine = new TunnelRegistry();
        // The sync shares this connection's registry, so it tracks the same slots that type-2
        // replies resolve.
        this.sync = new PendingRequestSync(session, this.engine);
    }

    @Override
    public AddressHolder getSink() {
        // Names the address by the URL that TunnelSession.open stored.
        return new AddressHolder.NamedAddress(this.handler.url);
    }

    @Override
    public void handlePacket(byte[] bytes) {
        // Outgoing packets, such as those built by TunnelControls, are written to the session
        // socket unchanged.
        this.handler.send(bytes);
    }

    @Override
    public void onProfile(ProfileMessage profileMessage) {
    }

    @Override
    public void onMessage(WsRequestPacket request) {
    }

    @Override
    public void onError(String str) {
    }

    @Override
    public void onProgress(int i) {
    }

    @Override
    public void onStateChanged(StateInfo stateInfo) {
        // IDLE is reported as a remote close, any phase other than CONNECTED as a lost connection,
        // and CONNECTED reports nothing.
        if (stateInfo.phase == ConnectionState.IDLE) {
            reportError("Remote instance closed connection to mixer");
        } else if (stateInfo.phase != ConnectionState.CONNECTED) {
            reportError("Remote instance lost connection to mixer");
        }
    }

    @Override
    public void onStatus(StateFlags stateFlags) {
        MixerBase<?> mixerBase = this.host;
        ModulationBank modulationBank = this.modulation;
        ArrayList entries = modulationBank.entries;
        // Cleared and rebuilt on every status call, so codecs from an earlier mixer layout do not
        // linger.
        entries.clear();
        ModulationBank.BindingList bindingList = null;
        BaseChannel baseChannel = null;
        for (ProcessorModule processorModule : mixerBase.channels) {
            // start a new binding group whenever the channel changes
            if (baseChannel == null || baseChannel != processorModule.channelState.target) {
                if (bindingList != null) {
                    entries.add(bindingList);
                }
                // Channel groups get offset 0 and take their size from the channel's offset;
                // handle matches items on these two fields. Example: modules A and B on channel X
                // followed by C on Y give two groups, X holding A and B and Y holding C; a channel
                // reached again after another one starts a further group.
                bindingList = new ModulationBank.BindingList();
                bindingList.offset = 0;
                baseChannel = processorModule.channelState.target;
                bindingList.size = baseChannel.offset;
            }
            // Every module gets these four factory bindings; the gate and dynamics pairs below are
            // added only when the module has that section.
            bindingList.addBinding(new ModulationBank.SessionBinding(processorModule, new ConsoleSettingsFactory(11)));
            bindingList.addBinding(new ModulationBank.SessionBinding(processorModule, new DataFactory(13)));
            bindingList.addBinding(new ModulationBank.SessionBinding(processorModule, new ObjectFactory(14)));
            bindingList.addBinding(new ModulationBank.SessionBinding(processorModule, new MultiFactory(9)));
            // The gate pair is skipped only when both gate and getGateRaw() are null; dynamics
            // follows the same rule with its two fields.
            if (!(processorModule.gate == null && processorModule.getGateRaw() == null)) {
                ModulationBank.SessionBinding sessionBinding = new ModulationBank.SessionBinding(processorModule, modulationBank.floatBuffer);
                bindingList.addBinding(sessionBinding);
                ModulationBank.SessionBinding sessionBinding2 = new ModulationBank.SessionBinding(processorModule, modulationBank.intBuffer);
                bindingList.addBinding(sessionBinding2);
            }
            if (!(processorModule.dynamics == null && processorModule.rawDynamics == null)) {
                ModulationBank.SessionBinding sessionBinding3 = new ModulationBank.SessionBinding(processorModule, modulationBank.shortBuffer);
                bindingList.addBinding(sessionBinding3);
                ModulationBank.SessionBinding sessionBinding4 = new ModulationBank.SessionBinding(processorModule, modulationBank.choiceBuffer);
                bindingList.addBinding(sessionBinding4);
            }
        }
        // The last group is added after the loop; with no channels there is no group to add.
        if (bindingList != null) {
            entries.add(bindingList);
        }
        ModulationBank.BindingList effectBindings = new ModulationBank.BindingList();
        // Effect bindings get offset 1 and are added only when the mixer has an effect rack, in
        // the order module params, module defaults, then rack params.
        effectBindings.offset = 1;
        EffectRack effectRack = mixerBase.effects;
        if (effectRack != null) {
            for (EffectModule effectModule : effectRack.modules) {
                for (ChannelSend send : effectModule.params) {
                    effectBindings.addBinding(new ModulationBank.ConstantBinding(send));
                }
                for (ChannelSend send : effectModule.defaults) {
                    effectBindings.addBinding(new ModulationBank.ConstantBinding(send));
                }
            }
            ChannelSend[] sources = effectRack.params;
            // Rack params may be null; the module bindings are still added then.
            if (sources != null) {
                for (ChannelSend source : sources) {
                    effectBindings.addBinding(new ModulationBank.ConstantBinding(source));
                }
            }
            entries.add(effectBindings);
        }
        RoutedSlider routedSlider = mixerBase.rta;
        if (routedSlider != null) {
            // The rta codec gets offset 2 and reads into the routed slider's values state.
            ModulationBank.ValueCodec floatArrayParam = new ModulationBank.FloatArrayParam(routedSlider.valuesState);
            floatArrayParam.offset = 2;
            entries.add(floatArrayParam);
        }
        TunnelSession tunnelSession = this.handler;
        // Listeners are hooked up only after the codec list is complete, and super.onStatus runs
        // after that.
        tunnelSession.listener = this;
        tunnelSession.events = this;
        this.sync.addListener(this);
        super.onStatus(stateFlags);
    }

    @Override
    public void handle(Object obj) {
        Message message = (Message) obj;
        // Type 8: each item's bytes are read into the first codec found whose offset equals the
        // item's kind and whose size equals its key; items with no such codec are dropped.
        if (message.header.type == 8) {
            ArrayList<ParamMessage.Item> items = ((ParamMessage) message).items;
            ArrayList codecs = this.modulation.entries;
            for (int i2 = 0; i2 < items.size(); i2++) {
                // search from the item's own position first, then wrap around to the start
                int i3 = i2;
                ParamMessage.Item item = items.get(i2);
                // Example: with three codecs, item 1 checks codecs 1 and 2, then wraps to codec 0;
                // item 5 goes straight to the wrap and checks 0 to 2. The wrap stops before index
                // i2, because the first pass already covered those.
                while (true) {
                    if (i3 < codecs.size()) {
                        ModulationBank.ValueCodec valueCodec = (ModulationBank.ValueCodec) codecs.get(i3);
                        if (valueCodec.offset == item.kind && valueCodec.size == item.key) {
                            valueCodec.readBytes(item.bytes);
                            break;
                        }
                        i3++;
                    } else {
                        int i4 = 0;
                        while (true) {
                            if (i4 >= i2 || i4 >= codecs.size()) {
                                break;
                            }
                            ModulationBank.ValueCodec valueCodec2 = (ModulationBank.ValueCodec) codecs.get(i4);
                            if (valueCodec2.offset == item.kind && valueCodec2.size == item.key) {
                                valueCodec2.readBytes(item.bytes);
                                break;
                            }
                            i4++;
                        }
                        break;
                    }
                }
            }
        } else if (message.header.type == 3) {
            EntryListMessage entryListMessage = (EntryListMessage) message;
            TunnelRegistry tunnelRegistry = this.engine;
            String key = entryListMessage.preamble.key;
            ArrayList<KeyValueMessage.Value> values = entryListMessage.entries;
            // An exec entry runs the first handler whose name equals the first value and passes
            // the second value as its argument, the layout TunnelRegistry.dispatch sends. When no
            // name matches, nothing happens, and exec keys never reach the sticky lists.
            if (key.equals("exec")) {
                String loaderName = (String) values.get(0).data;
                String argument = (String) values.get(1).data;
                ArrayList handlers = tunnelRegistry.handlers;
                for (int i5 = 0; i5 < handlers.size(); i5++) {
                    InstanceLoader instanceLoader = (InstanceLoader) handlers.get(i5);
                    if (instanceLoader.name.equals(loaderName)) {
                        try {
                            instanceLoader.load(argument);
                            return;
                        } catch (DevsonException | IOException e) {
                            ModuleFactory.rethrow(e);
                            return;
                        }
                    }
                }
                return;
            }
            // Other keys address sticky lists; unknown keys are ignored.
            ObservableList observableList = (ObservableList) tunnelRegistry.sticky.get(key);
            if (observableList != null) {
                // Flags 2 removes the element at index count when it exists. Otherwise the first
                // value is parsed and its l values are applied together with count, and flags 0
                // clears the list first. Example: flags 2 with count 5 on a 3-element list does
                // nothing, and flags 1 applies without clearing.
                if (entryListMessage.flags == 2) {
                    if (entryListMessage.count < observableList.size()) {
                        observableList.remove(entryListMessage.count);
                    }
                } else if (!values.isEmpty()) {
                    try {
                        DevsonValue list = new Devson().parse((String) values.get(0).data).getValues("l");
                        if (entryListMessage.flags == 0) {
                            observableList.clear();
                        }
                        observableList.getCounter().applyValues(list, entryListMessage.count);
                    } catch (IOException | DevsonException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        } else if (message.header.type == 15) {
            // Type 15 completes the sync at once, whatever is still pending.
            PendingRequestSync pendingRequestSync = this.sync;
            if (pendingRequestSync != null) {
                pendingRequestSync.complete();
            }
        } else if (message.header.type == 2) {
            KeyValueMessage keyValueMessage = (KeyValueMessage) message;
            // Type 2: the reply's key and value go through the registry, which updates the named
            // slot; only replies naming a registered slot count toward progress.
            TypedValue typedValue = this.lookup;
            typedValue.name = keyValueMessage.key;
            typedValue.value = keyValueMessage.value.data;
            Slot<?> slot = this.engine.resolve(typedValue);
            if (slot != null) {
                PendingRequestSync pendingRequestSync2 = this.sync;
                if (pendingRequestSync2 != null) {
                    // Example: with total 4, the first reply gives done 1 and progress 25;
                    // removing the last pending slot completes the sync instead of reporting 100.
                    // total is at least 1 whenever pending is non-empty, so the division never
                    // divides by zero.
                    pendingRequestSync2.done++;
                    pendingRequestSync2.pending.remove(slot);
                    if (pendingRequestSync2.pending.isEmpty()) {
                        pendingRequestSync2.complete();
                    } else if (pendingRequestSync2.setProgress((pendingRequestSync2.done * 100) / pendingRequestSync2.total)) {
                        pendingRequestSync2.pump();
                    }
                }
            }
        }
    }

    @Override
    public DevsonObject createInitialState() {
        // The profile description holds the initial state as serialized text; an empty description
        // or an IOException while parsing yields an empty object.
        String description = this.handler.profile.description;
        if (description.isEmpty()) {
            return new DevsonObject();
        }
        try {
            return new Devson().parse(description);
        } catch (IOException unused) {
            return new DevsonObject();
        }
    }

    @Override
    public ControlSink getStore() {
        return this.controls;
    }

    @Override
    public SyncController getTimer() {
        return this.sync;
    }

    @Override
    public void onDone() {
        // Removing the listener and nulling the field make later type-2 and type-15 messages skip
        // the sync before the type-7 packet goes out.
        this.sync.listeners.remove(this);
        this.sync = null;
        TunnelSession tunnelSession = this.handler;
        // type-7 packet with an empty payload
        byte[] packet = new byte[5];
        packet[0] = (byte) 7;
        ReadWriteBuffer.BigEndian.writeIntAt(packet, 1, 0);
        tunnelSession.send(packet);
    }
}
