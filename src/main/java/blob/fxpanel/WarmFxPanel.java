/*
 * Places four WingSmallKnob controls and an "IN" ButtonPanel over a background image, using
 * fractions in a GroupLayout anchored to that image inside horizontal padding. The constructor
 * adds the children once, and updateLayout rebuilds the tree through createDrawable and fits it to
 * the panel's bounds.
 */
package blob.fxpanel;

import blob.f0.Dimens;
import blob.gesture.ClipGroup;
import blob.yx.ImageActor;
import blob.layout4.GroupLayout;
import blob.layout4.PaddingLayout;
import blob.screen.ActivityNavigator;
import blob.overlay.Overlay;
import blob.mixer28.AbstractMixerScreen;

public final class WarmFxPanel extends ClipGroup {
   public final ImageActor warmFxGlow;
   public final WingSmallKnob warmKnobOne;
   public final WingSmallKnob warmKnobTwo;
   public final WingSmallKnob warmKnobThree;
   public final WingSmallKnob warmKnobFour;
   public final ButtonPanel warmInputKnob;

   public WarmFxPanel(ActivityNavigator navigator) {
      super(navigator);
      AbstractMixerScreen screen = navigator.app.context;
      this.warmFxGlow = new ImageActor(navigator);
      this.warmFxGlow.setImagePath("wing_fx_soul_warm");
      this.warmFxGlow.maxWidth = 1000.0F * Dimens.scale;
      this.addChild(this.warmFxGlow);
      // Knob three gets a different float from the other three, which share one value.
      this.warmKnobOne = new WingSmallKnob(navigator, -1.7014117E38F);
      this.addChild(this.warmKnobOne);
      this.warmKnobTwo = new WingSmallKnob(navigator, -1.7014117E38F);
      this.addChild(this.warmKnobTwo);
      this.warmKnobThree = new WingSmallKnob(navigator, -4.2535296E37F);
      this.addChild(this.warmKnobThree);
      this.warmKnobFour = new WingSmallKnob(navigator, -1.7014117E38F);
      this.addChild(this.warmKnobFour);
      this.warmInputKnob = new ButtonPanel(navigator, -4.28676E37F, "IN");
      this.addChild(this.warmInputKnob);
   }

   @Override
   public final void updateLayout() {
      PaddingLayout lay = (PaddingLayout)this.createDrawable();
      lay.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
   }

   @Override
   public final Overlay createDrawable() {
      PaddingLayout paddingLayout = new PaddingLayout();
      paddingLayout.left2 = paddingLayout.right = 10.0F * Dimens.scale;
      GroupLayout groupLayout = new GroupLayout();
      groupLayout.anchor = this.warmFxGlow;
      // The knobs zigzag: x steps by 0.219 (0.124, 0.343, 0.562, 0.78) while y alternates between
      // 0.48 and 0.195. All are sized 0.1 by 0.5.
      groupLayout.addChild(this.warmKnobOne, 0.124F, 0.48F, 0.1F, 0.5F);
      groupLayout.addChild(this.warmKnobTwo, 0.343F, 0.195F, 0.1F, 0.5F);
      groupLayout.addChild(this.warmKnobThree, 0.562F, 0.48F, 0.1F, 0.5F);
      groupLayout.addChild(this.warmKnobFour, 0.78F, 0.195F, 0.1F, 0.5F);
      // The input button sits at 0.148 across and 0.21 down, beside the first knob's x, at 0.08 by
      // 0.15.
      groupLayout.addChild(this.warmInputKnob, 0.148F, 0.21F, 0.08F, 0.15F);
      paddingLayout.child = groupLayout;
      paddingLayout.asLayout();
      return paddingLayout;
   }
}
