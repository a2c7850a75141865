/*
 * Builds an effect panel from a title image, four rotary knobs, three labelled buttons and a
 * column of five LED images grouped in a level indicator. The LEDs are created as a chain through
 * EffectDispatcher.createLed: each call styles and registers the image it is given and returns the
 * next one. createDrawable anchors the knobs, buttons and LED group to the title image at
 * fractional positions and installs a new five-row column as the group's renderer. The result is
 * wrapped in side padding, and updateLayout rebuilds and sizes it on every call.
 */
package blob.fxpanel;

import blob.yx.ImageActor;
import blob.layout4.ColumnLayout;
import blob.layout4.GroupLayout;
import blob.layout4.PaddingLayout;
import blob.meter4.LevelIndicatorGroup;
import blob.screen.ActivityNavigator;
import blob.overlay.Overlay;
import blob.mixer28.AbstractMixerScreen;
import blob.f0.Dimens;
import blob.gesture.ClipGroup;

public final class WingReverbEffect extends ClipGroup {
    public final ImageActor titleLabel;
    public final WingRotaryKnob knobA1;
    public final WingRotaryKnob knobA2;
    public final WingRotaryKnob knobA3;
    public final WingRotaryKnob knobA4;
    public final ButtonPanel statusOn;
    public final ButtonPanel statusRatio;
    public final ButtonPanel statusFast;
    public final LevelIndicatorGroup ledPanel;
    public final ImageActor ledBase;
    public final ImageActor led1;
    public final ImageActor led2;
    public final ImageActor led3;
    public final ImageActor led4;

    public WingReverbEffect(ActivityNavigator navigator) {
        super(navigator);
        AbstractMixerScreen screen = navigator.app.context;
        this.titleLabel = new ImageActor(navigator);
        titleLabel.setImagePath("wing_fx_soul_9kg");
        titleLabel.maxWidth = 1000 * Dimens.unit;
        addChild(titleLabel);
        // All four knobs are built with the same argument, 1.
        this.knobA1 = new WingRotaryKnob(navigator, 1);
        addChild(knobA1);
        this.knobA2 = new WingRotaryKnob(navigator, 1);
        addChild(knobA2);
        this.knobA3 = new WingRotaryKnob(navigator, 1);
        addChild(knobA3);
        this.knobA4 = new WingRotaryKnob(navigator, 1);
        addChild(knobA4);
        // The three buttons share one float argument and differ only in their labels.
        this.statusOn = new ButtonPanel(navigator, -4.28676E37F, "ON");

        addChild(statusOn);
        this.statusRatio = new ButtonPanel(navigator, -4.28676E37F, "2:1");

        addChild(statusRatio);
        this.statusFast = new ButtonPanel(navigator, -4.28676E37F, "FAST");

        addChild(statusFast);
        // 指示灯栏
        this.ledPanel = new LevelIndicatorGroup(navigator);
        // The mode is set before any LED is added to the group below.
        ledPanel.useLessOrEqualMode();
        addChild(ledPanel);

        this.ledBase = new ImageActor(navigator);
        // ledBase and led1 share one alpha value and led2 to led4 share another; each alpha is set
        // right after its actor is obtained.
        ledBase.alpha = -1.1921291e-07F;
        // Each createLed call sets led_base on the image it is given, adds that image to ledPanel
        // and returns the next actor, so ledBase through led3 are registered here in order.
        this.led1 = EffectDispatcher.createLed(ledBase, "led_base", ledPanel, ledBase, navigator);
        led1.alpha = -1.1921291e-07F;
        this.led2 = EffectDispatcher.createLed(led1, "led_base", ledPanel, led1, navigator);
        led2.alpha = -4.28676E37F;
        this.led3 = EffectDispatcher.createLed(led2, "led_base", ledPanel, led2, navigator);
        led3.alpha = -4.28676E37F;
        this.led4 = EffectDispatcher.createLed(led3, "led_base", ledPanel, led3, navigator);
        led4.alpha = -4.28676E37F;
        // led4 ends the chain and is never passed to createLed, so its image and group entry are
        // set directly; without these two lines it would stay unstyled and outside the group.
        led4.setImagePath("led_base");
        ledPanel.addEntry(led4);
    }

    @Override
    public final void updateLayout() {
        Overlay layout = createDrawable();
        ((PaddingLayout) layout).setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
    }

    @Override
    public final Overlay createDrawable() {
        PaddingLayout padding = new PaddingLayout();
        padding.left2 = padding.right = 10 * Dimens.unit;
        GroupLayout groupLayout = new GroupLayout();
        groupLayout.anchor = titleLabel;
        // The knobs alternate between second values of 0.36 and 0.08, giving a zigzag row.
        groupLayout.addChild(knobA1, 0.272f, .36f, .1f, 0.5f);
        groupLayout.addChild(knobA2, 0.455f, 0.08f, .1f, 0.5f);
        groupLayout.addChild(knobA3, 0.635f, .36f, .1f, 0.5f);
        groupLayout.addChild(knobA4, 0.818f, 0.08f, .1f, .5f);
        groupLayout.addChild(statusOn, 0.118f, 0.205f, 0.08f, 0.150f);
        groupLayout.addChild(statusRatio, .477f, .629f, 0.08f, 0.150f);
        groupLayout.addChild(statusFast, .840f, .629f, 0.08f, 0.150f);
        // A column with zero spacing and a second argument of 2 holds the five LEDs in the order
        // they were created.
        ColumnLayout columnLayout = new ColumnLayout(0 * Dimens.unit, 2);
        columnLayout.addChild(ledBase);
        columnLayout.addChild(led1);
        columnLayout.addChild(led2);
        columnLayout.addChild(led3);
        columnLayout.addChild(led4);
        columnLayout.asLayout();
        LevelIndicatorGroup ledPanel = this.ledPanel;
        // The column is set as the group's renderer instead of being added to the group layout;
        // the group is then placed as a narrow strip whose last two fractions are 0.015 and 0.464.
        ledPanel.renderer2 = columnLayout;
        groupLayout.addChild(ledPanel, 0.17f, 0.408f, .015f, 0.464f);
        padding.child = groupLayout;
        padding.asLayout();
        return padding;
    }
}
