/*
 * Models an insert point on a channel. attachNode installs a hidden, locked LevelSource as the
 * child "rtn" and listens to its balance slot. On each change, SlotListener looks up the channel's
 * signal-source table and rebuilds or removes the "fx" child, which names the chosen effect and
 * slot. getSlotRef reads that child back, and findLinkedInserts scans the host's other channels
 * for inserts that resolve to the same effect span or the same index pair. Both the listener and
 * findLinkedInserts dereference insertNode, so attachNode must have run on every insert involved.
 */
package blob.dynamics2;

import blob.channel.ParamFactory;
import blob.binding.Effect;
import blob.binding.EffectRack;
import blob.filter3.ForwardingListener;
import blob.pref.ValueHolder;
import blob.dynamics2.ParamKeys;
import blob.tree.TreeNode;
import blob.mixsession.MixerBase;
import blob.model.Binder2;
import blob.model.DataModelNode;
import blob.model.Node2;
import blob.model.ScopedNode;
import blob.model.TypedKey;
import blob.module.ProcessorModule;
import blob.propertytree.ExportedProperty;
import blob.routing13.GroupList;
import blob.routing13.IndexPair;
import blob.routing13.LevelSource;
import blob.routing13.Binding;
import blob.routing13.SignalSource;
import blob.routing13.Match;
import blob.binding7.Callback;
import blob.binding7.Slot;

import java.util.ArrayList;

public abstract class InsertEffect extends DataModelNode {

    /**
     * Effect and slot index as read back from the "fx" child by getSlotRef.
     */
    public static final class SlotRef {
        public final Effect<?> processor;
        public final int slotIndex;

        public SlotRef(Effect<?> processor, int slotIndex) {
            this.processor = processor;
            this.slotIndex = slotIndex;
        }
    }

    public static final class MatchPair {
        public final Match<LevelSource> level;
        public final Match<SignalSource> signal;

        public MatchPair(Match<LevelSource> level, Match<SignalSource> signal) {
            this.level = level;
            this.signal = signal;
        }
    }

    /**
     * One linked insert found by findLinkedInserts, together with the channel that owns it.
     */
    public static final class Route {
        public final ProcessorModule channel;
        public final InsertEffect insert;

        public Route(ProcessorModule channel, InsertEffect insert) {
            this.channel = channel;
            this.insert = insert;
        }
    }

    /**
     * Set by attachNode. findLinkedInserts and SlotListener read it without a null check.
     */
    public LevelSource insertNode;
    public final ProcessorModule channel;
    public final MixerBase<?> host;

    /**
     * Reads the "fx" child built by SlotListener. The rack entry is unwrapped from its ScopedNode
     * and, if it is an Effect, paired with the "slot" value. Returns null when there is no "fx"
     * child or the entry is not an Effect.
     */
    public final SlotRef getSlotRef() {
        Node2 fx = getChild("fx");
        if (fx != null) {
            Node2 effectNode = fx.getChild(ParamKeys.InsertKeys.RACK.name);
            if (effectNode instanceof ScopedNode) {
                effectNode = ((ScopedNode) effectNode).delegate;
            }
            if (effectNode instanceof Effect) {
                Effect effect = (Effect) effectNode;
                Slot slot = fx.bindByName("slot");
                // The slot value is cast to Integer; a null value would fail on unboxing.
                return new SlotRef(effect, (Integer) slot.get());
            }
        }
        return null;
    }

    public final ArrayList<Route> findLinkedInserts(IndexPair range)
    {
        // range.second is passed as the index and range.first as the group, the same order
        // SlotListener uses with balance and level.
        Match<SignalSource>
                signalSpanMatch
                = getSlotTable().findAtInGroup
                (range.second, range.first);

        if(signalSpanMatch == null)
        {
            return new ArrayList<>();
        }

        SignalSource t = signalSpanMatch.item;

        // The "None" source (copyFlag) links to nothing.
        if(t.copyFlag) {
            return new ArrayList<>();
        }

        ArrayList<Route> spanMatches = new ArrayList<>();

        ArrayList<SignalSource.Span> spans = new ArrayList<>();

        // Collects the spans to match: this source's own span and, for a stereo pair, the right
        // side's span. With no own span the list stays empty, so other inserts that have a span
        // never match.
        SignalSource.Span ownSpan = t.groupRef;
        if (ownSpan != null) {
            spans.add(ownSpan);

            if (t instanceof SignalSource.StereoPair) {
                SignalSource.Span right =
                        ((SignalSource.StereoPair) t).right.groupRef;
                if (right != null) {
                    spans.add(right);
                }
            }
        }

        for(ProcessorModule otherTrack : host.channels)
        {
            for (InsertEffect otherNode : otherTrack.inserts)
            {
                if (otherNode == this) {
                    continue;
                }

                // Each other insert's range comes from its own insertNode, so every insert on the
                // host must have been attached.
                IndexPair otherNodeRange = ParamFactory.toRange(otherNode.insertNode);

                Match<SignalSource> otherTable =
                otherNode.getSlotTable()
                .findAtInGroup(otherNodeRange.second, otherNodeRange.first);

                if (otherTable != null) {
                    SignalSource otherSource = otherTable.item;

                    // routed through an effect slot: match by processor and slot
                    if (otherSource.groupRef != null)
                    {
                        // Two spans match when their starts are equal and either end is negative
                        // or both ends are equal; for example, start 3 end -1 matches start 3 end
                        // 5. A route is added once per matching span, so one insert can appear
                        // twice.
                        for (SignalSource.Span span : spans)
                        {
                            SignalSource.Span otherSpan = otherSource.groupRef;
                            if (otherSpan.start == span.start && (
                                    (otherSpan.end < 0 || span.end < 0)
                                            ||
                                            otherSpan.end == span.end
                            )
                            ) {
                                spanMatches.add(new Route(otherTrack, otherNode));
                            }
                        }
                        // An insert whose source has a span is judged only by spans, never by the
                        // index checks below.
                        continue;
                    }
                }

                // Without a span, an insert matches on the exact same index pair. For a stereo
                // pair it also matches on the right side's index with the same group.
                if (otherNodeRange.second == range.second && otherNodeRange.first == range.first) {
                    spanMatches.add(new Route(otherTrack, otherNode));
                }

                if (t instanceof SignalSource.StereoPair) {
                    int otherRight = ((SignalSource.StereoPair) t).right.index;

                    if (
                            otherNodeRange.second == otherRight && otherNodeRange.first == range.first
                    ) spanMatches.add(new Route(otherTrack, otherNode));
                }
            }
        }
        return spanMatches;
    }

    public GroupList<SignalSource> getSlotTable()
    {
        return host.createBridge().channelGroupsOf(channel);
    }

    public Binding[] getChildSlots() {
        return new Binding[0];
    }

    public InsertEffect(
            ProcessorModule channel,
            MixerBase<?> host
    ) {
        this.channel = channel;
        this.host = host;

        getInfo().name = "Insert";
    }

    /**
     * The node is hidden, locked and collapsed before being added. A SlotListener on its balance
     * slot then rebuilds "fx" whenever that slot changes, and each call adds another listener.
     */
    public final void attachNode(final LevelSource filter)
    {
        this.insertNode = filter;

        TreeNode info = filter.getInfo();
        info.key = "rtn";
        info.category = 17;
        info.flags = 35;
        info.setHidden();
        info.setLocked();
        info.setExpanded(false);

        addContainerChild(filter, false);

        filter.balance.addListener(new SlotListener(this, host));
    }

    @ExportedProperty(chKey="ins.on")
    public Slot<Boolean> enabled;
    public final void setEnabled(Slot<Boolean> enabled) {
        this.enabled = enabled;
        bindTyped(ParamKeys.ON, enabled);
    }

    public abstract void onUpdate(Object value);

/**
 * Keeps the "fx" child in step with the insert's balance and level, and holds at most one live
 * ForwardingListener, detaching the old one before a replacement is attached.
 */
public static final class SlotListener
        implements Callback<Integer>,
        Binder2
{
    public ForwardingListener listener;

    public final InsertEffect insert;

    public final MixerBase<?> context;

    public SlotListener(
            InsertEffect insert,
            MixerBase context
    ) {
        this.insert = insert;
        this.context = context;
    }

    /**
     * Any bind call triggers a full recompute; its arguments are not used.
     */
    @Override
    public final void bind(Node2 node2, String str, Object obj) {
        updateSlot(null, null);
    }

    public final void updateSlot(Integer slot, Object data1) { onValueChanged(slot, data1); }
    /**
     * Ignores its arguments and rereads balance as the index and level as the group from the
     * insert node. With no level slot, the first entry at that index is used.
     */
    @Override
    public final void onValueChanged(Integer slot, Object data1)
    {
        final LevelSource insertNode =
                insert.insertNode;

        final GroupList<SignalSource> slotTable =
                insert.getSlotTable();

        int index = insertNode.balance.get().intValue();
        Slot<Integer> level = insertNode.level;

        final Match<SignalSource> signalSpanMatch;
        if (level != null) {
            signalSpanMatch = slotTable.findAtInGroup(index, level.get().intValue());
        } else {
            signalSpanMatch = slotTable.findFirstAt(index);
        }

        // Either no source at this index or, below, a source with no span: stop forwarding and
        // drop "fx".
        if(signalSpanMatch == null) {
            if(listener != null) {
                listener.detach();
            }

            insert.removeChild(
                    "fx",
                    true
            );

            return;
        }

        final SignalSource.Span validSpan = signalSpanMatch.item.groupRef;

        if(validSpan == null) {
            if(listener != null) {
                listener.detach();
            }
            insert.removeChild("fx", true);
            return;
        }

        // prev comes from the listener's context rack and selected from the insert's host rack,
        // both at the span start; attachNode passes the same host for both.
        Effect prev = (Effect) context.effects.effects.get(validSpan.start);
        int maxSlots
                = prev.getCount()
                ;

        // A negative span end maps to slot 0; for example, end -1 gives 0 and end 4 gives 4.
        int slot1 = Math.max(0, validSpan.end);

        EffectRack effectRack = insert.host.effects;
        Effect selected = (Effect) effectRack.effects.get(validSpan.start);

        DataModelNode selection2 =
            insert.findContainer("fx");
        Slot slotValue
                = selection2.bindByName("slot");
        TypedKey rackKey = ParamKeys.InsertKeys.RACK;
        ScopedNode rackNode = (ScopedNode)selection2.getTypedContainer(rackKey);
        // nothing to do when the same effect and slot are already shown
        if (rackNode != null && rackNode.delegate == selected && slotValue != null && ((Integer) slotValue.get()).intValue() == slot1) {
            return;
        }

        // The old forwarder is detached before a new one is attached at prev's path, so only the
        // newest stays active.
        if(listener != null) {
            listener.detach();
        }

        listener = new ForwardingListener(this, prev.getPath());

        listener.attach(effectRack);

        // A fresh "fx" container holds the effect, wrapped in a ScopedNode under RACK, plus a
        // hidden, pinned "slot" value; this is the shape getSlotRef reads back.
        DataModelNode container = new DataModelNode();
        container.getInfo().key = "fx";
        container.addNamed(new ScopedNode<>(selected), rackKey);

        Integer slotBoxed = slot1;
        TreeNode slotInfo =
                container
                    .bindValue("slot",
                new ValueHolder<>(slotBoxed));

        slotInfo.setVisible(false);
        slotInfo.setPinned();

        insert.addChild
                        (container,
                        true);
    }
}
}
