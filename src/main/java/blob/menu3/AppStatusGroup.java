/*
 * Maintains the app status icons in the top bar and lays them out in columns of two. The error
 * item is created in the constructor and switches on when the event hub delivers an EVENT_ERROR
 * event. On each transition to CONNECTED the connection items are rebuilt: links and quick gang,
 * plus ganging, wireless and SuperRack items when those services exist. A transition to IDLE drops
 * them. Each item listens to its own boolean state and schedules a refresh job on the main thread
 * when it changes, while onIntChanged opens a popup listing the labels of items whose state is
 * true.
 */
package blob.menu3;

import blob.f0.Dimens;
import blob.popup.ChoicePopup;
import blob.connection2.ConnectionState;
import blob.connection2.Transition;
import blob.connection2.TransitionListener;
import blob.gesture.ActorGroup;
import blob.listeners.IntListener;
import blob.events.EventBus.Handler2;
import blob.pref.ValueHolder;
import blob.ey.DragController;
import blob.notify.MixService;
import blob.mixer.LinkEntry;
import blob.mixer.QuickGangEntry;
import blob.mixer.GangLinkEntry;
import blob.mixer.QuickGangLinkEntry;
import blob.mixer.WirelessEntry;
import blob.mixer.SuperRackEntry;
import blob.mixer.StatusEntry;
import blob.ui3.Widget;
import blob.timing2.BlockingTask;
import blob.presetgrid.JobRunner;
import blob.headamp.ActionDispatcher;
import blob.alerts.AlertAction;
import blob.entries.EntryAction;
import blob.handlers.SourceFactory;
import blob.screen.ActivityNavigator;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.binding7.EmptyBinding;
import blob.timer2.BlinkListener;
import blob.yx.ImageActor;
import blob.common2.CommonUtil;
import blob.palette3.Palette;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import org.dranevik.mixingstation.core.ganging.ChannelGanging;
import org.dranevik.mixingstation.integrations.wireless.WirelessManager;
import org.dranevik.mixingstation.integrations.superrack.SuperRack;

/** Group of status icons showing the state of the app, two per column. */
public final class AppStatusGroup extends ActorGroup<AppStatusGroup.StatusItemView>
    implements IntListener, TransitionListener, Handler2
{
    /**
     * App configuration taken from the navigator; its state machine and event hub feed the group,
     * and its services decide which connection items are built.
     */
    public final MixService model;
    /**
     * Set to true by handle when an error event arrives; the error item listens to it, so that
     * change schedules a refresh. Nothing shown sets it back to false.
     */
    public final ValueHolder<Boolean> errorState = new ValueHolder<>(false);
    /**
     * Event type subscribed to in the constructor and unsubscribed in getRoot; handle ignores
     * every other type.
     */
    private static final int EVENT_ERROR = 4;

    public final ItemList itemList;
    public final float itemHeight;

    /**
     * Receives the press, release and pointer-move calls handled below.
     */
    public final DragController dragController = new DragController(this, this, null);

    public AppStatusGroup(ActivityNavigator nav, ItemList itemList) {
        super(nav);
        // The error item starts with visible set to false, which makes removeInactive keep it
        // across connection changes; its enabledSource is an EmptyBinding holding false.
        StatusItem grp = new StatusItem("warn", "App error, click for details", errorState);
        grp.visible = false;
        grp.enabledSource = new EmptyBinding<>(false);
        grp.clickListener = new AlertAction(8, this, nav);
        statusItems.add(grp);
        errorState.addListener(grp);

        this.model = nav.app.config;
        // model is assigned before registering, because replayTo may call onTransition, which
        // reads this.model.
        model.stateMachine.addListener(this);
        model.stateMachine.replayTo(this);
        model.eventHub.subscribe(EVENT_ERROR, this);

        this.itemList = itemList;
        // Side of one icon slot, scaled by screen density: at density 2 it is 46.
        this.itemHeight = 23 * Dimens.density;
        // The group's width metric is one slot.
        this.position.x = itemHeight;
    }

    /**
     * Fills each column top to bottom and moves one slot right after every second item. With three
     * children and a slot of 23, the first goes to (x, y) and the second to (x, y+23). The third
     * goes to (x+23, boundsY) and, being last and alone in its column, gets the full boundsHeight.
     */
    @Override public void updateLayout() {
        float x = boundsX, y = boundsY;
        boolean parity = true;
        for (int i = 0  ; i < children.size() ; i++) {
            Widget grp = (Widget) children.get(i);
            boolean last = (i+1) >= children.size();
            float aspect;
            // Height is one slot, except for a last item that starts a new column, which stretches
            // to the group's full height.
            if (!last || !parity) {
                aspect = itemHeight;
            } else {
                aspect = boundsHeight;
            }
            grp.setBounds(x, y, itemHeight, aspect);

            // Alternate rows
            if (parity) {
                y += itemHeight;
            } else {
                x += itemHeight;
                y = boundsY;
            }
            parity = !parity;
        }
    }

    /**
     * Copy-on-write list: iterators walk a snapshot, so removeInactive can remove entries inside
     * its loop.
     */
    public final CopyOnWriteArrayList<StatusItem> statusItems = new CopyOnWriteArrayList<>();

    @Override public boolean handlePress(int x, int y, int button, int clicks) {
        return tryPress(x, y, button, clicks);
    }

    @Override public boolean handleDrag(int x, int y, int button) {
        return tryDrag(x, y, button);
    }

    @Override public boolean handleRelease(int x, int y, int button, int clicks) {
        return tryRelease(x, y, button, clicks);
    }

    /**
     * Only IDLE and CONNECTED phases are handled; any other target phase is ignored.
     */
    @Override public void onTransition(Transition t, Object ctx) {
        if (t.to.phase == ConnectionState.IDLE) {
            removeInactive();
            // Job 7 is the same refresh that each item schedules when its state changes.
            new BlockingTask(new JobRunner(7, this)).runOnMainThread();
        }
        else if (t.to.phase == ConnectionState.CONNECTED) {
            // Clears items from an earlier connection first, so repeated CONNECTED transitions
            // don't add duplicates.
            removeInactive();
            MixService mixService = this.model;

            ArrayList<StatusEntry> entries = new ArrayList<>();
            // Link and quick gang entries are added on every connection; the entries below depend
            // on services present on the model.
            entries.add(new LinkEntry(mixService, mixService.channelLinks.getLinkBinding()));
            entries.add(new QuickGangEntry(mixService, mixService.channelLinks.getQuickGangBinding()));

            ChannelGanging ganging = mixService.channelGanging;
            if (ganging != null) {
                entries.add(new GangLinkEntry(ganging.activeState, "MS Channel Links active", "link"));
                entries.add(new QuickGangLinkEntry(mixService.channelGanging.pendingState, "Quick Gang active", "link"));
            }

            WirelessManager wireless = mixService.wirelessManager;
            if (wireless != null) {
                StatusEntry e = new WirelessEntry(wireless.connected, "RF device has low battery", "bat0");
                // The wireless item gets an EmptyBinding of false as its enabledSource.
                e.enabledSource = new EmptyBinding<Boolean>(false);
                entries.add(e);
            }

            SuperRack sr = mixService.superRack;
            if (sr != null) {
                StatusEntry e = new SuperRackEntry(sr.connectionFlag, "SuperRack", "sr");
                // The SuperRack item's enabledSource is racksOpenFlag, so its icon tint follows
                // that flag.
                e.enabledSource = sr.racksOpenFlag;
                entries.add(e);
            }

            // Each entry is wrapped in a StatusItem carrying its icon, label, state and
            // enabledSource, with a click action built from the entry; the item then listens to
            // the entry's state.
            for (StatusEntry e : entries) {
                StatusItem st = new StatusItem(e.icon, e.label, e.state);
                st.clickListener = new EntryAction(10, this, e);
                st.enabledSource = e.enabledSource;
                statusItems.add(st);
                e.state.addListener(st);
            }
            new BlockingTask(new JobRunner(7, this)).runOnMainThread();
        }
    }

    /**
     * Removes every item whose visible flag is true and detaches it from its state; items with
     * visible false, such as the error item, stay.
     */
    public void removeInactive() {
        for (StatusItem grp : statusItems) {
            if (!grp.visible) continue;
            grp.state.removeListener(grp);
            statusItems.remove(grp);
        }
    }

    /**
     * One status icon: key names the image, label is shown in the popup, state decides whether the
     * item is listed there, and enabledSource drives the view's tint.
     */
    public final class StatusItem implements Callback<Boolean> {
        public boolean visible = true;
        public final String key;
        public final String label;
        public final Slot<Boolean> state;
        public Slot<Boolean> enabledSource;
        /**
         * Click action used unless the creator replaces it, as the constructor and onTransition
         * do.
         */
        public IntListener clickListener = new SourceFactory(26);

        public StatusItem(String key, String label, Slot<Boolean> state) {
            this.label = label;
            this.key = key;
            this.state = state;
        }

        /**
         * Any change of the state value schedules the refresh job on the main thread, whatever the
         * new value.
         */
        @Override public void onValueChanged(Boolean val, Object ctx) {
            new BlockingTask(new JobRunner(7, AppStatusGroup.this)).runOnMainThread();
        }
    }

    // Widget that paints the icon
    public static final class StatusItemView extends ImageActor implements BlinkListener, Callback<Boolean> {
        public final StatusItem item;

        /**
         * Subscribes to enabledSource and applies its current value at once, so the tint is right
         * before the first change; items without an enabledSource are never tinted.
         */
        public StatusItemView(ActivityNavigator nav, StatusItem item) {
            super(nav, item.key);
            this.item = item;
            if (item.enabledSource != null) {
                item.enabledSource.addListener(this);
                onStateChanged(item.enabledSource.get(), null);
            }
        }

        public void onStateChanged(Boolean val, Object ctx) { onValueChanged(val, ctx); }
        /**
         * true shows the view at white alpha and leaves the blink store; false takes alpha from
         * the stylesheet's "label error" color and joins the store as a BlinkListener. The view is
         * not hidden on false.
         */
        @Override public void onValueChanged(Boolean val, Object ctx) {
            Palette palette = Widget.scratchVector;
            if (val) {
                setVisible(true);
                CommonUtil.store.removeListener(this);
                this.alpha = palette.white;
            }
            else {
                this.alpha = Dimens.colorToFloat(palette.buffer.findRule("label error").block.getColor("color"));
                CommonUtil.store.addListener(this);
            }
        }

        /**
         * Mirrors the constructor: listeners are removed only when enabledSource exists, the only
         * case in which the view could have joined the store.
         */
        @Override public void disposeAll() {
            if (item.enabledSource != null) {
                item.enabledSource.removeListener(this);
                CommonUtil.store.removeListener(this);
            }
        }
    }

    /**
     * Only items whose state is true are listed; choices[i] is the label of items.get(i), so the
     * dispatcher gets the items in the same order as the labels. No popup opens when none are
     * active.
     */
    @Override public void onIntChanged(int listIndex) {
        // Collect active items
        ArrayList<StatusItem> items = new ArrayList<>();
        for (StatusItem grp : statusItems) {
            if (grp.state.get()) {
                items.add(grp);
            }
        }
        if (items.isEmpty()) return;

        String[] choices = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            choices[i] = items.get(i).label;
        }
        ActionDispatcher selListener = new ActionDispatcher(18, items);
        new ChoicePopup(context, "App Status", choices, selListener).show();
    }

    /**
     * After the superclass call, detaches from the state machine and event hub and drops the
     * visible items.
     */
    @Override public void getRoot() {
        super.getRoot();
        MixService mixService = model;
        mixService.stateMachine.removeListener(this);
        mixService.eventHub.unsubscribe(EVENT_ERROR, this);
        removeInactive();
    }

    /**
     * The pressed button sets the drag controller's mode, and the press is always consumed.
     */
    @Override public boolean onPress(float x, float y, int button) {
        dragController.setMode(button);
        return true;
    }

    @Override public void onRelease(float x, float y, int button) {
        dragController.resume();
    }

    @Override public boolean onPointerMove(int x, int y) {
        return dragController.drag(x, y);
    }

    @Override public void handle(int type, Object s, Object data) {
        if (type == EVENT_ERROR) {
            // Sets errorState to true, with this group passed as the source.
            errorState.transfer(true, this, errorState);
        }
    }
}
