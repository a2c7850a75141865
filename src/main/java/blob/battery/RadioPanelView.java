/*
 * Shows a radio status panel for the RF device path pushed to it, and hides itself when that value
 * is null. A fixed box is the delegate until the first non-null value arrives. Getting the root
 * also detaches the binder's session.
 */
package blob.battery;

import blob.screen.ActivityNavigator;
import blob.rta2.RtaSession;
import blob.tabs.DelegatingWidget;
import blob.tabs.FixedBox;
import blob.ui3.Widget;
import blob.wireless.RfDevicePath;
import blob.binding7.Callback;

public final class RadioPanelView extends DelegatingWidget<Widget> implements Callback {

    public RadioStatusPanel panel;
    public final StateBinder binder = new StateBinder(this);

    public RadioPanelView(ActivityNavigator componentActivity) {
        super(componentActivity, new FixedBox(componentActivity));
    }

    @Override
    public void onValueChanged(Object value, Object arg) {
        RfDevicePath channelState = (RfDevicePath) value;
        if(channelState == null) setVisible(false);
        else {
            // The panel is created once and reused, so later values only rebind it.
            if(panel == null) delegate = panel = new RadioStatusPanel(context);
            panel.bind(channelState.device);
            setVisible(true);
        }
    }

    @Override
    public void getRoot() {
        super.getRoot();
        RtaSession session = binder.subscription;
        if(session != null) {
            session.detach();
        }
    }

    @Override
    public boolean isVisible() {
        return visible;
    }
}
