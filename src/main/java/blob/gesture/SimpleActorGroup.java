/*
 * Concrete ActorGroup whose children may be any Widget, with no behaviour of its own.
 */
package blob.gesture;

import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public class SimpleActorGroup extends ActorGroup<Widget> {
    public SimpleActorGroup(ActivityNavigator activityNavigator) {
        super(activityNavigator);
    }
}
