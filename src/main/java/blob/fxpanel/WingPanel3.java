/*
 * Lays out an image-backed panel with one labeled knob, two soul switches and a one-LED meter. The
 * constructor configures and adds each control once. On every updateLayout, createDrawable anchors
 * a GroupLayout to the background image and places the controls by fractional values. It hands the
 * meter a group holding its single LED, and the padded result is then bounded to the panel.
 */
package blob.fxpanel;

import blob.overlay.Overlay;
import blob.gesture.ClipGroup;
import blob.yx.ImageActor;
import blob.dial.LabeledKnob;
import blob.layout4.GroupLayout;
import blob.layout4.PaddingLayout;
import blob.meter4.LevelIndicatorGroup;
import blob.screen.ActivityNavigator;
import blob.f0.Dimens;
import blob.palette3.Palette;

public final class WingPanel3 extends ClipGroup {

    public final ImageActor wingFx;

    public final LabeledKnob mainKnob;

    public final SoulSwitchPanel soulLeft, soulRight;

    public final LevelIndicatorGroup ledArray;

    public final ImageActor ledBase;

    public WingPanel3(ActivityNavigator context) {
        super(context);
        Palette theme = context.app.theme;

        wingFx = new ImageActor(context);

        wingFx.setImagePath("wing_fx_draw241g");

        wingFx.maxWidth = Dimens.density * 1000f;

        this.addChild(wingFx);

        mainKnob = new LabeledKnob(context);
        mainKnob.startAngle = 130f;
        // The knob starts at 130 and sweeps 280 (360 minus 80).
        mainKnob.sweepAngle = 360f - 80f;

        mainKnob.setOffset(0.5f, 0.38f);
        mainKnob.scale = 0.4f;

        mainKnob.setValue(-1.3344406E38f);

        this.addChild(mainKnob);


        // The two switches differ only in the alpha value passed for their LED.
        soulLeft = new SoulSwitchPanel(context, -4.2866305E37f);
        this.addChild(soulLeft);

        soulRight = new SoulSwitchPanel(context, -4.253659E37f);
        this.addChild(soulRight);


        ledArray = new LevelIndicatorGroup(context);
        ledArray.useLessOrEqualMode();

        this.addChild(ledArray);

        ledBase = new ImageActor(context);
        ledBase.alpha = -4.253659E37f;
        ledBase.setImagePath("led_base");
        // This is the meter's only entry in this file; its group below fills the meter's slot with
        // 0, 0, 1, 1.
        ledArray.addEntry(ledBase);

    }

    /**
     * The cast holds only while createDrawable returns a PaddingLayout; a different root type
     * would make this throw ClassCastException.
     */
    @Override
    public final void updateLayout() {
        ((PaddingLayout)createDrawable()).setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
    }

    @Override
    public final Overlay createDrawable() {

        PaddingLayout p = new PaddingLayout();
        p.left2 = p.right = Dimens.density * 10f;

        GroupLayout a = new GroupLayout();

        a.anchor = wingFx;

        a.addChild(mainKnob, 0.445f, 0.32f, 0.12f, 0.47f);
        // Both switches share second value 0.455 and size 0.026 by 0.24, with first values 0.621
        // and 0.752.
        a.addChild(soulLeft, 0.621f, 0.455f, 0.026f, 0.24f);
        a.addChild(soulRight, 0.752f, 0.455f, 0.026f, 0.24f);

        GroupLayout fv = new GroupLayout();
        fv.addChild(ledBase, 0f, 0f, 1f, 1f);
        ledArray.renderer2 = fv;
        // The meter takes a small slot, 0.025 by 0.05, at 0.3615, 0.312.
        a.addChild(ledArray, 0.3615f, 0.312f, 0.025f, 0.05f);

        p.child = a;

        p.asLayout();

        return p;
    }
}
