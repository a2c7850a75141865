/*
 * Produces small console objects from one class, with the behaviour chosen by the int passed to
 * the constructor. It acts as a filter, mapper, combiner, label source and effect factory, and the
 * mapping in get is what switches on that int. Static helpers search a ConsoleRouting. They find
 * the signal slot whose group starts at a given value, build routing entries and frames from
 * level-group ids, list the groups whose signals are bound to an insert effect, format channel
 * keys, and push a tag into a binding's targets through the routing's default pair.
 */
package blob.busview;

import blob.dynamics10.CompressorPeak;
import blob.dynamics10.DeEsser;
import blob.dynamics10.DynamicsPlugin;
import blob.dynamics10.GateExpander;
import blob.dynamics10.GateModule;
import blob.dynamics2.InsertEffect;
import blob.effects4.FullFx;
import blob.effects4.FxBank;
import blob.effects4.FxProcessor;
import blob.menu3.MenuEntry;
import blob.menu3.ToggleWidget;
import blob.session12.MixerSessionBase;
import blob.digico.ChannelNameFormatter;
import blob.observable.FilteredList;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.param.curve.HasLabel;
import blob.param4.Parameter2;
import blob.routing13.Binding;
import blob.routing13.GroupList;
import blob.routing13.LevelSource;
import blob.routing13.ConsoleRouting;
import blob.routing13.SignalGroup;
import blob.routing13.Match;
import blob.routing13.RoutingView;
import blob.routing13.SignalSource;
import blob.routing13.ConnectorType;
import blob.screen.ActivityNavigator;
import blob.strings.StringDecoder;
import blob.css.Stylesheet;
import blob.messages4.SysexMessage;
import blob.util2.StringUtils;
import blob.util2.Supplier;

import org.dranevik.mixingstation.core.data.console.player.IPlayerFile;

import java.util.ArrayList;

@SuppressWarnings("rawtypes")
public final class BusViewCoordinator
        implements FilteredList.Filter, Supplier.Mapper, HasLabel,
        Supplier.Combiner, FxBank.FxBankFactory {

    /**
     * The int is stored unchanged and only get reads it.
     */
    public BusViewCoordinator(int type) {
        this.kind = type;
    }

    private final int kind;

    @Override
    public Object get(Object input) {

        // Kinds 2, 4 and 5 have their own branch and every other value falls to the default
        // branch.
        return switch (kind) {
            
            // Builds a SysexMessage from two fixed bytes, so each call yields an equal message
            // whatever the input.
            case 2 -> {
                Byte color = (Byte) input;
                yield new SysexMessage( (byte) 4, (byte)39);
            }

            // Kinds 4, 5 and the default wrap the input, which must be a DynamicsPlugin or the
            // cast throws ClassCastException.
            case 4 -> new DeEsser((DynamicsPlugin) input);

            case 5 -> new CompressorPeak((DynamicsPlugin) input, 0);

            // Kinds 0, 1, 3 and any value above 5 all produce a GateExpander.
            default ->  new GateExpander((DynamicsPlugin)input);
        };
    }

    @Override
    public boolean matches(Object o) {
        // Keeps only player files whose name is neither null nor empty; any other object type
        // fails the cast.
        String sceneName = ((IPlayerFile.WrappedPlayerFile)o).getName();
        return !StringUtils.isNullOrEmpty(sceneName);
    }

    @Override
    public Object combine(Object context, Object item) {
        ActivityNavigator appCtrl = (ActivityNavigator) context;
        Stylesheet.Rule rule = (Stylesheet.Rule)item;
        
        // Each call builds a fresh toggle item, so no widget is shared between rules.
        ToggleWidget appToggle = new ToggleWidget(appCtrl, new MenuEntry("Item"), "popup menu-item");
        
        // Only a rule carrying the "enabled" selector starts in the on state: currentLabel is
        // switched to onLabel and its block is applied.
        if (rule.hasSelector("enabled")) {
            appToggle.applyLabel((appToggle.currentLabel = appToggle.onLabel).block);
        }
        
        return appToggle;
    }

    @Override
    public Parameter2 getLabel() {
        return new SteppedSlider("Ratio", Option.fromLabels(GateModule.holdChoices));
    }

    /**
     * Walks groups and then signals in the order collectSlots returns them, and returns the first
     * slot whose group reference starts at ruleFlags. It returns null when no slot matches or
     * every slot has a null groupRef.
     */
    public static Match findPlayerSlot(ConsoleRouting view, InsertEffect params, int ruleFlags)
    {
        for (Object group : view.collectSlots(params).groups)
        {
            SignalGroup row = (SignalGroup) group;
            for (Object item : row.signals)
            {   SignalSource slot = (LevelSource) item;
                if (slot.groupRef != null && slot.groupRef.start == ruleFlags)
                    return new Match(row, slot);
            }
        }

        return null;
    }

    /**
     * The entry takes the name and id of the group found for bindingFlags.
     */
    public static RoutingView.Entry createSlotItem(ConsoleRouting s, int bindingFlags, int row, ConnectorType type) {
        // The id is looked up among the level groups, and the entry takes that group's name and
        // groupId together with the caller's row and connector type.
        var r = s.levelGroups().findGroupById(bindingFlags);

        return new RoutingView.Entry(r.name, row, type, r.groupId);
    }

    public static RoutingView buildSlotFrame(ConsoleRouting lookup, RoutingView.Entry ctx) {
        // ctx.ordinal is used both as the group id for this lookup and as the index passed to
        // groupsAt.
        SignalGroup group = lookup.levelGroups().findGroupById(ctx.ordinal);
        // An unknown id yields null rather than an empty frame.
        if (group == null)
            return null;

        // The views list starts empty and is only pre-sized to the group's signal count.
        ArrayList views = new ArrayList<>(group.signals.size());
        GroupList groups = lookup.groupsAt(ctx.ordinal);
        return new RoutingView(groups, views, group);
    }

    /** Returns a "None" entry followed by every active group that contains a signal bound to the given effect. */
    public static GroupList collectNoneAndActive(ConsoleRouting view, InsertEffect params) {
        // The "None" group is always first, so the result is never empty even when no group
        // matches.
        var bHead = new GroupList<LevelSource>();
        var pair = view.defaultPair();
        var none0 = new SignalGroup("None", pair.first, null);
        var slot0 = LevelSource.createWithValues(pair.second, 0, 0, "None");
        // The single "None" slot sits at values 0, 0 and is marked with copyFlag.
        slot0.copyFlag = true;
        none0.signals.add(slot0);
        bHead.addGroup(none0);

        
        for (var r : view.levelGroups().groups) {
            // Hidden groups are never listed.
            if (r.hidden)
                continue;
            boolean selected = false;

            for (Object entry : view.groupsAt(r.index).groups) {
                SignalGroup contacts = (SignalGroup) entry;
                for (Object item : contacts.signals) {
                    SignalSource slot = (SignalSource) item;
                    // This is a reference comparison, so an equal but distinct effect object does
                    // not count.
                    if (slot.slotValue != null && slot.slotValue.first == params) {
                        selected = true;
                        break;
                    }
                }
                // The flag ends both loops at the first hit.
                if (selected)
                    break;

            }
            if (selected)
                bHead.addGroup(r);
        }
        return bHead;
    }

    /**
     * The builder is appended to rather than cleared, so the returned string includes any text it
     * already held, followed by the base name and the decoded key.
     */
    public static String appendFormattedKey(ChannelNameFormatter formatter, StringBuilder out, long key) {
        out.append(formatter.getBaseName());

        out.append(StringDecoder.decode(key));
        return out.toString();
    }

    /**
     * appendFormattedKey under the name that ChannelNameFormatter calls.
     */
    public static String prefixed(ChannelNameFormatter formatter, StringBuilder out, long key) {
        return appendFormattedKey(formatter, out, key);
    }

    /**
     * The default pair's first value goes to the primary target and its second to the secondary
     * target, each with the same tag.
     */
    public static void applyValueToTargets(ConsoleRouting state, Binding binding, Object tag) {
        var output = state.defaultPair();

        // The primary target is optional, but the secondary target is always set.
        if (binding.primaryTarget() != null) {
            binding.primaryTarget().set( output.first, tag);
        }

        binding.secondaryTarget().set( output.second, tag);
    }

    @Override
    public FxProcessor create(FxBank apply, int channelIndex, MixerSessionBase mixer) {
        return new FullFx(apply, channelIndex, mixer);
    }
}
