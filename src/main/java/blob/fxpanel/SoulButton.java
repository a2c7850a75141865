/*
 * Builds a two-state button from stacked images. The off child groups the soulOn image with an LED
 * base, the on child groups a shadow turned upside down with the soulOff image, and a text label
 * sits over the left part. updateLayout places each group's images before running the inherited
 * layout.
 */
package blob.fxpanel;

import blob.view4.ViewBinding;
import blob.yx.ImageActor;
import blob.layout4.GroupLayout;
import blob.screen.ActivityNavigator;
import blob.mixer28.AbstractMixerScreen;
import blob.textlabel.TextLabel;
import blob.strip5.SwitchContainer;

public final class SoulButton extends SwitchContainer {

    public final ViewBinding upperGroup;
    public final ImageActor soulOn;
    public final ImageActor ledBase;
    public final ViewBinding lowerGroup;
    public final ImageActor shadowBody;
    public final ImageActor soulOff;

    public SoulButton(ActivityNavigator nav, String labelText) {
        super(nav);
        AbstractMixerScreen screen = nav.app.context;

        upperGroup = new ViewBinding(nav);
        setOffChild(upperGroup);

        soulOn = new ImageActor(nav);
        soulOn.setImagePath("wing_soul_btn_on");
        upperGroup.addChild(soulOn);

        ledBase = new ImageActor(nav);
        ledBase.alpha = -4.253659E37f;
        ledBase.setImagePath("led_base");
        upperGroup.addChild(ledBase);

        lowerGroup = new ViewBinding(nav);
        setOnChild(lowerGroup);

        shadowBody = new ImageActor(nav);
        shadowBody.useExplicitBounds = true;
        shadowBody.setImagePath("wing_shadow_b");
        // Rotated by 180 so this shadow image is drawn upside down.
        shadowBody.rotation = 180.0f;
        lowerGroup.addChild(shadowBody);

        soulOff = new ImageActor(nav);
        soulOff.setImagePath("wing_soul_btn_off");
        lowerGroup.addChild(soulOff);

        TextLabel textLabel = new TextLabel(nav, labelText);
        textLabel.resetColor();
        textLabel.alignMode = 3;
        // The label spans 0 to 0.7, the same 0.7 that both groups give their button images; the
        // LED, placed at 0.78, lies outside that span.
        setClipBounds(textLabel, 0.0f, 0.7f);
    }

    @Override
    public final void updateLayout() {
        // New group layouts are built on every call and assigned to both bindings before
        // super.updateLayout runs.
        GroupLayout upper = new GroupLayout();
        upper.addChild(soulOn, 0.0f, 0.0f, 0.7f, 1.0f);
        upper.addChild(ledBase, 0.78f, 0.35f, 0.25f, 0.35f);
        upperGroup.binding = upper;

        GroupLayout lower = new GroupLayout();
        lower.addChild(shadowBody, 0.0f, 0.55f, 0.7f, 0.65f);
        lower.addChild(soulOff, 0.0f, 0.0f, 0.7f, 1.0f);
        lowerGroup.binding = lower;

        super.updateLayout();
    }
}
