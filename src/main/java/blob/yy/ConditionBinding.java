/*
 * Boolean binding that is true while the shown screen, or the one a running transition is heading
 * to, has screen id kind, passes the optional state filter and, for a CustomLayoutScreen with an
 * owner, has the owner's layout id. A changed value set from outside is not stored directly: while
 * the current screen has id kind it finishes the transition or reloads the navigator, otherwise
 * false is passed on.
 */
package blob.yy;

import blob.events.StageListing;
import blob.events.StageView;
import blob.events.Tagged;
import blob.devson.DevsonObject;
import blob.layouts.CustomLayoutScreen;
import blob.navigation.OpenLayoutAction;
import blob.orientation.AbstractScreen;
import blob.screen.ActivityNavigator;

public final class ConditionBinding extends ObservableBinding<Boolean> {
    public final int kind;
    public final Owner owner;
    public final DevsonObject filter;
    /**
     * When set, an unchanged value is still transferred.
     */
    public boolean pending;

    public ConditionBinding(Tagged scope, int screenId, OpenLayoutAction owner, DevsonObject stateFilter) {
        super(scope, false);
        this.owner = owner;
        this.kind = screenId;
        this.filter = stateFilter;
    }

    @Override
    public final void refresh() {
        // During a transition the pending screen counts as current, so the value follows where
        // navigation is going.
        StageView captor = ((StageListing) super.scope).session;
        AbstractScreen<?, ?, ?>
                current = captor.loader.transitioning
                ? captor.loader.pendingNavigation.currentActivity
                : captor.loader.currentActivity;
        if (current == null || !this.matches(current)) {
            this.set(false, this);
        } else {
            this.set(true, this);
        }
    }

    @Override
    public final Boolean get() {
        // With no listeners the binding is not subscribed to events, so each read recomputes it.
        if (listeners.isEmpty()) this.refresh();
        return super.value;
    }

    public final boolean matches(AbstractScreen<?, ?, ?> screen) {
        if (screen.screenId == kind) {
            if (this.filter != null && !screen.matchesState(this.filter)) {
                return false;
            }
            Owner owner = this.owner;
            if (owner == null) {
                return true;
            }
            // The owner is taken to be an OpenLayoutAction; screens other than CustomLayoutScreen
            // match on id and filter alone.
            OpenLayoutAction action = (OpenLayoutAction) owner;
            if (screen instanceof CustomLayoutScreen) {
                CustomLayoutScreen layoutScreen = (CustomLayoutScreen) screen;
                return action.layoutId.equals(layoutScreen.layoutId);
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void set(Boolean value, Object source) {
        if (super.value == value) {
            if (pending) transfer(value, source, this);
            return;
        }

        if (source != this) {
            StageView viewer = ((StageListing) super.scope).session;
            AbstractScreen<?, ?, ?>
                    current =
                    viewer.loader.transitioning
                    ? viewer.loader.pendingNavigation.currentActivity
                    :
                    viewer.loader.currentActivity;
            // Compares the id only, without the filter or layout check that matches applies.
            if (current != null && current.screenId == kind) {
                ActivityNavigator loader = viewer.getLoader();
                if (loader.transitioning) {
                    viewer.getLoader().finishTransition(true);
                    return;
                }
                loader.reload();
                return;
            }
            transfer(false, source, this);
            return;
        }
        transfer(value, source, this);
    }

    @Override
    public final void onEvent(AbstractScreen<?, ?, ?> screen) {
        // A matching screen sets true at once; otherwise refresh rereads the navigator state.
        if (matches(screen))
            set(true, this);
        else
            refresh();
    }

    public interface Owner {
    }
}
