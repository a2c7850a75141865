/*
 * Abstract base for editor panels, a group of widgets that each subclass attaches to one Control
 * through bindSource.
 */
package blob.editor;

import blob.control3.Control;
import blob.gesture.SimpleActorGroup;
import blob.screen.ActivityNavigator;

public abstract class ControlBase extends SimpleActorGroup {
    public abstract void bindSource(Control control);

    public ControlBase(ActivityNavigator navigator) {
        super(navigator);
    }
}
