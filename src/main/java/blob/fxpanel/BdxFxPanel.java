/*
 * Builds a panel that holds a background image, two WingLedPanel switches, two knobs and a
 * ten-image LED strip as children, then places them on demand. The constructor creates every child
 * once and keeps each in a final field. createDrawable wraps those same children in a new layout
 * tree on each call. updateLayout runs createDrawable and stretches the tree over this group's
 * current bounds. The wings, knobs and strip are positioned with the background image as anchor,
 * and the whole tree gets horizontal padding.
 */
package blob.fxpanel;

import blob.f0.Dimens;
import blob.meter4.LevelIndicatorGroup;
import blob.gesture.ClipGroup;
import blob.mixer28.AbstractMixerScreen;
import blob.layout4.ExpandLayout;
import blob.layout4.GroupLayout;
import blob.layout4.PaddingLayout;
import blob.screen.ActivityNavigator;
import blob.yx.ImageActor;
import blob.overlay.Overlay;

/**
 * BDX 902 FX panel: two wing buttons, two knobs and a ten-segment
 * LED strip over the wing_fx_bdx902 background.
 */
public final class BdxFxPanel extends ClipGroup {
    public final ImageActor bdxLabel;
    public final WingLedPanel leftWing, rightWing;
    public final Knob leftKnob, rightKnob;
    public final LevelIndicatorGroup ledStrip;
    /**
     * The ten segment fields are numbered in the order the LED row in createDrawable receives
     * them.
     */
    public final ImageActor ledSegment1, ledSegment2, ledSegment3, ledSegment4, ledSegment5, ledSegment6, ledSegment7, ledSegment8, ledSegment9, ledSegment10;

    public BdxFxPanel(ActivityNavigator nav) {
        super(nav);
        AbstractMixerScreen mixScreen = nav.app.context;

        // Background image
        bdxLabel = new ImageActor(nav);

        bdxLabel.setImagePath("wing_fx_bdx902");
        // The cap scales with Dimens.scale: at scale 1.5 maxWidth becomes 1500.
        bdxLabel.maxWidth = Dimens.scale * 1000f;
        addChild(bdxLabel);

        // Left wing panel
        leftWing = new WingLedPanel(nav);
        addChild(leftWing);

        // Right wing panel
        rightWing = new WingLedPanel(nav);
        addChild(rightWing);

        // Left knob
        leftKnob = new Knob(nav, -4.2535296E37f);
        addChild(leftKnob);

        // Right knob
        rightKnob = new Knob(nav, -1.6013287E38f);
        addChild(rightKnob);

        // LED strip
        ledStrip = new LevelIndicatorGroup(nav);
        ledStrip.useLessOrEqualMode();
        addChild(ledStrip);

        // Ten LED segments of the strip
        ledSegment1 = new ImageActor(nav);
        ledSegment1.alpha = -4.253659E37f;
        // From the second segment on, each one comes from EffectDispatcher.createLed, which
        // receives the previous segment and the strip. The ten fields therefore form a chain and
        // must be built in this order. ledSegment1 itself is only given an alpha here.
        ledSegment2 = EffectDispatcher.createLed(ledSegment1, "led_base", ledStrip, ledSegment1, nav);
        ledSegment2.alpha = -4.253659E37f;
        ledSegment3 = EffectDispatcher.createLed(ledSegment2, "led_base", ledStrip, ledSegment2, nav);
        ledSegment3.alpha = -4.253659E37f;
        ledSegment4 = EffectDispatcher.createLed(ledSegment3, "led_base", ledStrip, ledSegment3, nav);
        ledSegment4.alpha = -4.253659E37f;
        ledSegment5 = EffectDispatcher.createLed(ledSegment4, "led_base", ledStrip, ledSegment4, nav);
        ledSegment5.alpha = -4.253659E37f;
        ledSegment6 = EffectDispatcher.createLed(ledSegment5, "led_base", ledStrip, ledSegment5, nav);
        ledSegment6.alpha = -4.253659E37f;
        ledSegment7 = EffectDispatcher.createLed(ledSegment6, "led_base", ledStrip, ledSegment6, nav);
        ledSegment7.alpha = -4.253659E37f;
        ledSegment8 = EffectDispatcher.createLed(ledSegment7, "led_base", ledStrip, ledSegment7, nav);
        ledSegment8.alpha = -4.253659E37f;
        ledSegment9 = EffectDispatcher.createLed(ledSegment8, "led_base", ledStrip, ledSegment8, nav);
        ledSegment9.alpha = -4.253659E37f;
        ledSegment10 = EffectDispatcher.createLed(ledSegment9, "led_base", ledStrip, ledSegment9, nav);
        ledSegment10.alpha = -4.253659E37f;
        // Only the last segment has its image set and is added to the strip in this constructor;
        // the earlier ones go through createLed.
        ledSegment10.setImagePath("led_base");
        ledStrip.addEntry(ledSegment10);
    }

    /**
     * The cast holds only while createDrawable returns a PaddingLayout; a different return type
     * would make this line throw ClassCastException. A new layout tree is built on every call.
     */
    @Override
    public final void updateLayout() {
        ((PaddingLayout) createDrawable()).setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
    }



    @Override
    public final Overlay createDrawable() {
        var mainPadding = new PaddingLayout();
        // The chained assignment gives left2 and right the same inset of 10 units times the scale,
        // so both are 20 at scale 2. Top and bottom are not set here.
        mainPadding.left2 = mainPadding.right = 10 * Dimens.scale;

        var rootBind = new GroupLayout();
        // The fractional boxes below are given with the background image as anchor.
        rootBind.anchor = bdxLabel;

        // Both wings share every value except the first, 0.094 against 0.342. The two knobs
        // likewise share 0.462, 0.142 and 0.55.
        rootBind.addChild(leftWing,        0.094f, 0.462f, 0.062f, 0.30f);
        rootBind.addChild(rightWing,       0.342f, 0.462f, 0.062f, 0.30f);
        rootBind.addChild(leftKnob,        0.497f, 0.462f, 0.142f, 0.55f);
        rootBind.addChild(rightKnob,       0.765f, 0.462f, 0.142f, 0.55f);

        // LED segments row
        var ledRow = new ExpandLayout(0 * Dimens.scale, 2);
        ledRow.alignment = 1;
        ledRow.addChild(ledSegment1);
        ledRow.addChild(ledSegment2);
        ledRow.addChild(ledSegment3);
        ledRow.addChild(ledSegment4);
        ledRow.addChild(ledSegment5);
        ledRow.addChild(ledSegment6);
        ledRow.addChild(ledSegment7);
        ledRow.addChild(ledSegment8);
        ledRow.addChild(ledSegment9);
        ledRow.addChild(ledSegment10);
        ledRow.asLayout();
        // The row of ten segments becomes the strip's renderer2, and the strip is then placed in
        // rootBind as a single child.
        ledStrip.renderer2 = ledRow;
        rootBind.addChild(ledStrip,         0.292f, 0.260f, 0.294f, 0.05f);

        mainPadding.child = rootBind;
        mainPadding.asLayout();
        return mainPadding;
    }
}
