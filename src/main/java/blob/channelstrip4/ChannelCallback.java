/*
 * Implements a listener whose behavior is picked by kind. Kind 0 reads owner as a ChannelStrip and
 * argument as a GroupList, then refreshes the strip's secondary label, meter visibility and color
 * from the group entry that matches the route's balance and level. Every other kind reads owner as
 * a PairSwitch and argument as a Slot, and passes float changes on to shiftSource. The casts run
 * at call time, so a kind paired with the wrong owner or argument types fails with
 * ClassCastException on the first change, not at construction.
 */
package blob.channelstrip4;

import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.routing13.GroupList;
import blob.routing13.Match;
import blob.routing13.LevelSource;
import blob.routing13.SignalSource;
import blob.grouping.PairSwitch;
import blob.textlabel.TextLabel;
import blob.ui3.Widget;
import blob.pref.DefaultingValue;
import blob.pref.ValueHolder;

public final class ChannelCallback implements Callback {
    public final int kind;
    public final Object owner;
    public final Object argument;

    public ChannelCallback(int kind, Object owner, Object argument) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final void onValueChanged(Object value, Object sender) {
        switch (kind) {
            case 0:
                // Rebinds the strip's label and meter to the group selected by the route's balance
                ChannelStrip strip = (ChannelStrip) owner;
                Widget widget = strip.meter;
                TextLabel label = strip.label;
                GroupList groups = (GroupList) argument;
                Integer index = (Integer) value;
                LevelSource route = strip.route;
                // The lookup reads route.balance and route.level directly instead of the passed
                // value, so it sees both slots as they are at call time.
                Match match = groups.findAt(route.balance, route.level);
                // The old index subscription is dropped first, so a new source without a color
                // slot leaves the strip unbound instead of still following the previous source.
                Slot<Integer> oldSlot = strip.indexBinding;
                if (oldSlot != null) {
                    oldSlot.removeListener(strip.indexListener);
                    strip.indexBinding = null;
                }
                label.getRoot();
                // No match, and a match whose source has copyFlag set, end the same way: meter
                // hidden, label reads None, color cleared.
                if (match == null) {
                    widget.visible = false;
                    label.setText("None");
                    strip.clearColor();
                } else {
                    SignalSource source = match.source;
                    if (source.copyFlag) {
                        widget.visible = false;
                        label.setText("None");
                        strip.clearColor();
                    } else {
                        Slot<Integer> colorSlot = source.resolveColor();
                        if (colorSlot != null) {
                            strip.bindIndex(colorSlot);
                        }
                        label.visible = true;
                        widget.visible = true;
                        // Without a resolved name the label gets fixed text built from the group
                        // name; otherwise it follows the source's label slot with getLabel() as
                        // fallback, or a constant holder when there is no slot.
                        if (source.resolveName() == null) {
                            label.setText(SignalSource.describeWithGroupName(match.groupName, source));
                        } else {
                            Slot labelSlot = source.resolveLabel();
                            label.setTextSource(labelSlot == null ? ValueHolder.createString(source.getLabel()) : new DefaultingValue<>(labelSlot, source.getLabel(), true));
                        }
                    }
                }
                return;
            default:
                // Forwards changes made by another sender
                PairSwitch pairSwitch = (PairSwitch) owner;
                Slot slot = (Slot) argument;
                Float amount = (Float) value;
                // Null senders and changes made by the switch itself are skipped, so the switch
                // does not react to its own updates.
                if (sender != null && sender != pairSwitch) {
                    pairSwitch.shiftSource(amount, pairSwitch.cachedSecond, slot);
                }
        }
    }
}
