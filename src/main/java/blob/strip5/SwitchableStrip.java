/*
 * A SoloButton whose state hooks fire ActionLists: releaseHeldState sends false to the primary
 * list, and applyModeToggle sends true to the primary list and flips the secondary one. The two
 * mode toggles flip the left and right lists. A null list is skipped. LabeledSwitch shows an image
 * that swaps between its off and on paths as applyState changes.
 */
package blob.strip5;

import blob.actions.ActionList;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.yx.ImageActor;

public class SwitchableStrip extends SoloButton {

    public static final class LabeledSwitch extends SwitchableStrip {
        public final String offText;
        public final String onText;
        public final ImageActor labelView = new ImageActor(this.context, null);


        public LabeledSwitch(ActivityNavigator context, String off, String on) {
            super(context, "");
            this.offText = off;
            this.onText = on;
            this.labelView.setImagePath(off);
        }

        @Override
        public void updateLayout() {
            super.updateLayout();
            this.labelView.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
        }

        @Override
        public void applyState(boolean z) {
            super.applyState(z);
            ImageActor imageActor = this.labelView;
            // labelView is null if applyState runs during superclass construction, before the
            // field initializer.
            if (imageActor != null) {
                imageActor.setImagePath(z ? this.onText : this.offText);
            }
        }

        @Override
        public void disposeAll() {
            super.disposeAll();
            this.labelView.disposeAll();
        }

        @Override
        public void render(BatchRenderer g, float a) {
            if (!this.visible) {
                return;
            }
            // Only the image and text are drawn, not the superclass's shape.
            this.labelView.render(g, a);
            this.textLabel.render(g, a);
        }
    }


    public ActionList primaryAction;
    public ActionList secondaryAction;
    public ActionList leftAction;
    public ActionList rightAction;


    public SwitchableStrip(ActivityNavigator context, String label) {
        super(context, label);
    }

    @Override
    public final void releaseHeldState() {
        ActionList actionList = this.primaryAction;
        if (actionList != null) {
            actionList.shouldOutput(this, false);
        }
    }

    @Override
    public void applyModeToggle() {
        ActionList actionList = this.primaryAction;
        if (actionList != null) {
            actionList.shouldOutput(this, true);
        }
        ActionList actionList2 = this.secondaryAction;
        if (actionList2 != null) {
            // Flips the list: one that currently has a value is sent false, otherwise it is sent
            // true.
            actionList2.shouldOutput(this, !actionList2.hasValue());
        }
    }

    @Override
    public boolean toggleForModeA() {
        ActionList actionList = this.leftAction;
        if (actionList != null) {
            actionList.shouldOutput(this, !actionList.hasValue());
        }
        // Always false, whether or not an action list is set.
        return false;
    }

    @Override
    public boolean toggleForModeB() {
        ActionList actionList = this.rightAction;
        if (actionList != null) {
            actionList.shouldOutput(this, !actionList.hasValue());
        }
        return false;
    }
}
