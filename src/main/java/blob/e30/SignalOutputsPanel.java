/*
 * Builds a group holding a three-tab PanelStack. The first tab is bound to a local ValueHolder
 * when the panel is built. bindSignal binds the second and third tabs to a node's parameters, and
 * getRoot refreshes those two tabs after the base class.
 */
package blob.e30;

import blob.dynamics2.ParamKeys;
import blob.pref.ValueHolder;
import blob.mixer14.PanelStack;
import blob.model.Node2;
import blob.gesture.SimpleActorGroup;
import blob.screen.ActivityNavigator;
import blob.overlay.Overlay;

public final class SignalOutputsPanel extends SimpleActorGroup {
    public final ValueHolder outputsValue;
    public final PanelStack signalTabs;

    {
        // The instance initializer runs before the constructor body, so outputsValue exists by the
        // time tab 0 is bound to it there.
        this.outputsValue = new ValueHolder(0);
    }

    public SignalOutputsPanel(ActivityNavigator sess) {
        super(sess);

        this.signalTabs = new PanelStack(this.context, new String[] {"Outputs", "Signal Source", "Signal Tap"});
        this.addChild(this.signalTabs);
        this.signalTabs.bodies[0].setSelection(this.outputsValue);
    }

    @Override
    public final Overlay createDrawable() {
        return this.signalTabs;
    }

    public final void bindSignal(Node2 node) {
        PanelStack tabs = this.signalTabs;
        // Body 1 gets the node's GroupKeys.SRC parameter and body 2 its StereoKeys.TAP parameter;
        // body 0 keeps outputsValue.
        tabs.bodies[1].setSelection(node.getTyped(ParamKeys.GroupKeys.SRC));
        tabs.bodies[2].setSelection(node.getTyped(ParamKeys.StereoKeys.TAP));
    }

    @Override
    public final void getRoot() {
        super.getRoot();
        // Only bodies 1 and 2, the ones bindSignal sets, get getRoot here; body 0 is not called.
        PanelStack tabs = this.signalTabs;
        tabs.bodies[1].getRoot();
        tabs.bodies[2].getRoot();
    }
}
