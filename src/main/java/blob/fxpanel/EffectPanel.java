/*
 * Builds a fixed effect face from an image background plus knobs, a chain of sixteen LED images
 * inside a LevelIndicatorGroup, six faders, two switches, three toggles and six lamps, all created
 * once in the constructor. Each updateLayout call asks createDrawable for a new layout tree and
 * sizes that tree to this view's bounds. In that tree a GroupLayout anchored on fxBase places
 * every control by four numbers. The constructor must run before createDrawable, since the tree
 * refers to the final fields it fills.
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
import blob.view4.ViewBinding;
import blob.overlay.Overlay;
import blob.yx.ImageActor;

public final class EffectPanel extends ClipGroup {

    public final ImageActor fxBase;
    public final DistortionKnob knob1;
    public final DistortionKnob knob2;
    public final DistortionKnob knob3;
    public final DistortionKnob knob4;
    public final LevelIndicatorGroup fxPanel;
    public final ImageActor ledBase;
    public final ImageActor led1;
    public final ImageActor led2;
    public final ImageActor led3;
    public final ImageActor led4;
    public final ImageActor led5;
    public final ImageActor led6;
    public final ImageActor led7;
    public final ImageActor led8;
    public final ImageActor led9;
    public final ImageActor led10;
    public final ImageActor led11;
    public final ImageActor led12;
    public final ImageActor led13;
    public final ImageActor led14;
    public final ImageActor ledLast;
    public final ViewBinding faderPanel;
    public final LedPanel2 fader1;
    public final LedPanel2 fader2;
    public final LedPanel2 fader3;
    public final LedPanel2 fader4;
    public final LedPanel2 fader5;
    public final LedPanel2 fader6;
    public final LedPanel2 switchA;
    public final LedPanel2 switchB;
    public final BackdropPanel toggle1;
    public final BackdropPanel toggle2;
    public final BackdropPanel toggle3;
    public final LedPanel3 lamp1;
    public final LedPanel3 lamp2;
    public final LedPanel3 lamp3;
    public final LedPanel3 lamp4;
    public final LedPanel3 lamp5;
    public final LedPanel3 lamp6;

    public EffectPanel(ActivityNavigator context) {
        super(context);
        AbstractMixerScreen scope = context.app.context;
        fxBase = new ImageActor(context);
        fxBase.setImagePath("ah_fx_ah_comp_stortion");
        // maxWidth is given in Dimens.unit, the same unit used for the padding in createDrawable,
        // so both scale together.
        fxBase.maxWidth = Dimens.unit * 1000.0f;
        super.addChild(fxBase);
        knob1 = new DistortionKnob(context);
        super.addChild(knob1);
        knob2 = new DistortionKnob(context);
        super.addChild(knob2);
        knob3 = new DistortionKnob(context);
        super.addChild(knob3);
        knob4 = new DistortionKnob(context);
        super.addChild(knob4);
        fxPanel = new LevelIndicatorGroup(context);
        fxPanel.useLessOrEqualMode();
        super.addChild(fxPanel);
        ledBase = new ImageActor(context);
        // ledBase is a plain ImageActor and seeds the chain. Each following createLed call
        // receives the LED made just before, so reordering these lines changes which LED each one
        // follows.
        ledBase.alpha = -4.253659E37f;
        led1 = EffectDispatcher.createLed(ledBase, "led_base", fxPanel, ledBase, context);
        led1.alpha = -4.253659E37f;
        led2 = EffectDispatcher.createLed(led1, "led_base", fxPanel, led1, context);
        led2.alpha = -4.275726E37f;
        led3 = EffectDispatcher.createLed(led2, "led_base", fxPanel, led2, context);
        led3.alpha = -4.275726E37f;
        led4 = EffectDispatcher.createLed(led3, "led_base", fxPanel, led3, context);
        led4.alpha = -4.275726E37f;
        led5 = EffectDispatcher.createLed(led4, "led_base", fxPanel, led4, context);
        led5.alpha = -4.275726E37f;
        led6 = EffectDispatcher.createLed(led5, "led_base", fxPanel, led5, context);
        led6.alpha = -4.28676E37f;
        led7 = EffectDispatcher.createLed(led6, "led_base", fxPanel, led6, context);
        led7.alpha = -4.28676E37f;
        led8 = EffectDispatcher.createLed(led7, "led_base", fxPanel, led7, context);
        led8.alpha = -4.28676E37f;
        led9 = EffectDispatcher.createLed(led8, "led_base", fxPanel, led8, context);
        led9.alpha = -4.28676E37f;
        led10 = EffectDispatcher.createLed(led9, "led_base", fxPanel, led9, context);
        led10.alpha = -4.2866305E37f;
        led11 = EffectDispatcher.createLed(led10, "led_base", fxPanel, led10, context);
        led11.alpha = -4.2866305E37f;
        led12 = EffectDispatcher.createLed(led11, "led_base", fxPanel, led11, context);
        led12.alpha = -4.2866305E37f;
        led13 = EffectDispatcher.createLed(led12, "led_base", fxPanel, led12, context);
        led13.alpha = -4.2866305E37f;
        led14 = EffectDispatcher.createLed(led13, "led_base", fxPanel, led13, context);
        led14.alpha = -4.2866305E37f;
        // The final LED's image path is set and it is added to fxPanel with addEntry here, after
        // the chain is complete.
        ledLast = EffectDispatcher.createLed(led14, "led_base", fxPanel, led14, context);
        ledLast.alpha = -4.2866305E37f;
        ledLast.setImagePath("led_base");
        fxPanel.addEntry(ledLast);
        // The six faders sit in their own ViewBinding rather than on this group, so createDrawable
        // can give them one shared box through faderPanel.binding.
        faderPanel = new ViewBinding(context);
        super.addChild(faderPanel);
        fader1 = new LedPanel2(context, -4.2866305E37f);
        faderPanel.addChild(fader1);
        fader2 = new LedPanel2(context, -4.2866305E37f);
        faderPanel.addChild(fader2);
        fader3 = new LedPanel2(context, -4.2866305E37f);
        faderPanel.addChild(fader3);
        fader4 = new LedPanel2(context, -4.28676E37f);
        faderPanel.addChild(fader4);
        fader5 = new LedPanel2(context, -4.28676E37f);
        faderPanel.addChild(fader5);
        fader6 = new LedPanel2(context, -4.253659E37f);
        faderPanel.addChild(fader6);
        // switchA and switchB go straight onto this group and are placed one by one next to the
        // fader box.
        switchA = new LedPanel2(context, -1.6973618E38f);
        super.addChild(switchA);
        switchB = new LedPanel2(context, -4.253659E37f);
        super.addChild(switchB);
        // All three toggles use BackdropPanel mode 0, the full-size backdrop placement.
        toggle1 = new BackdropPanel(context, 0);
        super.addChild(toggle1);
        toggle2 = new BackdropPanel(context, 0);
        super.addChild(toggle2);
        toggle3 = new BackdropPanel(context, 0);
        super.addChild(toggle3);
        lamp1 = new LedPanel3(context, -4.2866305E37f);
        super.addChild(lamp1);
        lamp2 = new LedPanel3(context, -4.28676E37f);
        super.addChild(lamp2);
        lamp3 = new LedPanel3(context, -4.2866305E37f);
        super.addChild(lamp3);
        lamp4 = new LedPanel3(context, -4.28676E37f);
        super.addChild(lamp4);
        lamp5 = new LedPanel3(context, -4.275726E37f);
        super.addChild(lamp5);
        lamp6 = new LedPanel3(context, -4.253659E37f);
        super.addChild(lamp6);
    }

    @Override
    public final void updateLayout() {
        // The cast must match the type createDrawable returns; changing its root from
        // PaddingLayout would make this throw ClassCastException. A new tree is built on every
        // pass.
        Overlay drawable = createDrawable();
        ((PaddingLayout) drawable).setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
    }

    @Override
    public final Overlay createDrawable() {
        // Padding is set only on the left and right, 10 units each, around the anchored group.
        PaddingLayout layout = new PaddingLayout();
        layout.left = Dimens.unit * 10.0f;
        layout.right = Dimens.unit * 10.0f;
        GroupLayout root = new GroupLayout();
        // root is anchored on fxBase, the background image added first in the constructor.
        root.anchor = fxBase;
        // The four knobs share the last three numbers and step by about 0.125 in the first: 0.486,
        // 0.61, 0.735, 0.86. knob4 therefore ends at 0.86 + 0.112 = 0.972.
        root.addChild(knob1, 0.486f, 0.187f, 0.112f, 0.35f);
        root.addChild(knob2, 0.61f, 0.187f, 0.112f, 0.35f);
        root.addChild(knob3, 0.735f, 0.187f, 0.112f, 0.35f);
        root.addChild(knob4, 0.86f, 0.187f, 0.112f, 0.35f);
        // The LEDs are added in the same order as the creation chain, ledBase first and ledLast
        // sixteenth.
        ExpandLayout gs1 = new ExpandLayout(Dimens.unit * 0.0f, 2);
        gs1.orientation = 1;
        gs1.addChild(ledBase);
        gs1.addChild(led1);
        gs1.addChild(led2);
        gs1.addChild(led3);
        gs1.addChild(led4);
        gs1.addChild(led5);
        gs1.addChild(led6);
        gs1.addChild(led7);
        gs1.addChild(led8);
        gs1.addChild(led9);
        gs1.addChild(led10);
        gs1.addChild(led11);
        gs1.addChild(led12);
        gs1.addChild(led13);
        gs1.addChild(led14);
        gs1.addChild(ledLast);
        gs1.asLayout();
        // fxPanel keeps this first ExpandLayout. gs1 is then pointed at a new layout for the
        // faders, which leaves fxPanel.renderer2 unchanged.
        fxPanel.renderer2 = gs1;
        // The LED strip box is wide and short, 0.35 by 0.05, unlike the narrow tall strip in
        // MeterPanel.
        root.addChild(fxPanel, 0.075f, 0.106f, 0.35f, 0.05f);
        gs1 = new ExpandLayout(Dimens.unit * 0.0f, 2);
        gs1.orientation = 1;
        gs1.addChild(fader1);
        gs1.addChild(fader2);
        gs1.addChild(fader3);
        gs1.addChild(fader4);
        gs1.addChild(fader5);
        gs1.addChild(fader6);
        gs1.asLayout();
        faderPanel.binding = gs1;
        // The fader box ends at 0.0788 + 0.232 = 0.3108, just before switchA at 0.326. The
        // switches share its 0.79 and 0.12 values, so all of them sit on one row.
        root.addChild(faderPanel, 0.0788f, 0.79f, 0.232f, 0.12f);
        root.addChild(switchA, 0.326f, 0.79f, 0.03f, 0.12f);
        root.addChild(switchB, 0.372f, 0.79f, 0.03f, 0.12f);
        root.addChild(toggle1, 0.42f, 0.77f, 0.043f, 0.076f);
        // toggle2 is placed apart from the other toggles, at 0.086 and 0.524, while toggle1 and
        // toggle3 share 0.77.
        root.addChild(toggle2, 0.086f, 0.524f, 0.043f, 0.076f);
        root.addChild(toggle3, 0.779f, 0.77f, 0.043f, 0.076f);
        root.addChild(lamp1, 0.112f, 0.38f, 0.02f, 0.05f);
        root.addChild(lamp2, 0.112f, 0.445f, 0.02f, 0.05f);
        // lamp3 to lamp6 form a row at 0.836 stepping by about 0.025, while lamp1 and lamp2 share
        // 0.112 at two heights.
        root.addChild(lamp3, 0.667f, 0.836f, 0.02f, 0.05f);
        root.addChild(lamp4, 0.692f, 0.836f, 0.02f, 0.05f);
        root.addChild(lamp5, 0.718f, 0.836f, 0.02f, 0.05f);
        root.addChild(lamp6, 0.745f, 0.836f, 0.02f, 0.05f);
        layout.child = root;
        // The padding layout is returned so updateLayout can set its bounds.
        layout.asLayout();
        return layout;
    }
}
