/*
 * Concrete screen that, on creation, blanks the navigator's title and subtitle and installs a
 * SimpleActorGroup built on the same navigator as its overlay. It has no teardown.
 */
package blob.orientation;

import blob.gesture.SimpleActorGroup;
import blob.host.LauncherDelegate;

public final class DefaultScreen extends AbstractScreen {
    public DefaultScreen(LauncherDelegate launcher, int i) {
        super(launcher, i);
    }

    @Override // blob.orientation.AbstractScreen
    public final void onCreateScreen() {
        this.controller.setSubtitle("");
        this.controller.setTitle("");
        SimpleActorGroup simpleActorGroup = new SimpleActorGroup(this.controller);
        this.controller.setOverlay(simpleActorGroup);
    }

    @Override // blob.orientation.AbstractScreen
    public final void onDestroyScreen() {
    }

    /**
     * Overrides the base rule, which would report true for this class because it is not a
     * ReconnectScreen.
     */
    @Override // blob.orientation.AbstractScreen
    public final boolean isPortrait() {
        return false;
    }
}
