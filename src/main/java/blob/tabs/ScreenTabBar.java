/*
 * Tab bar tied to the navigator's current screen. The selected index is that screen's screenId, or
 * 0 when no screen is current. A tab counts as selected only when its key matches, its attributes
 * agree with the state the screen builds, and the base class agrees. Choosing a different tab
 * looks up the screen component by the tab's key, starts it with a copy of the tab's attributes as
 * adjusted by the tab's style, sets lockMode and navigates to it. Choosing the tab that is already
 * selected, or a key with no component, does nothing.
 */
package blob.tabs;

import blob.orientation.AbstractScreen;
import blob.digico.ConfigValueSetter;
import blob.devson.DevsonObject;
import blob.devson.DevsonValue;
import blob.screen.ActivityNavigator;

import java.util.ArrayList;
import java.util.Map;

/**
 * Tab bar whose tabs switch between screens.
 */
public final class ScreenTabBar extends TabBar {

    public ScreenTabBar(ActivityNavigator context, TabSpec[] tabs) {
        super(context, tabs);
    }


    @Override
    public final int getSelectedIndex() {
        AbstractScreen activity = this.context.currentActivity;
        if (activity == null) {
            return 0;
        }
        return activity.screenId;
    }


    @Override
    public final boolean isTabSelected(TabSpec tab, int i) {
        // A key mismatch rejects the tab before any screen state is built.
        if (tab.tabKey != i) {
            return false;
        }

        if (tab.attributes != null) {
            AbstractScreen activity = this.context.currentActivity;
            if (activity == null) {
                return false;
            }

            // The state is built fresh on every check, so the result follows the current screen.
            DevsonObject state = new DevsonObject();
            activity.buildState(state);

            // Every attribute of the tab has to be present in the screen's state
            for (Map.Entry<String, DevsonValue> e : tab.attributes) {
                DevsonValue current = state.getValues(e.getKey());
                if (current == null) {
                    return false;
                }

                ArrayList<?> values = e.getValue().values;
                ArrayList<?> currentValues = current.values;

                int size = currentValues.size();
                // Values are compared element by element with equals when both lists have the same
                // length. For example, a tab value ["a"] against a state value ["b"] rejects the
                // tab.
                if (size == values.size()) {
                    for (int index = 0; index < size; index++) {
                        if (!currentValues.get(index).equals(values.get(index))) {
                            return false;
                        }
                    }
                }
            }
        }

        // Once the attribute checks pass, the base class makes the final decision.
        return super.isTabSelected(tab, i);
    }


    @Override
    public final void onIntChanged(int i) {
        TabSpec tab = this.tabs[i];
        TabSpec sel = this.selectedTab;
        if (tab == sel) {
            return;
        }

        int key = tab.tabKey;
        ActivityNavigator ctx = this.context;
        AbstractScreen activity = (AbstractScreen) ctx.app.getComponent(key);
        if (activity == null) {
            return;
        }

        DevsonObject attributes = tab.attributes;

        if (attributes != null) {
            // The style callback and onStart receive the copy, not tab.attributes itself.
            DevsonObject copy = attributes.copy();
            ConfigValueSetter style = tab.style;
            if (style != null) {
                style.accept(copy);
            }

            activity.onStart(copy);
        }

        // lockMode is set to 2 before navigate is called.
        activity.lockMode = 2;
        ctx.navigate(activity);
    }


}
