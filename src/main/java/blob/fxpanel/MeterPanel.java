/*
 * Builds a meter-style face on the wing_fx_soul_9k image with three labelled ButtonPanels, three
 * WingRotaryKnobs in mode 1 and a LevelIndicatorGroup of five chained LED images. As in the other
 * panels, each updateLayout call builds a new tree with createDrawable. That tree places the
 * controls by four numbers inside a GroupLayout anchored on fxBase, and updateLayout sets its
 * PaddingLayout root to this view's bounds.
 */
package blob.fxpanel;

import blob.f0.Dimens;
import blob.meter4.LevelIndicatorGroup;
import blob.gesture.ClipGroup;
import blob.mixer28.AbstractMixerScreen;
import blob.layout4.ColumnLayout;
import blob.layout4.GroupLayout;
import blob.layout4.PaddingLayout;
import blob.screen.ActivityNavigator;
import blob.overlay.Overlay;
import blob.yx.ImageActor;

public final class MeterPanel extends ClipGroup {

    public final ImageActor fxBase;
    public final ButtonPanel meterIn;
    public final ButtonPanel meterFast;
    public final ButtonPanel meterPeak;
    public final WingRotaryKnob meterBar1;
    public final WingRotaryKnob meterBar2;
    public final WingRotaryKnob meterBar3;
    public final LevelIndicatorGroup fxLed;
    public final ImageActor led1;
    public final ImageActor led2;
    public final ImageActor led3;
    public final ImageActor led4;
    public final ImageActor led5;

    public MeterPanel(ActivityNavigator context) {
        super(context);
        AbstractMixerScreen scope = context.app.context;
        fxBase = new ImageActor(context);
        fxBase.setImagePath("wing_fx_soul_9k");
        fxBase.maxWidth = Dimens.unit * 1000.0f;
        super.addChild(fxBase);
        meterIn = new ButtonPanel(context, -4.28676E37f, "IN");
        super.addChild(meterIn);
        meterFast = new ButtonPanel(context, -4.28676E37f, "FAST");
        super.addChild(meterFast);
        meterPeak = new ButtonPanel(context, -4.253659E37f, "PEAK");
        super.addChild(meterPeak);
        meterBar1 = new WingRotaryKnob(context, 1);
        super.addChild(meterBar1);
        meterBar2 = new WingRotaryKnob(context, 1);
        super.addChild(meterBar2);
        meterBar3 = new WingRotaryKnob(context, 1);
        super.addChild(meterBar3);
        fxLed = new LevelIndicatorGroup(context);
        fxLed.useLessOrEqualMode();
        super.addChild(fxLed);
        // led1 is a plain ImageActor that starts the chain. led2 to led5 each come from a
        // createLed call given the LED before them, so these lines fix their order.
        led1 = new ImageActor(context);
        led1.alpha = -1.1921291E-7f;
        led2 = EffectDispatcher.createLed(led1, "led_base", fxLed, led1, context);
        led2.alpha = -1.1921291E-7f;
        led3 = EffectDispatcher.createLed(led2, "led_base", fxLed, led2, context);
        led3.alpha = -4.28676E37f;
        led4 = EffectDispatcher.createLed(led3, "led_base", fxLed, led3, context);
        led4.alpha = -4.28676E37f;
        led5 = EffectDispatcher.createLed(led4, "led_base", fxLed, led4, context);
        led5.alpha = -4.28676E37f;
        // The last LED's image path is set and it is added to fxLed with addEntry here.
        led5.setImagePath("led_base");
        fxLed.addEntry(led5);
    }

    @Override
    public final void updateLayout() {
        // The cast must stay in step with the PaddingLayout that createDrawable returns, or it
        // throws ClassCastException.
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
        // IN and PEAK share 0.207 and sit at 0.1505 and 0.8055, while FAST sits at 0.631. The
        // three knobs likewise put the middle one at 0.08 and the outer two at 0.36.
        root.addChild(meterIn, 0.1505f, 0.207f, 0.08f, 0.15f);
        root.addChild(meterFast, 0.587f, 0.631f, 0.08f, 0.15f);
        root.addChild(meterPeak, 0.8055f, 0.207f, 0.08f, 0.15f);
        root.addChild(meterBar1, 0.345f, 0.36f, 0.1f, 0.5f);
        root.addChild(meterBar2, 0.563f, 0.08f, 0.1f, 0.5f);
        root.addChild(meterBar3, 0.78f, 0.36f, 0.1f, 0.5f);
        // The five LEDs go into a ColumnLayout with no gap, in creation order.
        ColumnLayout gs1 = new ColumnLayout(Dimens.unit * 0.0f, 2);
        gs1.addChild(led1);
        gs1.addChild(led2);
        gs1.addChild(led3);
        gs1.addChild(led4);
        gs1.addChild(led5);
        gs1.asLayout();
        fxLed.renderer2 = gs1;
        // The strip box is narrow and tall, 0.015 by 0.464, and ends at 0.408 + 0.464 = 0.872.
        root.addChild(fxLed, 0.17f, 0.408f, 0.015f, 0.464f);
        layout.child = root;
        layout.asLayout();
        return layout;
    }
}
