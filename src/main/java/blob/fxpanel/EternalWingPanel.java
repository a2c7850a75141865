/*
 * Lays out an image-backed panel made of a background image, six stereo fader slots, four LED
 * pads, and a meter group with a chain of thirteen step LEDs. The constructor creates every
 * control once and adds the slots, pads and meter as children. stepLed2 through stepLed13 are each
 * made by EffectDispatcher.createLed from the one before. On every updateLayout, createDrawable
 * anchors a GroupLayout to the background image and places each control by four fractional values.
 * It then gives the meter its own group of LED placements as renderer2, and the padded result is
 * bounded to the panel.
 */
package blob.fxpanel;

import blob.overlay.Overlay;
import blob.gesture.ClipGroup;
import blob.yx.ImageActor;
import blob.layout4.GroupLayout;
import blob.layout4.PaddingLayout;
import blob.meter4.LevelIndicatorGroup;
import blob.screen.ActivityNavigator;
import blob.f0.Dimens;
import blob.palette3.Palette;

public final class EternalWingPanel extends ClipGroup {

    public final ImageActor wingFx;

    public final StereoFaderConfig slot1, slot2, slot3, slot4, slot5, slot6;

    public final LedPanel6 pad1, pad2, pad3, pad4;

    public final LevelIndicatorGroup meterFx;

    public final ImageActor
            stepLed1, stepLed2, stepLed3, stepLed4, stepLed5, stepLed6, stepLed7, stepLed8, stepLed9,
            stepLed10, stepLed11, stepLed12, stepLed13;

    public EternalWingPanel(ActivityNavigator context) {
        super(context);
        Palette theme = context.app.theme;

        wingFx = new ImageActor(context);

        wingFx.setImagePath("wing_fx_eternal");

        // Caps the background image's width at 1000 density-scaled units.
        wingFx.maxWidth = Dimens.density * 1000f;

        this.addChild(wingFx);

        slot1 = new StereoFaderConfig(context);
        this.addChild(slot1);

        slot2 = new StereoFaderConfig(context);
        this.addChild(slot2);

        slot3 = new StereoFaderConfig(context);
        this.addChild(slot3);

        slot4 = new StereoFaderConfig(context);
        this.addChild(slot4);

        slot5 = new StereoFaderConfig(context);
        this.addChild(slot5);

        slot6 = new StereoFaderConfig(context);
        this.addChild(slot6);

        pad1 = new LedPanel6(context);
        this.addChild(pad1);

        pad2 = new LedPanel6(context);
        this.addChild(pad2);

        pad3 = new LedPanel6(context);
        this.addChild(pad3);

        pad4 = new LedPanel6(context);
        this.addChild(pad4);

        meterFx = new LevelIndicatorGroup(context);
        // The meter is switched to less-or-equal mode before any entry is added.
        meterFx.useLessOrEqualMode();

        this.addChild(meterFx);

        stepLed1 = new ImageActor(context);

        stepLed1.alpha = -1.4411957E17f;

        // Each call receives the previous LED twice, plus the meter and the context, so the LEDs
        // form a chain in creation order; each result's alpha is then overwritten with the same
        // constant.
        stepLed2 = EffectDispatcher.createLed(stepLed1, "led_base", meterFx, stepLed1, context);
        stepLed2.alpha = -1.4411957E17f;

        stepLed3 = EffectDispatcher.createLed(stepLed2, "led_base", meterFx, stepLed2, context);
        stepLed3.alpha = -1.4411957E17f;

        stepLed4 = EffectDispatcher.createLed(stepLed3, "led_base", meterFx, stepLed3, context);
        stepLed4.alpha = -1.4411957E17f;

        stepLed5 = EffectDispatcher.createLed(stepLed4, "led_base", meterFx, stepLed4, context);
        stepLed5.alpha = -1.4411957E17f;

        stepLed6 = EffectDispatcher.createLed(stepLed5, "led_base", meterFx, stepLed5, context);
        stepLed6.alpha = -1.4411957E17f;

        stepLed7 = EffectDispatcher.createLed(stepLed6, "led_base", meterFx, stepLed6, context);
        stepLed7.alpha = -1.4411957E17f;

        stepLed8 = EffectDispatcher.createLed(stepLed7, "led_base", meterFx, stepLed7, context);
        stepLed8.alpha = -1.4411957E17f;

        stepLed9 = EffectDispatcher.createLed(stepLed8, "led_base", meterFx, stepLed8, context);
        stepLed9.alpha = -1.4411957E17f;

        stepLed10 = EffectDispatcher.createLed(stepLed9, "led_base", meterFx, stepLed9, context);
        stepLed10.alpha = -1.4411957E17f;

        stepLed11 = EffectDispatcher.createLed(stepLed10, "led_base", meterFx, stepLed10, context);
        stepLed11.alpha = -1.4411957E17f;

        stepLed12 = EffectDispatcher.createLed(stepLed11, "led_base", meterFx, stepLed11, context);
        stepLed12.alpha = -1.4411957E17f;

        stepLed13 = EffectDispatcher.createLed(stepLed12, "led_base", meterFx, stepLed12, context);
        stepLed13.alpha = -1.4411957E17f;
        // Of the chain, only the last LED has its image path set and is passed to meterFx.addEntry
        // in this constructor.
        stepLed13.setImagePath("led_base");
        meterFx.addEntry(stepLed13);

    }

    /**
     * The cast holds only while createDrawable returns a PaddingLayout; a different root type
     * there would make this throw ClassCastException.
     */
    @Override
    public final void updateLayout() {
        ((PaddingLayout)createDrawable()).setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
    }

    @Override
    public final Overlay createDrawable() {

        PaddingLayout p = new PaddingLayout();
        // Only the two side paddings are set, 10 density units each, on left2 and right; p is
        // created anew on every pass.
        p.left2 = p.right = Dimens.density * 10f;

        GroupLayout a = new GroupLayout();

        a.anchor = wingFx;

        // The top row of slots shares the second value 0.147 and the size 0.11 by 0.36, with first
        // values 0.145, 0.364, 0.58 and 0.799, about 0.22 apart.
        a.addChild(slot1, 0.145f, 0.147f, 0.11f, 0.36f);
        a.addChild(slot2, 0.364f, 0.147f, 0.11f, 0.36f);
        a.addChild(slot3, 0.58f, 0.147f, 0.11f, 0.36f);
        a.addChild(slot4, 0.799f, 0.147f, 0.11f, 0.36f);

        // The lower row has only two slots, reusing the third and fourth first values (0.58,
        // 0.799) at second value 0.525.
        a.addChild(slot5, 0.58f, 0.525f, 0.11f, 0.36f);
        a.addChild(slot6, 0.799f, 0.525f, 0.11f, 0.36f);

        // All pads are 0.05 by 0.15. pad2 and pad3 share 0.29, pad1 sits at 0.595, and pad4 sits
        // at 0.664 with the same first value as pad3 (0.706).
        a.addChild(pad1, 0.188f, 0.595f, 0.05f, 0.15f);
        a.addChild(pad2, 0.488f, 0.29f, 0.05f, 0.15f);
        a.addChild(pad3, 0.706f, 0.29f, 0.05f, 0.15f);
        a.addChild(pad4, 0.706f, 0.664f, 0.05f, 0.15f);

        // The step LEDs lie on a slanted line: each next second value rises by about 0.065 (0.034
        // up to 0.826) while the first value falls from 0.562 to 0.26, and every entry is 0.3 by
        // 0.08.
        GroupLayout fv = new GroupLayout();
        fv.addChild(stepLed1, 0.562f, 0.034f, 0.3f, 0.08f);
        fv.addChild(stepLed2, 0.542f, 0.099f, 0.3f, 0.08f);
        fv.addChild(stepLed3, 0.518f, 0.164f, 0.3f, 0.08f);
        fv.addChild(stepLed4, 0.498f, 0.229f, 0.3f, 0.08f);

        fv.addChild(stepLed5,0.473f, 0.297f, 0.3f, 0.08f);
        fv.addChild(stepLed6, 0.445f, 0.364f, 0.3f, 0.08f);
        fv.addChild(stepLed7, 0.415f, 0.43f, 0.3f, 0.08f);
        fv.addChild(stepLed8, 0.39f, 0.496f, 0.3f, 0.08f);

        fv.addChild(stepLed9, 0.365f, 0.562f, 0.3f, 0.08f);
        fv.addChild(stepLed10, 0.34f, 0.628f, 0.3f, 0.08f);
        fv.addChild(stepLed11, 0.31f, 0.694f, 0.3f, 0.08f);
        fv.addChild(stepLed12, 0.28f, 0.76f, 0.3f, 0.08f);
        fv.addChild(stepLed13, 0.26f, 0.826f, 0.3f, 0.08f);

        // fv is not added to a; the meter receives it as renderer2, and only the meter itself
        // takes a slot in a, 0.07 by 0.9 at 0.05, 0.05.
        meterFx.renderer2 = fv;

        a.addChild(meterFx, 0.05f, 0.05f, 0.07f, 0.9f);

        p.child = a;

        // asLayout runs once the whole group tree is attached to p, before updateLayout applies
        // the bounds.
        p.asLayout();

        return p;
    }
}
