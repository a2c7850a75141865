/*
 * Builds a panel over a background image with three LedKnob dials, a WingButtonPanel and two
 * LevelIndicatorGroup rows of LED images, twenty in the first row and thirteen in the second. Only
 * the image, the dials, the WingButtonPanel and the two groups are added as children; the LED
 * actors never are. The constructor chains each LED into the next through
 * EffectDispatcher.createLed and finishes the last LED of each chain by hand. Each createDrawable
 * call puts each group's LEDs into a new ExpandLayout stored as that group's renderer2 and places
 * both groups as rows on a background-anchored GroupLayout.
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
import blob.overlay.Overlay;
import blob.yx.ImageActor;

public final class LedArrayPanel extends ClipGroup
{
    public final WingButtonPanel meter;
    public final LedKnob          knobLeft;
    public final LevelIndicatorGroup ledGroupB;
    public final LedKnob          knobRight;
    public final LedKnob          knobMiddle;
    public final ImageActor       ahFxBase;
    public final LevelIndicatorGroup ledGroupA;
    /**
     * ledBase1 to ledBase20 belong to ledGroupA and ledBaseB1 to ledBaseB13 to ledGroupB; the
     * numbering matches the order in which they are added to each row's ExpandLayout.
     */
    public final ImageActor       ledBase1;
    public final ImageActor       ledBase2;
    public final ImageActor       ledBase3;
    public final ImageActor       ledBase4;
    public final ImageActor       ledBase5;
    public final ImageActor       ledBase6;
    public final ImageActor       ledBase7;
    public final ImageActor       ledBase8;
    public final ImageActor       ledBase9;
    public final ImageActor       ledBase10;
    public final ImageActor       ledBase11;
    public final ImageActor       ledBase12;
    public final ImageActor       ledBase13;
    public final ImageActor       ledBase14;
    public final ImageActor       ledBase15;
    public final ImageActor       ledBase16;
    public final ImageActor       ledBase17;
    public final ImageActor       ledBase18;
    public final ImageActor       ledBase19;
    public final ImageActor       ledBase20;
    public final ImageActor       ledBaseB1;
    public final ImageActor       ledBaseB2;
    public final ImageActor       ledBaseB3;
    public final ImageActor       ledBaseB4;
    public final ImageActor       ledBaseB5;
    public final ImageActor       ledBaseB6;
    public final ImageActor       ledBaseB7;
    public final ImageActor       ledBaseB8;
    public final ImageActor       ledBaseB9;
    public final ImageActor       ledBaseB10;
    public final ImageActor       ledBaseB11;
    public final ImageActor       ledBaseB12;
    public final ImageActor       ledBaseB13;

    public LedArrayPanel( final ActivityNavigator context)
    {
        super( context);
        final AbstractMixerScreen screen = context.app.context;

        ahFxBase = new ImageActor( context);
        ahFxBase.setImagePath( "ah_fx_16t");
        ahFxBase.maxWidth = 1000*Dimens.density;
        addChild( ahFxBase);
        // The no-argument LedKnob constructor gives all three dials the same preset: start 135,
        // sweep 273, scale 0.38 and a centred offset.
        knobLeft = new LedKnob( context);
        addChild( knobLeft);
        knobMiddle = new LedKnob( context);
        addChild( knobMiddle);
        knobRight = new LedKnob( context);
        addChild( knobRight);
        meter = new WingButtonPanel( context);
        addChild( meter);
        // ledGroupA is added as a child before any LED exists, so its entries are filled in after
        // it is already in the panel.
        ledGroupA = new LevelIndicatorGroup( context);
        addChild( ledGroupA);
        // ledBase1 is created bare and gets no setImagePath or addEntry call in this constructor,
        // unlike ledBase20. Each createLed call takes the previous LED as both its first and
        // fourth argument, with the image name "led_base" and the group, and returns the next LED.
        ledBase1 = new ImageActor( context);
        // The first twelve LEDs of this row get one alpha value and ledBase13 to ledBase20 get
        // another; every LED of the second row uses that second value.
        ledBase1.alpha = -4.28676E37f;
        ledBase2 = EffectDispatcher.createLed( ledBase1, "led_base", ledGroupA, ledBase1, context);
        ledBase2.alpha = -4.28676E37f;
        ledBase3 = EffectDispatcher.createLed( ledBase2, "led_base", ledGroupA, ledBase2, context);
        ledBase3.alpha = -4.28676E37f;
        ledBase4 = EffectDispatcher.createLed( ledBase3, "led_base", ledGroupA, ledBase3, context);
        ledBase4.alpha = -4.28676E37f;
        ledBase5 = EffectDispatcher.createLed( ledBase4, "led_base", ledGroupA, ledBase4, context);
        ledBase5.alpha = -4.28676E37f;
        ledBase6 = EffectDispatcher.createLed( ledBase5, "led_base", ledGroupA, ledBase5, context);
        ledBase6.alpha = -4.28676E37f;
        ledBase7 = EffectDispatcher.createLed( ledBase6, "led_base", ledGroupA, ledBase6, context);
        ledBase7.alpha = -4.28676E37f;
        ledBase8 = EffectDispatcher.createLed( ledBase7, "led_base", ledGroupA, ledBase7, context);
        ledBase8.alpha = -4.28676E37f;
        ledBase9 = EffectDispatcher.createLed( ledBase8, "led_base", ledGroupA, ledBase8, context);
        ledBase9.alpha = -4.28676E37f;
        ledBase10 = EffectDispatcher.createLed( ledBase9, "led_base", ledGroupA, ledBase9, context);
        ledBase10.alpha = -4.28676E37f;
        ledBase11 = EffectDispatcher.createLed( ledBase10, "led_base", ledGroupA, ledBase10, context);
        ledBase11.alpha = -4.28676E37f;
        ledBase12 = EffectDispatcher.createLed( ledBase11, "led_base", ledGroupA, ledBase11, context);
        ledBase12.alpha = -4.28676E37f;
        ledBase13 = EffectDispatcher.createLed( ledBase12, "led_base", ledGroupA, ledBase12, context);
        ledBase13.alpha = -4.253659E37f;
        ledBase14 = EffectDispatcher.createLed( ledBase13, "led_base", ledGroupA, ledBase13, context);
        ledBase14.alpha = -4.253659E37f;
        ledBase15 = EffectDispatcher.createLed( ledBase14, "led_base", ledGroupA, ledBase14, context);
        ledBase15.alpha = -4.253659E37f;
        ledBase16 = EffectDispatcher.createLed( ledBase15, "led_base", ledGroupA, ledBase15, context);
        ledBase16.alpha = -4.253659E37f;
        ledBase17 = EffectDispatcher.createLed( ledBase16, "led_base", ledGroupA, ledBase16, context);
        ledBase17.alpha = -4.253659E37f;
        ledBase18 = EffectDispatcher.createLed( ledBase17, "led_base", ledGroupA, ledBase17, context);
        ledBase18.alpha = -4.253659E37f;
        ledBase19 = EffectDispatcher.createLed( ledBase18, "led_base", ledGroupA, ledBase18, context);
        ledBase19.alpha = -4.253659E37f;
        ledBase20 = EffectDispatcher.createLed( ledBase19, "led_base", ledGroupA, ledBase19, context);
        ledBase20.alpha = -4.253659E37f;
        // The final LED of the chain is given its image and group entry directly, with the same
        // image name and group that every createLed call receives.
        ledBase20.setImagePath( "led_base");
        ledGroupA.addEntry( ledBase20);
        ledGroupB = new LevelIndicatorGroup( context);
        // Only the second group switches to useLessOrEqualMode; ledGroupA keeps whatever mode
        // LevelIndicatorGroup starts in.
        ledGroupB.useLessOrEqualMode();
        addChild( ledGroupB);
        ledBaseB1 = new ImageActor( context);
        ledBaseB1.alpha = -4.253659E37f;
        ledBaseB2 = EffectDispatcher.createLed( ledBaseB1, "led_base", ledGroupB, ledBaseB1, context);
        ledBaseB2.alpha = -4.253659E37f;
        ledBaseB3 = EffectDispatcher.createLed( ledBaseB2, "led_base", ledGroupB, ledBaseB2, context);
        ledBaseB3.alpha = -4.253659E37f;
        ledBaseB4 = EffectDispatcher.createLed( ledBaseB3, "led_base", ledGroupB, ledBaseB3, context);
        ledBaseB4.alpha = -4.253659E37f;
        ledBaseB5 = EffectDispatcher.createLed( ledBaseB4, "led_base", ledGroupB, ledBaseB4, context);
        ledBaseB5.alpha = -4.253659E37f;
        ledBaseB6 = EffectDispatcher.createLed( ledBaseB5, "led_base", ledGroupB, ledBaseB5, context);
        ledBaseB6.alpha = -4.253659E37f;
        ledBaseB7 = EffectDispatcher.createLed( ledBaseB6, "led_base", ledGroupB, ledBaseB6, context);
        ledBaseB7.alpha = -4.253659E37f;
        ledBaseB8 = EffectDispatcher.createLed( ledBaseB7, "led_base", ledGroupB, ledBaseB7, context);
        ledBaseB8.alpha = -4.253659E37f;
        ledBaseB9 = EffectDispatcher.createLed( ledBaseB8, "led_base", ledGroupB, ledBaseB8, context);
        ledBaseB9.alpha = -4.253659E37f;
        ledBaseB10 = EffectDispatcher.createLed( ledBaseB9, "led_base", ledGroupB, ledBaseB9, context);
        ledBaseB10.alpha = -4.253659E37f;
        ledBaseB11 = EffectDispatcher.createLed( ledBaseB10, "led_base", ledGroupB, ledBaseB10, context);
        ledBaseB11.alpha = -4.253659E37f;
        ledBaseB12 = EffectDispatcher.createLed( ledBaseB11, "led_base", ledGroupB, ledBaseB11, context);
        ledBaseB12.alpha = -4.253659E37f;
        ledBaseB13 = EffectDispatcher.createLed( ledBaseB12, "led_base", ledGroupB, ledBaseB12, context);
        ledBaseB13.alpha = -4.253659E37f;
        // ledBaseB13 gets the same manual finish as ledBase20, as the thirteenth and last LED of
        // the second row.
        ledBaseB13.setImagePath( "led_base");
        ledGroupB.addEntry( ledBaseB13);
    }
    
    @Override
    public final void updateLayout() {
        ((PaddingLayout) createDrawable()).setBounds( boundsX, boundsY, boundsWidth, boundsHeight);
    }
    
    @Override
    public final Overlay createDrawable()
    {
        final PaddingLayout root = new PaddingLayout();
        root.left2 = root.right = 10 * Dimens.density;
        final GroupLayout group1 = new GroupLayout();
        group1.anchor = ahFxBase;
        // The three dials share y, width and height and step about 0.28 across, from 0.155 to
        // 0.435 to 0.717.
        group1.addChild( knobLeft, 0.155f, 0.42f, 0.142f, 0.465f);
        group1.addChild( knobMiddle, 0.435f, 0.42f, 0.142f, 0.465f);
        group1.addChild( knobRight, 0.717f, 0.42f, 0.142f, 0.465f);
        group1.addChild( meter, 0.338f, 0.66f, 0.062f, 0.3f);
        // The spacing is zero at any density, since 0 times density stays 0; the second argument 2
        // and orientation 1 are the same for both LED rows.
        final ExpandLayout expandLayout = new ExpandLayout( 0.0f * Dimens.density, 2);
        expandLayout.orientation = 1;
        expandLayout.addChild( ledBase1);
        expandLayout.addChild( ledBase2);
        expandLayout.addChild( ledBase3);
        expandLayout.addChild( ledBase4);
        expandLayout.addChild( ledBase5);
        expandLayout.addChild( ledBase6);
        expandLayout.addChild( ledBase7);
        expandLayout.addChild( ledBase8);
        expandLayout.addChild( ledBase9);
        expandLayout.addChild( ledBase10);
        expandLayout.addChild( ledBase11);
        expandLayout.addChild( ledBase12);
        expandLayout.addChild( ledBase13);
        expandLayout.addChild( ledBase14);
        expandLayout.addChild( ledBase15);
        expandLayout.addChild( ledBase16);
        expandLayout.addChild( ledBase17);
        expandLayout.addChild( ledBase18);
        expandLayout.addChild( ledBase19);
        expandLayout.addChild( ledBase20);
        expandLayout.asLayout();
        // Every createDrawable call builds a new ExpandLayout and assigns it to renderer2,
        // replacing the one from the previous call.
        ledGroupA.renderer2 = expandLayout;
        // Row widths follow the LED counts: 0.529 over 20 LEDs and 0.344 over 13 both come to
        // about 0.0265 per LED, so each LED gets about the same share of width in both rows, while
        // the second row, at y 0.228, ends earlier.
        group1.addChild( ledGroupA, 0.402f, 0.078f, 0.529f, 0.05f);
        final ExpandLayout expandLayout2 = new ExpandLayout( 0.0f * Dimens.density, 2);
        expandLayout2.orientation = 1;
        expandLayout2.addChild( ledBaseB1);
        expandLayout2.addChild( ledBaseB2);
        expandLayout2.addChild( ledBaseB3);
        expandLayout2.addChild( ledBaseB4);
        expandLayout2.addChild( ledBaseB5);
        expandLayout2.addChild( ledBaseB6);
        expandLayout2.addChild( ledBaseB7);
        expandLayout2.addChild( ledBaseB8);
        expandLayout2.addChild( ledBaseB9);
        expandLayout2.addChild( ledBaseB10);
        expandLayout2.addChild( ledBaseB11);
        expandLayout2.addChild( ledBaseB12);
        expandLayout2.addChild( ledBaseB13);
        expandLayout2.asLayout();
        ledGroupB.renderer2 = expandLayout2;
        group1.addChild( ledGroupB, 0.402f, 0.228f, 0.344f, 0.05f);
        root.child = group1;
        root.asLayout();
        return root;
    }
}
