package blob.routingnodes;

import blob.gesture.SimpleActorGroup;
import blob.routing13.RoutingView;
import blob.screen.ActivityNavigator;
import blob.listeners.ArmListener;
import blob.listeners.MuteListener;

/**
 * Base for routing views bound to one RoutingView; subclasses rebuild their contents in
 * refreshItems and react to arm and mute changes.
 */
public abstract class BaseNode extends SimpleActorGroup implements ArmListener, MuteListener {
    public final RoutingView source;

    public abstract void refreshItems();

    public BaseNode(ActivityNavigator activityNavigator, RoutingView routingSource) {
        super(activityNavigator);
        this.source = routingSource;
    }
}
