/*
 * Panel that shows a SliderOverlay on the navigator while it is entered. onEnter creates the
 * overlay on first use and installs it on every entry; onExit releases it and drops the reference,
 * so the next entry builds a fresh overlay.
 */
package blob.slider.panel;

import blob.config.Config2;
import blob.gesture.ActorGroup;
import blob.gesture.SimpleActorGroup;
import blob.uihints.AndroidMeterView;
import blob.screen.ActivityNavigator;

public final class SliderPanel extends Config2 {
    public SliderOverlay overlay;

    public SliderPanel(AndroidMeterView widget, int pct) {
        super(widget, pct);
    }

    @Override
    public final void onEnter() {
        if (this.overlay == null) {
            this.overlay = new SliderOverlay(this.navigator);
        }
        this.navigator.setOverlay(this.overlay);
    }

    @Override
    public final void onExit() {
        ActorGroup group = this.overlay;
        // Covers onExit arriving without a prior onEnter, or twice in a row.
        if (group != null) {
            group.release();
            this.overlay = null;
        }
    }

    public static final class SliderOverlay extends SimpleActorGroup {
        public SliderOverlay(ActivityNavigator host) {
            super(host);
        }
    }
}
