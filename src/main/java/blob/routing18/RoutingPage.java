/*
 * Base for the routing screens: adds the toggle and lock buttons, keeps a persisted lock flag and
 * an unsaved toggled flag, and pushes them to the view through ArmListener.onArm and
 * MuteListener.onMute. Subclasses must assign view an object that implements both before
 * applyState runs or ids 5 and 0 are pressed, since these casts throw ClassCastException
 * otherwise. ForwardingView passes both calls on to its content.
 */
package blob.routing18;

import blob.gesture.SimpleActorGroup;
import blob.uihints.AndroidMeterView;
import blob.devson.DevsonObject;
import blob.content.ContentLayout;
import blob.listeners.ArmListener;
import blob.listeners.MuteListener;
import blob.menu3.MenuEntry;
import blob.config.Config2;
import blob.screen.ActivityNavigator;
import blob.tabs.TabSpec;
import blob.ui3.Widget;
import blob.pref.ValueHolder;

/**
 * Abstract routing.
 */
public abstract class RoutingPage<T extends ArmListener & MuteListener>
        extends Config2 {

    /**
     * View for the routing. 
     */
    public ContentLayout view;

    /** Toggled state. */
    public boolean toggled = false;

    public RoutingPage(AndroidMeterView proj, int type) {
    	super(proj, type);
    }

    @Override
    public void describeButtons(MenuEntry f) {
        f.addButton("+-", 5, 0, null);

        // Lock button shows the current state.
        if (lockState.value) {
            // The label shows the current state; the lock defaults to true.
            f.addButton("Lock", 0, 0, "lock");
        } else {
            f.addButton("Unlock", 0, 0, "unlocked");
        }

    }

    /**
     * Propagate the lock state to the view.
     */
    @Override
    public void applyState() {
        ((ArmListener) view).onArm(lockState.value);
    }

    /** Holds lock state. */
    public final ValueHolder<Boolean> lockState = new ValueHolder<Boolean>(Boolean.TRUE);

    @Override
    public void loadState(DevsonObject obj) {
        // Saved under "l"; a missing key means locked.
        lockState.set(obj.getBoolean("l", true), this);
    }

    @Override
    public void saveState(DevsonObject obj) {
        obj.putBoolean("l", lockState.value);
    }

    @Override
    public boolean onButton(int id, Widget w) {
        if (id == 5) {
            // toggled is not saved, so it resets on each new page object.
            toggled = !toggled;
            ((MuteListener) view).onMute(toggled);
            return true;
        }
        if (id == 0) {
            lockState.transfer(! lockState.value, this, lockState);
            ((ArmListener) view).onArm(lockState.value);
            // After the lock flips and the view is updated, the navigator goes back.
            navigator.goBack();
            return true;
        }
        // Unhandled ids return false, so callers can tell whether the press was used.
        return false;
    }

    /**
     * Wraps content with tabs and forwards onArm and onMute to it, so pages can treat view as both
     * listeners.
     */
    public static final class ForwardingView<T extends Widget
            & ArmListener & MuteListener> extends ContentLayout.PaddedContent<T>
            implements ArmListener, MuteListener {

        public ForwardingView(ActivityNavigator navi, SimpleActorGroup content, 
                TabSpec[] tabs) {
            super(navi, content, tabs);
        }

        @Override
        public final void onArm(boolean b) {
            ((ArmListener) content).onArm(b);
        }

        @Override
        public final void onMute(boolean b) {
            ((MuteListener) content).onMute(b);
        }
    }
}
