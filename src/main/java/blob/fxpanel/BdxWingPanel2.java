package blob.fxpanel;

import blob.strip5.SwitchContainer;
import blob.mixer28.AbstractMixerScreen;
import blob.layout4.GroupLayout;
import blob.screen.ActivityNavigator;
import blob.view4.ViewBinding;
import blob.yx.ImageActor;

/**
 * BDX wing button with an LED indicator.
 * The LED's alpha and vertical position are supplied by the caller.
 * Off state: led_base over wing_bdx_btn; on state: wing_bdx_btn alone.
 */
public final class BdxWingPanel2 extends SwitchContainer {

    public final ViewBinding ledGroup;
    public final ImageActor ledBase, wingBdxButton;
    public final float ledOffset;

    public final ViewBinding wingGroup;
    public final ImageActor wingBdxInner;


    /**
     * The alpha applies only to led_base. ledOffset is kept in a field because updateLayout reads
     * it each time it runs.
     */
    public BdxWingPanel2(ActivityNavigator nav, float alpha, float ledOffset) {
        super(nav);
        AbstractMixerScreen mixScreen = nav.app.context;

        // Off state: wing button with LED indicator
        ledGroup = new ViewBinding(nav);
        setOffChild(ledGroup);

        ledBase = new ImageActor(nav);
        ledBase.alpha = alpha;
        ledBase.setImagePath("led_base");
        ledGroup.addChild(ledBase);
        this.ledOffset = ledOffset;

        wingBdxButton = new ImageActor(nav);
        wingBdxButton.alpha = -8.673864E37f;
        wingBdxButton.setImagePath("wing_bdx_btn");
        ledGroup.addChild(wingBdxButton);

        // On state: wing button only
        wingGroup = new ViewBinding(nav);
        setOnChild(wingGroup);

        wingBdxInner = new ImageActor(nav);
        wingBdxInner.setImagePath("wing_bdx_btn");
        wingGroup.addChild(wingBdxInner);

    }

    @Override
    public final void updateLayout() {
        // Fresh bindings are built on every layout pass and assigned to both groups before
        // super.updateLayout(), so the container lays out with the current values.
        var ledBind = new GroupLayout();
        // Only the LED's vertical position comes from the caller. WingLedPanel fixes it at 0.1 and
        // uses x 0.390 instead of 0.38.
        ledBind.addChild(ledBase,        0.38f, ledOffset, 0.22f, 0.35f);
        ledBind.addChild(wingBdxButton,  0.25f, 0.5f, 0.45f, 0.5f);
        ledGroup.binding = ledBind;

        var wingBind = new GroupLayout();
        // Same rectangle as wingBdxButton, so the button keeps its place within its group in both
        // states.
        wingBind.addChild(wingBdxInner, 0.25f, 0.50f, 0.45f, 0.50f);
        wingGroup.binding = wingBind;

        super.updateLayout();
    }
}
