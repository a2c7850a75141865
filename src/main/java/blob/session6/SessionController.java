/*
 * Follows connection state transitions and mirrors them in the UI through a reconnect popup with
 * progress, and restores saved navigation stacks when pending work is cleared. onTransition
 * reposts each transition to the connection's event bus instead of handling it inline. showState
 * creates the reconnect popup on its first call and only updates it afterwards, dismissing the
 * recall and preset popups when it first appears. clearPending closes all three popups, replays
 * each saved stack entry into the navigator and then empties the list. connection must be assigned
 * before onTransition or clearPending runs.
 */
package blob.session6;

import blob.remote2.ActionHandler;
import blob.battery.DeferredTask;
import blob.handlers2.PresetActionHandler;
import blob.channel.TaskRunner;
import blob.connection2.SessionState;
import blob.connection2.StateInfo;
import blob.connection2.StateMachine;
import blob.connection2.Transition;
import blob.connection2.TransitionListener;
import blob.devson.DevsonObject;
import blob.events.StageListing;
import blob.events.Tagged;
import blob.uihints.AndroidMeterView;
import blob.util2.StringUtils;
import blob.popup.BasePopup;
import blob.popup.MessageDialog;
import blob.screen.ActivityNavigator;
import blob.orientation.AbstractScreen;
import blob.timing2.BlockingTask;
import blob.notify.MixService;

import java.util.ArrayList;
import java.util.Iterator;

public final class SessionController implements TransitionListener {
    public StateMachine status;
    public MixService connection;
    public MessageDialog recallDialog;
    public MessageDialog presetDialog;
    public ReconnectDialog reconnectDialog;
    /**
     * The last distinct transition, as kept by isDuplicate.
     */
    public Transition lastEvent;
    public final AndroidMeterView host;
    public boolean active = false;

    public SessionController(AndroidMeterView host) {
        this.host = host;
    }

    @Override
    public final void onTransition(Transition transition, Object obj) {
        // Posting defers the work to the bus; the transition travels as the task payload, while
        // obj is dropped.
        this.connection.eventBus.post(new DeferredTask(4, this, transition));
    }

    public final void selectPreset(int i) {
        ActivityNavigator navigator = this.host.renderer.getLoader();
        AbstractScreen<?, ?, ?> tab = navigator.currentActivity;
        // Navigates only when no screen is open or the open one has another id, so reselecting the
        // current screen does nothing.
        if (tab == null || tab.screenId != i) {
            navigator.navigate(navigator.app.getComponent(i));
        }
    }

    /**
     * Compares only the from and to states with equals. A repeat of the last transition returns
     * true and leaves lastEvent unchanged, while any other transition is stored; A to B, A to B, B
     * to A gives false, true, false.
     */
    public final boolean isDuplicate(Transition transition) {
        Transition last = this.lastEvent;
        if (last == null) {
            this.lastEvent = transition;
            return false;
        } else if (last.to.equals(transition.to) && this.lastEvent.from.equals(transition.from)) {
            return true;
        } else {
            this.lastEvent = transition;
            return false;
        }
    }

    public final void showState(StateInfo stateInfo) {
        SessionState sessionState = stateInfo.subState;
        if (this.reconnectDialog != null) {
            DevsonObject devsonObject = stateInfo.settings;
            float progress = 0.0f;
            if (devsonObject != null) {
                // Progress comes from the "prg" setting as a percentage, defaulting to 0; a value
                // of 40 sets level 0.4.
                progress = 0.0f + devsonObject.getInt(0, "prg");
            }
            this.reconnectDialog.searchIcon.setLevel(progress / 100.0f);
            // The sub-state's enum name is lowercased and then capitalised for display.
            this.reconnectDialog.setSearchText(StringUtils.capitalize(sessionState.name().toLowerCase()));
            return;
        }
        BasePopup basePopup = this.recallDialog;
        if (basePopup != null) {
            basePopup.dismiss();
        }
        BasePopup basePopup2 = this.presetDialog;
        if (basePopup2 != null) {
            basePopup2.dismiss();
        }
        ActivityNavigator navigator = this.host.renderer.getLoader();
        this.reconnectDialog = new ReconnectDialog(navigator, new PresetActionHandler(18, this));
        this.reconnectDialog.setSearchText(StringUtils.capitalize(sessionState.name().toLowerCase()));
        ReconnectDialog reconnectDialog2 = this.reconnectDialog;
        DevsonObject devsonObject2 = stateInfo.settings;
        float progress = 0.0f;
        if (devsonObject2 != null) {
            progress = 0.0f + devsonObject2.getInt(0, "prg");
        }
        reconnectDialog2.searchIcon.setLevel(progress / 100.0f);
        reconnectDialog2.enableListener = new ActionHandler(13, this);
        reconnectDialog2.removeFromParent();
    }

    public final void clearPending() {
        BasePopup basePopup = this.reconnectDialog;
        if (basePopup != null) {
            basePopup.dismiss();
        }
        BasePopup basePopup2 = this.presetDialog;
        if (basePopup2 != null) {
            basePopup2.dismiss();
        }
        BasePopup basePopup3 = this.recallDialog;
        if (basePopup3 != null) {
            basePopup3.dismiss();
        }
        // Held on this, so two calls on this controller cannot walk and clear the entries at the
        // same time.
        synchronized (this) {
            ArrayList<StackEntry> entries = (ArrayList<StackEntry>) this.connection.stacks.entries;
            if (!entries.isEmpty()) {
                ((ArrayList) this.connection.stacks.savedEntries).clear();
                Iterator<StackEntry> it = entries.iterator();
                while (it.hasNext()) {
                    StackEntry next = it.next();
                    Tagged tagged = this.host.serviceHost;
                    String str = next.label;
                    ActivityNavigator navigator = ((StageListing) tagged).session.loader;
                    if (navigator != null) {
                        // The navigator is looked up again for each entry, and a null navigator
                        // skips that entry. A main-thread task runs only when the copied stack
                        // holds activities.
                        navigator.activityStack.copyFrom(next.stack);
                        if (!navigator.activityStack.activityStack.isEmpty()) {
                            new BlockingTask(new TaskRunner(8, navigator)).runOnMainThread();
                        }
                    }
                }
                entries.clear();
            }
        }
    }
}
