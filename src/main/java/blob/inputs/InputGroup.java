/*
 * Holds the user-routing preferences of one input channel under a key prefix: optional tap point
 * and L/R choices, a group choice and an input source resource, each registered with the scheduler
 * registry and bound on the node. As a Binding, it reports the group choice as its first slot and
 * the input selector as its second, takes its range from ParamFactory and its label from the
 * channel's resolved label.
 */
package blob.inputs;

import blob.param.curve.HasLabel;
import blob.channel.ParamFactory;
import blob.bindings3.IndexedChoice;
import blob.dispatch2.Registry;
import blob.dynamics2.ParamKeys;
import blob.remote2.ListenerAdapter;
import blob.model.DataModelNode;
import blob.model.TypedKey;
import blob.routing13.Binding;
import blob.routing13.GroupList;
import blob.routing13.IndexPair;
import blob.routing13.SignalSource;
import blob.session12.MixerSessionBase;
import blob.param4.Parameter2;
import blob.binding7.Slot;

public final class InputGroup extends DataModelNode implements Binding {
    public final InputChannel channel;
    public final GroupList<SignalSource> channelList;
    public final IndexedChoice groupSelector;
    public final Slot<Integer> inputSelector;
    public static final TypedKey<Integer> lrModeKey = TypedKey.intKey("lrMode");

    public InputGroup(MixerSessionBase mixer, String prefix, InputChannel channel, GroupList<SignalSource> channelList, String[] groupNames, boolean includeLr) {
        this.channelList = channelList;
        this.channel = channel;
        Registry registry = mixer.scheduler;

        // Only with includeLr are the tap choice (PRE or POST, default PRE) and the L/R choice (L,
        // R or L+R, default L) created, each using a curve from the mixer's routing.
        if (includeLr) {
            Slot<String> tapPref = mixer.dataSource.stringPref(
                    prefix.concat(".user.tap"), "PRE");
            registry.put(tapPref);
            IndexedChoice tapSlot = new IndexedChoice(tapPref,
                    new String[] { "PRE", "POST" },
                    mixer.routing.getCurve("usrTap"));
            this.bindTyped(ParamKeys.SourceKeys.TAP, tapSlot);

            Slot<String> lrPref = mixer.dataSource.stringPref(prefix.concat(".user.lr"), "L");
            registry.put(lrPref);
            IndexedChoice lrSlot = new IndexedChoice(lrPref,
                    new String[] { "L", "R", "L+R" },
                    mixer.routing.getCurve("usrLrMode"));
            this.bindTyped(lrModeKey, lrSlot);
        }

        {
            Slot<String> param = mixer.dataSource.stringPref(
                    prefix.concat(".user.grp"),
                    "OFF");
            registry.put(param);
            // The group choice has no curve, and its names come from the caller; the stored
            // default is "OFF".
            this.groupSelector = new IndexedChoice(param, groupNames, (HasLabel) null);
            // Both the group and source bindings are locked.
            bindValue(ParamKeys.GroupKeys.GROUP.name, this.groupSelector).setLocked();
        }

        this.inputSelector = mixer.dataSource.resourcePref(0,  prefix.concat(".user.in"));
        registry.put(this.inputSelector);
        bindValue(ParamKeys.GroupKeys.SRC.name, this.inputSelector).setLocked();
    }

    @Override
    public final IndexPair range() {
        return ParamFactory.toRange(this);
    }

    @Override
    public final Slot<Integer> firstSlot() {
        // The group choice is itself a Slot of Integer, so it can be returned as the first slot
        // directly.
        return this.groupSelector;
    }

    @Override
    public final Slot<Integer> secondSlot() {
        return this.inputSelector;
    }

    @Override
    public final String label() {
        // The label follows the channel's resolved label rather than a label stored here.
        return this.channel.resolveLabel().get();
    }
}
