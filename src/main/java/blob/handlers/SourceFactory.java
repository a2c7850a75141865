/*
 * Bundles many callbacks in one class, much like the handlers' ParamFactory. kind selects the
 * result in the no-argument get, get(Object), map, accept(String, TreeNode) and getLabel. The
 * other interface methods do not read it. Unmatched kinds fall to each method's default branch.
 * Static helpers build mixer lists, amp parameters, widgets and keyed strings, and throw errors.
 */
package blob.handlers;

import blob.effects6.RackAmp;
import blob.equalizer7.EqualizerBase;
import blob.mixersetup.MixConfigScreen;
import blob.mixer20.Bus;
import blob.fader2.ChannelView;
import blob.console5.ByteArrayCodec;
import blob.dynamics2.MuteGroups;
import blob.dynamics2.ParamKeys;
import com.badlogic.gdx.utils.Array;
import blob.strings.StringDecoder;
import blob.mixer27.ChannelGroup;
import blob.mixer27.DeviceRack;
import blob.devson.DevsonException;
import blob.routing21.Dispatcher;
import blob.routing21.Route;
import blob.effects.quad.EffectBase;
import blob.mixer9.Element;
import blob.labels2.ItemLabels;
import blob.widgets.WidgetFactory;
import blob.bindings3.FieldFactory;
import blob.util2.Action;
import blob.util2.Supplier;
import blob.routing6.LocalIoRouting;
import blob.listing.Item;
import blob.listing.ItemFilter;
import blob.textlabel.BoundLabel;
import blob.listeners.IntListener;
import blob.digico.MeterManager;
import blob.proxy.ModulationBank;
import blob.paramtext.ParamNamer;
import blob.screen.ActivityNavigator;
import blob.model.ListNode;
import blob.d5.Holder;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.console8.FilteredPage;
import blob.e4.Pair2;
import blob.param.curve.HasLabel;
import blob.param4.Parameter2;
import blob.module.ProcessorModule;
import blob.module.SettingFilter;
import blob.stages.SendProcessor;
import blob.presets11.ParameterRestorer;
import blob.send.ChannelSend;
import blob.routing13.SignalSource;
import blob.routing13.SourceBuilder;
import blob.nodes2.ConfigurableStage;
import blob.nodes2.NullNode;
import blob.socket.DeviceStrings;
import blob.strips4.ChannelStrip;
import blob.messages4.SysexMessage;
import blob.tree.TreeNode;
import blob.ui3.Widget;
import blob.presetgrid.PagedSectionView;
import blob.widgets.WidgetContext;

import java.util.ArrayList;

import org.dranevik.mixingstation.core.data.console.impl.allenheath.gld.network.ahnet.AhnetBoxConfig;

/** Shared implementation of several callbacks; {@code kind} selects the behaviour of each one. */
public final class SourceFactory implements SourceBuilder.IndexMapper, PagedSectionView.ItemFactory, ItemFilter, MeterManager.MeterMapper, Action.TriConsumer, Supplier.Mapper, HasLabel, SourceBuilder.SourceHandler, IntListener, SettingFilter, Supplier {
    /**
     * Set by a constructor. The cases matched are: 10 and 18 in get(); 9, 12, 13, 15, 16 and 23 in
     * get(Object); 0 in map; 28 in accept; and 14 in getLabel.
     */
    public final int kind;

    public SourceFactory(int kind) {
        super();
        this.kind = kind;
    }

    /**
     * The routing argument is not stored. Kind 11 matches no case in any switch, so this instance
     * always takes the default branches.
     */
    public SourceFactory(LocalIoRouting routing) {
        super();

        this.kind = 11;
    }

    @Override
    public final Object get() {
        // Kind 10 yields an Array and kind 18 a NullNode; all other kinds yield
        // ConfigurableStage(0).
        switch(this.kind) {
            case 10: {
                return new Array<>();
            }
            case 18: {
                return new NullNode();
            }
        }

        return new ConfigurableStage(0);
    }

    @Override
    public final void accept(AhnetBoxConfig config, EffectBase effect, MixConfigScreen.Strip strip) {
        // The return options are built last, after offset and channelCount are assigned.
        strip.offset = 1;
        strip.channelCount = effect.getFxCount();
        strip.outputGroup.configure(config.paflCount, strip.buildReturnOptions());
    }

    @Override
    public final boolean accepts(int code, Object item) {
        // Item and holder casts throw ClassCastException on other types; true only when the codes
        // are equal.
        return ((Holder)((Item)item).value).code == code;
    }

    @Override
    public final Widget createView(ActivityNavigator navigator, blob.presetgrid.Item item) {
        // The bound source is the second element of the pair held in the item's value.
        SignalSource source = (SignalSource)((Pair2)item.value).second;
        BoundLabel label = new BoundLabel(navigator, item.text);
        label.bindSource(source);
        return label;
    }

    @Override
    public final ChannelSend mapChannel(ProcessorModule module) {
        // Returns the module's send bus for every kind.
        return module.sendBus;
    }

    @Override
    public final Object get(Object value) {
        switch(this.kind) {
            case 9: {
                return ((MuteGroups)value).muteSlots;
            }
            case 12: {
                return new blob.qu.DynamicsPage.ChannelSection(((ActivityNavigator)value));
            }
            case 13: {
                EqualizerBase dynamics = ((ProcessorModule)value).dynamics;
                // A module without dynamics yields the shared default scale.
                return dynamics == null ? ModulationBank.DEFAULT_SCALE : dynamics.state;
            }
            case 15: {
                // Passes "gate" as both string arguments.
                return new SendProcessor(((ParameterRestorer)value), "gate", "gate");
            }
            case 16: {
                return new FilteredPage(((ParameterRestorer)value), new String[]{"headamp"}, 21);
            }
            case 23: {
                // Kind 23 ignores the value.
                return new SysexMessage((byte)30, (byte)33);
            }
        }

        // Unlisted kinds, kind 11 included, require a ChannelStrip.
        return new ParamNamer(((ChannelStrip)value));
    }

    @Override
    public final boolean accept(String key, TreeNode node) {
        boolean matches;
        switch(this.kind) {
            case 28: {
                matches = key.startsWith("headamp.");
                break;
            }
            default: {
                matches = key.equals(ByteArrayCodec.join(ParamKeys.MIX, ParamKeys.LEVEL));
                break;
            }
        }

        return !matches;
    }

    /**
     * Sums the channel of each route for the bus, then scales and shifts the total once. Channels
     * 1, 2 and 3 with factor 2 and base 5 give 6*2 + 5 = 17. An empty list returns base.
     */
    public static int sumWeighted(Dispatcher dispatcher, Bus bus, int factor, int base) {
        ArrayList routes = dispatcher.getRouteList(bus);
        int size = routes.size();
        int sum = 0;
        int index = 0;
        while(index < size) {
            Object route = routes.get(index);
            index++;
            // Each element must be a Route, or the cast fails.
            sum += ((Route)route).channel;
        }

        return sum * factor + base;
    }

    @Override
    public final int map(SourceBuilder.SourceContext context) {
        switch(this.kind) {
            case 0: {
                return RoutingTargets.mixIndex(context);
            }
        }

        // Uses OR, not addition, e.g. index 2 gives 13354. Bits already set in 13322 absorb
        // overlapping shifted bits.
        return context.index << 4 | 13322;
    }

    @Override
    public final void apply(SignalSource source, SourceBuilder.SourceContext context) {
    }

    @Override
    public final void onIntChanged(int index) {
    }

    @Override
    public final Parameter2 getLabel() {
        switch(this.kind) {
            case 14: {
                // Peak is value 0 and RMS is value 1.
                Option[] options = new Option[]{new Option("Peak", 0, 0), new Option("RMS", 1, 1)};
                return new SteppedSlider("Mode", options);
            }
        }

        // Every kind other than 14 gets the four clock choices, valued 0 to 3.
        Option[] clockOptions = new Option[]{new Option("Int", 0, 0), new Option("AES50 A", 1, 1), new Option("AES50 B", 2, 2), new Option("Exp. Card", 3, 3)};
        return new SteppedSlider("Clocksource", clockOptions);
    }

    public static void addMixers(DeviceRack rack, ChannelGroup[] groups) {
        // The list is filled with every group, in array order, before it is attached to the rack.
        // An empty array still attaches an empty "mixers" list.
        ListNode list = new ListNode();
        list.getModel().key = "mixers";

        int count = groups.length;
        int i = 0;
        while(i < count) {
            list.addContainerChild(groups[i], false);
            ++i;
        }

        rack.addContainerChild(list, false);
    }

    public static RackAmp.RackAmpParam newLabel(String name, FieldFactory factory) {
        // The factory argument is not read; only the name reaches the parameter.
        RackAmp.RackAmpParam param = new RackAmp.RackAmpParam(name, "");
        return param;
    }

    /** The name the amp effects create their knob parameters by; see newLabel. */
    public static RackAmp.RackAmpParam createKnob(String name, FieldFactory factory) {
        return newLabel(name, factory);
    }

    public static Element buildSource(ItemLabels item, WidgetContext context) {
        // A new factory is made for each call and used once.
        return new WidgetFactory.WidgetFactoryImpl(item, context).create();
    }

    /**
     * Appends the mode text before the decoded value. The return includes anything already in the
     * builder.
     */
    public static String appendTimestamp(DeviceStrings strings, StringBuilder builder, long value) {
        builder.append(strings.getModeText());
        builder.append(StringDecoder.decode(value));
        return builder.toString();
    }

    /** The name the key builders call {@link #appendTimestamp} by. */
    public static String buildKey(DeviceStrings strings, StringBuilder builder, long value) {
        return appendTimestamp(strings, builder, value);
    }

    /**
     * Returns the builder rather than a String, so callers can keep appending.
     */
    public static StringBuilder concatStrings(String s1, String s2, String s3) {
        StringBuilder sb = new StringBuilder(s1);
        sb.append(s2);
        sb.append(s3);
        return sb;
    }

    public static void throwError(Object first, Object second) throws DevsonException {
        // String concatenation turns both arguments into text, with null shown as "null"; this
        // method never returns normally.
        throw new DevsonException("" + first + second);
    }

    public static void throwIndexError(String message) {
        // Always throws, whatever the message.
        throw new IndexOutOfBoundsException(message);
    }
}
