/*
 * Shows a blocking "Please wait..." view with a reconnecting subtitle and no title, and disposes
 * of the view when hidden.
 */
package blob.jv;

import blob.uihints.AndroidMeterView;
import blob.textlabel.TextLabel;
import blob.gesture.ActorGroup;
import blob.gesture.SimpleActorGroup;
import blob.config.Config2;
import blob.screen.ActivityNavigator;

public final class  ReconnectScreen extends Config2 {

    public ReconnectScreen(AndroidMeterView mh, int op) { super(mh, op); }

    @Override public final void onShow() {
        navigator.setSubtitle("Reconnecting...");
        navigator. setTitle(null);
        reconnectView =new ReconnectView(navigator);
        navigator.setOverlay(reconnectView);
    }

    /**
     * Always reports the screen as blocking.
     */
    @Override public final boolean isBlocking() {
        return true;
    }

    @Override public final void onHide() {
        ActorGroup v = reconnectView;
        // A new view is created on each onShow, so the one from the last show is disposed here.
        if (v != null) v.dispose();
    }

    public ReconnectView reconnectView;

    public static final class ReconnectView extends SimpleActorGroup {
        public final TextLabel waitLabel = new TextLabel(context, "Please wait...");

        public ReconnectView(final ActivityNavigator host) {
            super(host);
            addChild(waitLabel);
        }

        @Override public final void updateLayout() {
            // The wait label fills the whole bounds of the view.
            waitLabel.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
        }
    }
}
