/*
 * Lays a background image under sixteen controls: a row of six CompactPanels, a row of five Knob2
 * faders and five LabelledPanel lamps. Each control is placed by four fractions in a GroupLayout
 * anchored to the image, and that group sits inside a PaddingLayout with equal left and right
 * insets. The constructor adds the children once, and updateLayout rebuilds the tree through
 * createDrawable and fits it to the panel's bounds.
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

public final class EvenFxPanel extends ClipGroup {
   public final ImageActor evenFxGlow;
   public final CompactPanel evenKnobOne;
   public final CompactPanel evenKnobTwo;
   public final CompactPanel evenKnobThree;
   public final CompactPanel evenKnobFour;
   public final CompactPanel evenKnobFive;
   public final CompactPanel evenKnobSix;
   public final Knob2 evenFaderOne;
   public final Knob2 evenFaderTwo;
   public final Knob2 evenFaderThree;
   public final Knob2 evenFaderFour;
   public final Knob2 evenFaderFive;
   public final LabelledPanel evenLampOne;
   public final LabelledPanel evenLampTwo;
   public final LabelledPanel evenLampThree;
   public final LabelledPanel evenLampFour;
   public final LabelledPanel evenLampFive;

   public EvenFxPanel(ActivityNavigator navigator) {
      super(navigator);
      AbstractMixerScreen screen = navigator.app.context;
      this.evenFxGlow = new ImageActor(navigator);
      this.evenFxGlow.setImagePath("wing_fx_even88e");
      // The image is capped at 1000 design units wide after scaling, which is 1500 at a scale of
      // 1.5.
      this.evenFxGlow.maxWidth = 1000.0F * Dimens.scale;
      this.addChild(this.evenFxGlow);
      this.evenKnobOne = new CompactPanel(navigator);
      this.addChild(this.evenKnobOne);
      this.evenKnobTwo = new CompactPanel(navigator);
      this.addChild(this.evenKnobTwo);
      this.evenKnobThree = new CompactPanel(navigator);
      this.addChild(this.evenKnobThree);
      this.evenKnobFour = new CompactPanel(navigator);
      this.addChild(this.evenKnobFour);
      this.evenKnobFive = new CompactPanel(navigator);
      this.addChild(this.evenKnobFive);
      this.evenKnobSix = new CompactPanel(navigator);
      this.addChild(this.evenKnobSix);
      // Faders one and four receive one float value, and faders two, three and five share the
      // other.
      this.evenFaderOne = new Knob2(navigator, -4.2535296E37F);
      this.addChild(this.evenFaderOne);
      this.evenFaderTwo = new Knob2(navigator, -1.7014117E38F);
      this.addChild(this.evenFaderTwo);
      this.evenFaderThree = new Knob2(navigator, -1.7014117E38F);
      this.addChild(this.evenFaderThree);
      this.evenFaderFour = new Knob2(navigator, -4.2535296E37F);
      this.addChild(this.evenFaderFour);
      this.evenFaderFive = new Knob2(navigator, -1.7014117E38F);
      this.addChild(this.evenFaderFive);
      // The first lamp gets a different string from the other four, which all share one.
      this.evenLampOne = new LabelledPanel(navigator, "0,255,0");
      this.addChild(this.evenLampOne);
      this.evenLampTwo = new LabelledPanel(navigator, "255,255,0");
      this.addChild(this.evenLampTwo);
      this.evenLampThree = new LabelledPanel(navigator, "255,255,0");
      this.addChild(this.evenLampThree);
      this.evenLampFour = new LabelledPanel(navigator, "255,255,0");
      this.addChild(this.evenLampFour);
      this.evenLampFive = new LabelledPanel(navigator, "255,255,0");
      this.addChild(this.evenLampFive);
   }

   @Override
   public final void updateLayout() {
      PaddingLayout lay = (PaddingLayout)this.createDrawable();
      lay.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
   }

   @Override
   public final Overlay createDrawable() {
      PaddingLayout paddingLayout = new PaddingLayout();
      // The chained assignment gives left2 and right the same 10 scaled units. Top and bottom are
      // not set here.
      paddingLayout.left2 = paddingLayout.right = 10.0F * Dimens.scale;
      GroupLayout groupLayout = new GroupLayout();
      groupLayout.anchor = this.evenFxGlow;
      // The knob row shares y 0.515 and the size 0.105 by 0.45. Its x steps by about 0.174, from
      // 0.015 to 0.888.
      groupLayout.addChild(this.evenKnobOne, 0.015F, 0.515F, 0.105F, 0.45F);
      groupLayout.addChild(this.evenKnobTwo, 0.19F, 0.515F, 0.105F, 0.45F);
      groupLayout.addChild(this.evenKnobThree, 0.364F, 0.515F, 0.105F, 0.45F);
      groupLayout.addChild(this.evenKnobFour, 0.538F, 0.515F, 0.105F, 0.45F);
      groupLayout.addChild(this.evenKnobFive, 0.713F, 0.515F, 0.105F, 0.45F);
      groupLayout.addChild(this.evenKnobSix, 0.888F, 0.515F, 0.105F, 0.45F);
      // The faders keep the knob size but sit at y 0.035. Each fader's x falls midway between two
      // knobs, for example (0.015 + 0.19) / 2 ≈ 0.102 for the first and (0.713 + 0.888) / 2 ≈ 0.8
      // for the last.
      groupLayout.addChild(this.evenFaderOne, 0.102F, 0.035F, 0.105F, 0.45F);
      groupLayout.addChild(this.evenFaderTwo, 0.277F, 0.035F, 0.105F, 0.45F);
      groupLayout.addChild(this.evenFaderThree, 0.451F, 0.035F, 0.105F, 0.45F);
      groupLayout.addChild(this.evenFaderFour, 0.625F, 0.035F, 0.105F, 0.45F);
      groupLayout.addChild(this.evenFaderFive, 0.8F, 0.035F, 0.105F, 0.45F);
      // Lamps are smaller, 0.055 by 0.135. Lamps two and four share y 0.357 at opposite sides, and
      // lamps three and five share y 0.6258.
      groupLayout.addChild(this.evenLampOne, 0.04F, 0.12F, 0.055F, 0.135F);
      groupLayout.addChild(this.evenLampTwo, 0.04F, 0.357F, 0.055F, 0.135F);
      groupLayout.addChild(this.evenLampThree, 0.127F, 0.6258F, 0.055F, 0.135F);
      groupLayout.addChild(this.evenLampFour, 0.912F, 0.357F, 0.055F, 0.135F);
      groupLayout.addChild(this.evenLampFive, 0.8248F, 0.6258F, 0.055F, 0.135F);
      // The group is attached before asLayout runs on the padding, and the padding is what
      // createDrawable returns.
      paddingLayout.child = groupLayout;
      paddingLayout.asLayout();
      return paddingLayout;
   }
}
