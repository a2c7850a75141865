/*
 * Builds an EQ panel of two input bar knobs followed by an output section: a styled area, an
 * "Output EQ" title and two more bar knobs. The constructor creates and adds every child once.
 * createDrawable wraps those same children in a new layout tree on each call, and updateLayout
 * sizes that tree to the panel's current bounds. Nested layouts are finished with asLayout before
 * their parent takes them, innermost first.
 */
package blob.fxpanel;

import blob.shapes.StyledArea;
import blob.f0.Dimens;
import blob.gesture.ClipGroup;
import blob.dial.BarKnob;
import blob.textlabel.TextLabel;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PairLayout;
import blob.layout4.StackLayout;
import blob.screen.ActivityNavigator;
import blob.overlay.Overlay;
import blob.mixer28.AbstractMixerScreen;

public final class DualEqPanel extends ClipGroup {
   public final BarKnob inputKnobOne;
   public final BarKnob inputKnobTwo;
   public final StyledArea outputStage;
   public final TextLabel outputTitle;
   public final BarKnob outputFilterOne;
   public final BarKnob outputFilterTwo;

   public DualEqPanel(ActivityNavigator navigator) {
      super(navigator);
      AbstractMixerScreen screen = navigator.app.context;
      this.inputKnobOne = new BarKnob(navigator);
      // Both input knobs start at the same offset of 130 design units on each axis, multiplied by
      // Dimens.scale, so at a scale of 2 each sits at 260, 260.
      this.inputKnobOne.position.y = 130.0F * Dimens.scale;
      this.inputKnobOne.position.x = 130.0F * Dimens.scale;
      this.addChild(this.inputKnobOne);
      this.inputKnobTwo = new BarKnob(navigator);
      this.inputKnobTwo.position.y = 130.0F * Dimens.scale;
      this.inputKnobTwo.position.x = 130.0F * Dimens.scale;
      this.addChild(this.inputKnobTwo);
      this.outputStage = new StyledArea(navigator);
      this.addChild(this.outputStage);
      this.outputTitle = new TextLabel(navigator, "Output EQ");
      this.addChild(this.outputTitle);
      this.outputFilterOne = new BarKnob(navigator);
      this.addChild(this.outputFilterOne);
      this.outputFilterTwo = new BarKnob(navigator);
      this.addChild(this.outputFilterTwo);
   }

   @Override
   public final void updateLayout() {
      // No layout is cached. Each update builds a new tree, so a change to the children or to
      // createDrawable shows on the next call. The cast holds because createDrawable always
      // returns an ExpandLayout.
      ExpandLayout lay = (ExpandLayout)this.createDrawable();
      lay.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
   }

   @Override
   public final Overlay createDrawable() {
      // Children are spaced 20 scaled units apart, and the 4 is passed through unchanged. Only the
      // two input knobs and the output pair join this layout, in that order.
      ExpandLayout expLay = new ExpandLayout(20.0F * Dimens.scale, 4);
      expLay.fill = 0;
      expLay.addChild(this.inputKnobOne);
      expLay.addChild(this.inputKnobTwo);
      PairLayout pairLay = new PairLayout();
      pairLay.leading = this.outputStage;
      pairLay.right = this.outputTitle;
      // Zero spacing stacks the two output knobs with no gap at any scale.
      ColumnLayout colLay = new ColumnLayout(0.0F * Dimens.scale, 0);
      colLay.addChild(this.outputFilterOne);
      colLay.addChild(this.outputFilterTwo);
      colLay.asLayout();
      pairLay.addChild(colLay);
      pairLay.asLayout();
      expLay.addChild(pairLay);
      expLay.asLayout();
      return expLay;
   }
}
