/*
 * Keeps the level and balance slots of one LevelSource in step with a group and slot position in
 * source.frame. stepIndex picks the LevelSource from source.group, and ChangeListener hooks
 * stepListener onto its balance. findSelected maps level and balance to a Location. levelIndex and
 * slotIndex mirror that Location for sourceBase. A slotIndex change with a non-null origin is
 * written back through SelectionListener, via a confirmation dialog while armed. levelGroups stays
 * null until refreshItems sets it, and ChangeListener reads it.
 */
package blob.routingnodes;

import blob.f0.Dimens;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.strip5.SoloButton;
import blob.wing.ValueListener;
import blob.layout4.ColumnLayout;
import blob.layout4.DistributedLayout;
import blob.routing13.GroupList;
import blob.routing13.LevelSource;
import blob.routing13.RoutingView;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.routegrid.RoutingBase;
import blob.screen.ActivityNavigator;
import blob.settings.MetricsLoader;
import blob.signal.ConnectedContent;
import blob.signal.SignalSourceBase;
import blob.signal.SignalSourceControl;
import blob.pref.ValueHolder;

import java.util.ArrayList;
import java.util.Iterator;

public final class FollowOutputNode extends BaseNode implements Callback<Integer> {
    public final ValueHolder followEnabled;
    public SignalGroup<LevelSource> levelGroups;
    /**
     * Position of a group in source.frame, not the group's id; changes run onValueChanged.
     */
    public final ValueHolder levelIndex;
    public final SignalSourceControl outputControl;
    public final ValueHolder plusOneEnabled;
    public SignalGroup<SignalSource> selectedGroup;
    /**
     * LevelSource at stepIndex, null until ChangeListener first runs; findSelected and select
     * dereference it.
     */
    public LevelSource selectedLevel;
    /**
     * Set only by onArm; when true, SelectionListener asks for confirmation instead of writing the
     * route.
     */
    public boolean armed;
    public final SignalSourceBase sourceBase = new SignalSourceBase(this.context, true);
    /**
     * Position within selectedGroup's sources, or -1 when the current route lies in another group.
     */
    public final ValueHolder slotIndex;
    public final ValueHolder stepIndex;
    public final SoloButton followButton;
    public final SoloButton plusOneButton;
    /**
     * A single shared instance, so ChangeListener can detach it from the old balance before
     * attaching it to the new one.
     */
    public final PositionListener stepListener;

    @Override
    public final void onMute(boolean muted) {
    }

    @Override
    public final void refreshItems() {
        // outputControl gets a GroupList holding only levelGroups, so its positions match
        // stepIndex, while sourceBase gets the full frame. Notifying stepIndex comes last because
        // ChangeListener, registered on stepIndex, reads levelGroups.
        RoutingView routingSource = this.source;
        this.levelGroups = routingSource.group;
        GroupList groupList = new GroupList();
        groupList.addGroup(this.levelGroups);
        this.outputControl.bindSource(groupList, null, this.stepIndex);
        this.sourceBase.bindSource(routingSource.frame, this.levelIndex, this.slotIndex);
        this.stepIndex.notifyChanged(null);
    }

    @Override
    public final void updateLayout() {
        // A new layout is built on every call, with outputControl and sourceBase at weight 1 each
        // and the button column fixed between them, then fitted to this node's bounds.
        DistributedLayout distributedLayout = new DistributedLayout(1);
        distributedLayout.spacing = Dimens.UNIT * 2.0f;
        distributedLayout.addChild(this.outputControl, 1.0f);
        ColumnLayout column = new ColumnLayout(Dimens.UNIT, 0);
        column.addChild(this.followButton);
        column.addChild(this.plusOneButton);
        column.asLayout();
        float f = Dimens.SMALL;
        distributedLayout.addFixedChild(column, 0.2f, f, f);
        distributedLayout.addChild(this.sourceBase, 1.0f);
        distributedLayout.asLayout();
        distributedLayout.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
    }

    /**
     * A findSelected hit: groupIndex is the group's position in source.frame and slotIndex the
     * source's position within that group.
     */
    public static final class Location {
        public final SignalGroup<SignalSource> group;
        public final int groupIndex;
        public final SignalSource source;
        public final int slotIndex;

        public Location(int index, int sourceIndex, SignalGroup<SignalSource> signalGroup, SignalSource signalSource) {
            this.groupIndex = index;
            this.slotIndex = sourceIndex;
            this.group = signalGroup;
            this.source = signalSource;
        }
    }

    public FollowOutputNode(ActivityNavigator activityNavigator, RoutingView routingSource) {
        super(activityNavigator, routingSource);
        // All three index holders start at 0, with follow mode on and +1 mode off.
        Integer valueOf = 0;
        this.levelIndex = new ValueHolder(valueOf);
        this.slotIndex = new ValueHolder(valueOf);
        this.stepIndex = new ValueHolder(valueOf);
        Boolean bool = Boolean.TRUE;
        this.followEnabled = new ValueHolder(bool);
        this.followButton = new SoloButton(this.context, "Follow Output");
        Boolean bool2 = Boolean.FALSE;
        this.plusOneEnabled = new ValueHolder(bool2);
        this.plusOneButton = new SoloButton(this.context, "+1");
        this.stepListener = new PositionListener();
        GroupList groupList = routingSource.frame;
        // Pruning mutates the shared frame before any index is taken, so levelIndex positions
        // refer to the pruned list.
        groupList.removeEmptyGroups();
        // SignalSourceControl receives a supplier, so the ConnectedContent over the frame is built
        // only when the supplier is called.
        SignalSourceControl signalSourceControl = new SignalSourceControl(activityNavigator, "Output", () -> new ConnectedContent(activityNavigator, groupList));
        this.outputControl = signalSourceControl;
        this.plusOneButton.bindStateAndShow(this.plusOneEnabled, true);
        SoloButton soloButton = this.plusOneButton;
        addChild(soloButton);
        this.followButton.bindStateAndShow(this.followEnabled, true);
        SoloButton soloButton2 = this.followButton;
        addChild(soloButton2);
        addChild(signalSourceControl);
        addChild(this.sourceBase);
        this.levelIndex.addListener(this);
        this.slotIndex.addListener(new SelectionListener());
        this.stepIndex.addListener(new ChangeListener());
        this.plusOneEnabled.addListener(new ValueListener(12, this));
    }

    @Override
    public final void onValueChanged(Integer groupIndex, Object origin) {
        this.selectedGroup = this.source.frame.getGroup(groupIndex);
        Location findSelected = findSelected();
        if (findSelected == null) {
            return;
        }
        ValueHolder valueHolder = this.slotIndex;
        if (findSelected.groupIndex == groupIndex.intValue()) {
            valueHolder.transfer(Integer.valueOf(findSelected.slotIndex), null, valueHolder);
        } else {
            valueHolder.transfer(-1, null, valueHolder);
        }
    }

    @Override
    public final void onArm(boolean armed) {
        this.armed = armed;
    }

    /**
     * Listens on selectedLevel.balance. With a non-null origin and +1 mode on, it advances
     * stepIndex by one but stops at the last level source: with 3 sources, step 1 becomes 2 and
     * step 2 stays. With +1 off, that case does nothing. A null origin copies the found route into
     * levelIndex and slotIndex.
     */
    public final class PositionListener implements Callback {
        @Override
        public final void onValueChanged(Object value, Object origin) {
            Integer num = (Integer) value;
            FollowOutputNode followOutputNode = FollowOutputNode.this;
            if (origin != null) {
                ValueHolder valueHolder = followOutputNode.plusOneEnabled;
                ValueHolder valueHolder2 = followOutputNode.stepIndex;
                if (((Boolean) valueHolder.value).booleanValue()) {
                    int size = followOutputNode.levelGroups.sources.size();
                    int nextStep = ((Integer) valueHolder2.value).intValue() + 1;
                    if (nextStep < size) {
                        valueHolder2.transfer(Integer.valueOf(nextStep), this, valueHolder2);
                        return;
                    }
                    return;
                }
                return;
            }
            Location findSelected2 = followOutputNode.findSelected();
            if (findSelected2 == null) {
                return;
            }
            ValueHolder valueHolder3 = followOutputNode.levelIndex;
            valueHolder3.transfer(Integer.valueOf(findSelected2.groupIndex), null, valueHolder3);
            ValueHolder valueHolder4 = followOutputNode.slotIndex;
            valueHolder4.transfer(Integer.valueOf(findSelected2.slotIndex), null, valueHolder4);
        }
    }

    /**
     * Acts only on a non-null origin; every transfer this class makes on slotIndex passes null.
     */
    public final class SelectionListener implements Callback {
        @Override
        public final void onValueChanged(Object value, Object origin) {
            SignalSource signalSource;
            Integer slot = (Integer) value;
            if (origin != null) {
                FollowOutputNode followOutputNode = FollowOutputNode.this;
                // Starts as selectedGroup and changes only when the -1 scan finds a flagged
                // source.
                SignalGroup signalGroup = followOutputNode.selectedGroup;
                if (slot.intValue() == -1) {
                    signalSource = null;
                    // -1 means "no slot chosen": pick the source flagged for copying, the last group's match wins
                    for (SignalGroup signalGroup2 : followOutputNode.source.frame.groups) {
                        ArrayList sources = signalGroup2.sources;
                        int size = sources.size();
                        int i = 0;
                        while (i < size) {
                            Object item = sources.get(i);
                            i++;
                            SignalSource signalSource2 = (SignalSource) item;
                            if (signalSource2.copyFlag) {
                                signalGroup = signalGroup2;
                                signalSource = signalSource2;
                                break;
                            }
                        }
                    }
                } else {
                    signalSource = followOutputNode.selectedGroup.sources.get(slot);
                }
                // With no source resolved, for example -1 with nothing flagged, the route is left
                // unchanged.
                if (signalSource != null) {
                    // Unarmed, the route is written at once. Armed, a dialog compares the found
                    // current route with the new one; Yes carries the new group and source, and No
                    // has no action.
                    if (!followOutputNode.armed) {
                        select(signalGroup, signalSource);
                        return;
                    }
                    Location findSelected = followOutputNode.findSelected();
                    if (findSelected == null) {
                        return;
                    }
                    ActivityNavigator activityNavigator = followOutputNode.context;
                    SignalGroup<SignalSource> signalGroup3 = findSelected.group;
                    SignalSource signalSource3 = findSelected.source;
                    RoutingBase.RouteChangeDialog routeChangeDialog = new RoutingBase.RouteChangeDialog(activityNavigator, signalGroup3, signalSource3, signalGroup, signalSource, SignalSource.describeWithGroup(followOutputNode.levelGroups, followOutputNode.selectedLevel));
                    routeChangeDialog.setOkButton("Yes", new MetricsLoader(this, signalGroup, signalSource, 3));
                    routeChangeDialog.setCancelButton("No", null);
                    routeChangeDialog.removeFromParent();
                }
            }
        }

        /**
         * Writes the group id into the level slot when one exists, then the source index into
         * balance, both with this as the source. PositionListener on balance sees that as a
         * non-null origin, so in +1 mode stepIndex moves on.
         */
        public final void select(SignalGroup<SignalSource> signalGroup, SignalSource signalSource) {
            FollowOutputNode followOutputNode = FollowOutputNode.this;
            Slot slot = followOutputNode.selectedLevel.level;
            if (slot != null) {
                slot.set(Integer.valueOf(signalGroup.id), this);
            }
            followOutputNode.selectedLevel.balance.set(Integer.valueOf(signalSource.index), this);
        }
    }

    /**
     * Runs on stepIndex changes. It moves stepListener onto the newly selected level's balance,
     * then realigns levelIndex and slotIndex with that level's route.
     */
    public final class ChangeListener implements Callback {
        @Override
        public final void onValueChanged(Object value, Object origin) {
            Integer selectedIndex = (Integer) value;
            FollowOutputNode followOutputNode = FollowOutputNode.this;
            LevelSource levelSource = followOutputNode.selectedLevel;
            ValueHolder valueHolder = followOutputNode.levelIndex;
            PositionListener positionListener = followOutputNode.stepListener;
            // Null only on the first run, before any balance carries the listener.
            if (levelSource != null) {
                levelSource.balance.removeListener(positionListener);
            }
            // An index outside levelGroups.sources makes ArrayList.get throw
            // IndexOutOfBoundsException.
            LevelSource levelSource2 = followOutputNode.levelGroups.sources.get(selectedIndex);
            followOutputNode.selectedLevel = levelSource2;
            levelSource2.balance.addListener(positionListener);
            // Follow mode moves levelIndex to the group holding the route. Without it, levelIndex
            // stays put and onValueChanged recomputes slotIndex directly.
            if (((Boolean) followOutputNode.followEnabled.value).booleanValue()) {
                Location findSelected = followOutputNode.findSelected();
                if (findSelected == null) {
                    return;
                }
                valueHolder.transfer(Integer.valueOf(findSelected.groupIndex), null, valueHolder);
                return;
            }
            followOutputNode.onValueChanged((Integer) valueHolder.value, null);
        }
    }

    /**
     * Matches balance against SignalSource.index. With a level slot, it searches only groups whose
     * id equals the slot's value, yet groupIndex counts every group. For ids [7, 3, 9], level 3
     * and balance 5, with group 3 holding indices [4, 5], the result is Location(1, 1). Without a
     * level slot, the first match in any group wins. Returns null if nothing matches.
     */
    public final Location findSelected() {
        ArrayList list;
        int balance = this.selectedLevel.balance.get().intValue();
        GroupList groupList = this.source.frame;
        Slot levelSlot = this.selectedLevel.level;
        if (levelSlot == null) {
            Iterator it = groupList.groups.iterator();
            int groupIndex = 0;
            while (it.hasNext()) {
                SignalGroup signalGroup = (SignalGroup) it.next();
                int slotIndex = 0;
                while (true) {
                    ArrayList list2 = signalGroup.sources;
                    if (slotIndex >= list2.size()) {
                        break;
                    }
                    SignalSource signalSource = (SignalSource) list2.get(slotIndex);
                    if (signalSource.index == balance) {
                        return new Location(groupIndex, slotIndex, signalGroup, signalSource);
                    }
                    slotIndex++;
                }
                groupIndex++;
            }
        } else {
            int groupId = ((Integer) levelSlot.get()).intValue();
            Iterator it2 = groupList.groups.iterator();
            int groupIndex = 0;
            while (it2.hasNext()) {
                SignalGroup signalGroup2 = (SignalGroup) it2.next();
                if (signalGroup2.id == groupId) {
                    int slotIndex = 0;
                    while (true) {
                        list = signalGroup2.sources;
                        if (slotIndex >= list.size()) {
                            break;
                        }
                        SignalSource signalSource2 = (SignalSource) list.get(slotIndex);
                        if (signalSource2.index == balance) {
                            return new Location(groupIndex, slotIndex, signalGroup2, signalSource2);
                        }
                        slotIndex++;
                    }
                }
                groupIndex++;
            }
        }
        return null;
    }
}
