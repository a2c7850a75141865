/*
 * Callback that receives a loaded screen: it first has the owning ChannelSession take over the
 * stage titles when a model is present or the session is in mode 2, then forwards the result
 * screen to the session's stage, and last hands the received screen to the wrapped callback.
 */
package blob.stripnav;

import blob.orientation.AbstractScreen;
import blob.util2.Action;

public final class LoadCallback implements Action.Consumer2 {
    public final StripWidget.ChannelSession owner;

    public final AbstractScreen model;

    public final AbstractScreen result;

    public final Action.Consumer2 callback;

    public LoadCallback(StripWidget.ChannelSession owner, AbstractScreen model, AbstractScreen result, Action.Consumer2 callback) {
        this.owner = owner;
        this.model = model;
        this.result = result;
        this.callback = callback;
    }

    @Override
    public final void accept(Object value) {
        AbstractScreen screen = (AbstractScreen) value;
        StripWidget.ChannelSession session = owner;
        // With no model, only mode 2 asks the session to take over; in modes 1 and 0 nothing
        // changes here.
        if ((model != null) || (session.mode == 2)) {
            session.applyVisibility(true);
        }

        // The stage gets the stored result screen, while the wrapped callback gets the screen
        // passed to accept.
        session.stage.forwardAction(result);
        this.callback.accept(screen);
    }
}
