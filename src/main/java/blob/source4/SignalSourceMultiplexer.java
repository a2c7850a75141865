/*
 * Mirrors source-strip routing between the console and the local model in both directions.
 * Incoming parameter messages reach two listeners registered on the owner's scheduler. They decode
 * a packed group/item address and write level and balance into the matching strip of the routing
 * table. In the other direction, a listener on each strip's balance turns the strip back into a
 * slash-separated key and dispatches it. A further listener per channel fires when the second slot
 * of the channel's first tap binding gets a non-null value, and copies that binding onto the
 * following channel.
 */
package blob.source4;

import blob.console3.AddressBook;
import blob.singleton.Singleton;
import blob.binding7.Callback;
import blob.d4.SettingsCodec;
import blob.dispatch2.Registry;
import blob.dynamics2.SinkSection;
import blob.bindings2.EmptyBinding;
import blob.messages4.SysexMessage;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.routing.BlockBinder;
import blob.routing13.Binding;
import blob.routing13.GroupList;
import blob.routing13.Match;
import blob.routing13.LevelSource;
import blob.routing13.SignalGroup;
import blob.value.TypedValue;

import org.dranevik.mixingstation.core.data.console.impl.musictribe.wing.network.actions.KeyDto;

// Keeps the source strips in sync with the console in both directions
@Singleton("srcMp")
public class SignalSourceMultiplexer {
    private static final int MUX_TYPE_ID = 8256;
    private static final int MUX_FIXED_ID = 11008;
    private static final String MULTIPLEXER_NAME = "Sq_SignalSourceMultiplexer";

    final MixerBase<?> owner;
    final AddressBook console;
    final Registry messenger;
    /**
     * Holds whatever owner.createBridge() returned, so it may be null; every use in this class
     * checks it first.
     */
    final SourceRoutingTable routing;

    /**
     * Splits the first child of an incoming value, which must be a SysexMessage, into four ints
     * for onParamChange.
     */
    public static abstract class ParamEventBase extends EmptyBinding {

        @Override
        public final void assign(TypedValue message) {
            SysexMessage sysex = (SysexMessage)message.children[0];
            int hiByte = sysex.sendCount;
            int loByte = sysex.trackCount;
            int packed = sysex.busCount;
            // busCount packs the group id in bits 8–15 and the item index in bits 0–7; for example
            // 0x1C05 gives group 28, item 5.
            this.onParamChange(hiByte, loByte, packed >> 8 & 255, packed & 255);
        }

        public abstract void onParamChange(int hi, int lo, int groupIdx, int itemIdx);
    }

    /**
     * Indexes taps[0] and sources[0] without checks, so callers must make sure the channel has at
     * least one tap.
     */
    public static Binding getFirstNode(ProcessorModule ch) {
        return ch.settings.taps[0].sources[0];
    }

    public final class PrimaryParamListener extends ParamEventBase {

        @Override
        public final void onParamChange(int hi, int lo, int group_idx, int item_idx) {
            SourceRoutingTable routing = SignalSourceMultiplexer.this.routing;
            if (routing != null) {
                // findAtInGroup takes the item index first and the group id second.
                Match<LevelSource> entry = routing.channelStrips.findAtInGroup(item_idx, group_idx);
                if (entry != null) {
                    // setChannelValues moves sources 16 and 23 down by one before storing them.
                    SourceRoutingTable.setChannelValues(hi, lo, entry.source);
                }
            }
        }

        @Override
        public final String getKey() {
            // The same scene offset prefixes the non-zero keys that RouteChangeListener
            // dispatches.
            return String.valueOf(SignalSourceMultiplexer.this.console.getSceneOffset());
        }
    }

    /**
     * Clears the addressed strip to level 0 and balance 0; only the packed address in busCount is
     * read from the message.
     */
    public final class SecondaryParamListener extends EmptyBinding {

        @Override
        public final void assign(TypedValue val) {
            int packed = ((SysexMessage)val.children[0]).busCount;
            int group_idx = (packed >> 8) & 0xFF;
            int item_idx = packed & 0xFF;
            SourceRoutingTable routing = SignalSourceMultiplexer.this.routing;
            if (routing != null) {
                Match<LevelSource> entry = routing.channelStrips.findAtInGroup(item_idx, group_idx);
                if (entry != null) {
                    SourceRoutingTable.setChannelValues(0, 0, entry.source);
                }
            }
        }

        @Override
        public final String getKey() {
            // The same scene limit code prefixes the level-0 keys that RouteChangeListener
            // dispatches.
            return String.valueOf(SignalSourceMultiplexer.this.console.getSceneLimitCode());
        }
    }

    /**
     * Sets up in order: listeners for incoming messages, then one tap listener per channel, then a
     * balance listener on every strip, which needs the routing table.
     */
    public SignalSourceMultiplexer(MixerBase<?> owner, AddressBook console) {
        this.owner = owner;
        this.console = console;
        this.messenger = owner.scheduler;
        this.routing = (SourceRoutingTable)owner.createBridge();

        this.messenger.put(new PrimaryParamListener());
        this.messenger.put(new SecondaryParamListener());

        for(int i = 0; i < owner.channels.length; ++i) {
            ProcessorModule ch = owner.channels[i];
            SinkSection[] sinks = ch.settings.taps;
            // Channels without taps get no listener, which keeps getFirstNode in
            // ChannelValueListener from failing on this channel.
            if (sinks.length != 0) {
                sinks[0].sources[0].secondSlot().addListener(new ChannelValueListener(ch, owner));
            }
        }

        if (this.routing != null) {
            GroupList<LevelSource> gl = this.routing.channelStrips;
            for(SignalGroup<LevelSource> sg : gl.groups) {
                for(LevelSource src : sg.signals) {
                    // Only balance is watched; setChannelValues and onRouteChanged write level
                    // before balance, so this listener reads the new level as well.
                    src.balance.addListener(new RouteChangeListener(src, sg));
                }
            }
        }
    }

    /**
     * Copies the active channel's first tap binding onto the first tap binding of the channel at
     * initialIndex + 1, using BlockBinder.copyMeta with 1 and null.
     */
    public static final class ChannelValueListener implements Callback {
        public final ProcessorModule channel;
        public final MixerBase<?> context;

        public ChannelValueListener(ProcessorModule ch, MixerBase<?> owner) {
            this.channel = ch;
            this.context = owner;
        }

        @Override
        public final void onValueChanged(Object prev, Object curr) {
            Integer i = (Integer)prev;
            if (curr != null && this.channel.channelState.active) {
                Binding hb = getFirstNode(this.channel);
                // initialIndex + 1 must be a valid index into the owner's channels, and that
                // channel must also have a tap.
                Binding hb1 = getFirstNode(this.context.channels[this.channel.channelState.initialIndex + 1]);
                BlockBinder.copyMeta(hb, hb1, 1, null);
            }
        }
    }

    /**
     * Turns one strip's level and balance into a dispatch key, tagged with the strip's group and
     * source index.
     */
    public final class RouteChangeListener implements Callback {
        public final LevelSource strip;
        public final SignalGroup<LevelSource> group;

        public RouteChangeListener(LevelSource strip, SignalGroup group) {
            this.strip = strip;
            this.group = group;
        }

        @Override
        public final void onValueChanged(Object prev, Object curr) {
            int sceneCode;
            int address;
            Integer prevValue = (Integer)prev;
            if (curr != null) {
                LevelSource source = this.strip;
                int level = source.level.get().intValue();
                int balance = source.balance.get().intValue();
                // A set top bit marks a source stored one lower
                if (SettingsCodec.testBit(balance, 31)) {
                    balance = SettingsCodec.clearBit(balance, 31);
                    // Example: hi 16 from the console was stored as level 15 with balance
                    // 0x80000003, and here it becomes level 16 with balance 3 again.
                    level++;
                }

                // Example: group 28 and source index 5 give (28 << 8) | 5 = 7173, the same packing
                // the parameter listeners decode.
                int groupIdPacked = (this.group.index & 255) << 8;
                address = groupIdPacked | source.index & 255;

                // A level of 0 is sent as code/0/0/address under the scene limit code, whatever
                // the balance.
                if(level == 0) {
                    sceneCode = SignalSourceMultiplexer.this.console.getSceneLimitCode();
                    KeyDto dto = new KeyDto();
                    dto.key = sceneCode + "/0/0/" + address;
                    SignalSourceMultiplexer.this.messenger.dispatch(dto, "dsp");
                } else {
                    sceneCode = SignalSourceMultiplexer.this.console.getSceneOffset();
                    KeyDto dto = new KeyDto();
                    // The key reads code/balance/level/address, with balance ahead of level.
                    dto.key = sceneCode + "/" + balance + "/" + level + "/" + address;
                    SignalSourceMultiplexer.this.messenger.dispatch(dto, "dsp");
                }
            }
        }
    }
}
