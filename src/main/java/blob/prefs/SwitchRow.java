/*
 * A row with a text label in the centre and a SoloButton labelled On on the right. updateLayout
 * builds a new BorderLayout from createDrawable on each pass and sets it to the row's bounds.
 */
package blob.prefs;

import blob.strip5.SoloButton;
import blob.gesture.SimpleActorGroup;
import blob.layout4.BorderLayout;
import blob.overlay.Overlay;
import blob.annotation.RuntimeMethodOrParamTag;
import blob.f0.Dimens;
import blob.screen.ActivityNavigator;
import blob.textlabel.TextLabel;

public final class SwitchRow extends SimpleActorGroup {

    public final TextLabel toggle;
    public final SoloButton caption;

    public SwitchRow(ActivityNavigator c, @RuntimeMethodOrParamTag String label) {
        super(c);
        toggle = new TextLabel(c, label, 1, 2);
        // The label starts 150 padding units in from the left.
        toggle.position.x = Dimens.padding * 150;

        addChild(toggle);

        caption = new SoloButton(c, "On");
        addChild(caption);
    }

    @Override
    public final void updateLayout() {
        // The cast relies on createDrawable returning a BorderLayout, which it always does here.
        BorderLayout layout = (BorderLayout) createDrawable();
        layout.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
    }

    @Override
    public final Overlay createDrawable() {
        final float s = Dimens.spacing;
        BorderLayout k = new BorderLayout(s);
        k.centerChild = toggle;
        k.rightChild = caption;
        k.measureHeight();
        k.measureWidth();
        return k;
    }
}
