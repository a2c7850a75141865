/*
 * Builds a face on the wing_fx_even84e image with five ToneKnobs, three RotaryControls and two
 * SwitchView lights labelled HI-Q and On. Each updateLayout call builds a new tree with
 * createDrawable and sets its PaddingLayout root to this view's bounds. Within that tree, every
 * control is placed by four numbers in a GroupLayout anchored on fxBase.
 */
package blob.fxpanel;

import blob.f0.Dimens;
import blob.gesture.ClipGroup;
import blob.mixer28.AbstractMixerScreen;
import blob.layout4.GroupLayout;
import blob.layout4.PaddingLayout;
import blob.screen.ActivityNavigator;
import blob.overlay.Overlay;
import blob.yx.ImageActor;

public final class WingEvenPanel extends ClipGroup {

    public final ImageActor fxBase;
    public final ToneKnob wingKnob1;
    public final ToneKnob wingKnob2;
    public final RotaryControl dial1;
    public final ToneKnob wingKnob3;
    public final RotaryControl dial2;
    public final ToneKnob wingKnob4;
    public final RotaryControl dial3;
    public final ToneKnob wingKnob5;
    public final SwitchView hiQLight;
    public final SwitchView onLight;

    public WingEvenPanel(ActivityNavigator context) {
        super(context);
        AbstractMixerScreen scope = context.app.context;
        fxBase = new ImageActor(context);
        fxBase.setImagePath("wing_fx_even84e");
        fxBase.maxWidth = Dimens.unit * 1000.0f;
        super.addChild(fxBase);
        wingKnob1 = new ToneKnob(context);
        super.addChild(wingKnob1);
        wingKnob2 = new ToneKnob(context);
        super.addChild(wingKnob2);
        dial1 = new RotaryControl(context, 180.0f, 120.0f, 2);
        super.addChild(dial1);
        wingKnob3 = new ToneKnob(context);
        super.addChild(wingKnob3);
        dial2 = new RotaryControl(context, 180.0f, 180.0f, 2);
        super.addChild(dial2);
        wingKnob4 = new ToneKnob(context);
        super.addChild(wingKnob4);
        dial3 = new RotaryControl(context, 270.0f, 90.0f, 2);
        super.addChild(dial3);
        wingKnob5 = new ToneKnob(context);
        super.addChild(wingKnob5);
        hiQLight = new SwitchView(context, "255,255,0", "HI-Q");
        super.addChild(hiQLight);
        onLight = new SwitchView(context, "0,255,0", "On");
        super.addChild(onLight);
    }

    @Override
    public final void updateLayout() {
        // The cast relies on createDrawable returning a PaddingLayout; another root type would
        // throw ClassCastException.
        Overlay drawable = createDrawable();
        ((PaddingLayout) drawable).setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
    }

    @Override
    public final Overlay createDrawable() {
        PaddingLayout layout = new PaddingLayout();
        layout.left = Dimens.unit * 10.0f;
        layout.right = Dimens.unit * 10.0f;
        GroupLayout root = new GroupLayout();
        root.anchor = fxBase;
        // All eight knobs and dials share the size 0.105 by 0.4. wingKnob1 and wingKnob2 sit at
        // 0.34, on the outer positions 0.073 and 0.783.
        root.addChild(wingKnob1, 0.073f, 0.34f, 0.105f, 0.4f);
        root.addChild(wingKnob2, 0.783f, 0.34f, 0.105f, 0.4f);
        // Each dial shares its first value with a knob set at 0.58: 0.236, 0.458 or 0.605. A dial
        // at 0.13 ends at 0.13 + 0.4 = 0.53, before its knob starts at 0.58.
        root.addChild(dial1, 0.236f, 0.13f, 0.105f, 0.4f);
        root.addChild(wingKnob3, 0.236f, 0.58f, 0.105f, 0.4f);
        root.addChild(dial2, 0.458f, 0.13f, 0.105f, 0.4f);
        root.addChild(wingKnob4, 0.458f, 0.58f, 0.105f, 0.4f);
        root.addChild(dial3, 0.605f, 0.13f, 0.105f, 0.4f);
        root.addChild(wingKnob5, 0.605f, 0.58f, 0.105f, 0.4f);
        // Both lights share 0.497 and the size 0.05 by 0.088.
        root.addChild(hiQLight, 0.37f, 0.497f, 0.05f, 0.088f);
        root.addChild(onLight, 0.92f, 0.497f, 0.05f, 0.088f);
        layout.child = root;
        layout.asLayout();
        return layout;
    }
}
