/*
 * Builds a reverb editor in three sections. The input section, titled "PLATE Reverb Designer",
 * holds a predelay list view, two input knobs, an "Echoes" solo button and five FixedDualSliders;
 * then come an "Output EQ" section and a "Modulation" section with two knobs each. Each section
 * pairs a StyledArea with its title and a nested layout of its controls. createDrawable builds the
 * whole tree new on each call, and updateLayout fits it to the panel's bounds.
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
import blob.controls5.BaseListView;
import blob.screen.ActivityNavigator;
import blob.overlay.Overlay;
import blob.mixer28.AbstractMixerScreen;
import blob.slider.view.FixedDualSlider;
import blob.strip5.SoloButton;

public final class PlateReverbPanel extends ClipGroup {
   public final StyledArea inputStage;
   public final TextLabel plateTitle;
   public final BaseListView predelayControl;
   public final BarKnob inputFilterOne;
   public final BarKnob inputFilterTwo;
   public final SoloButton echoesSection;
   public final FixedDualSlider decayKnob;
   public final FixedDualSlider dampKnob;
   public final FixedDualSlider sizeKnob;
   public final FixedDualSlider widthKnob;
   public final FixedDualSlider mixKnob;
   public final StyledArea outputStage;
   public final TextLabel outputTitle;
   public final BarKnob outputFilterOne;
   public final BarKnob outputFilterTwo;
   public final StyledArea modulationStage;
   public final TextLabel modulationTitle;
   public final BarKnob modulationFilterOne;
   public final BarKnob modulationFilterTwo;

   public PlateReverbPanel(ActivityNavigator navigator) {
      super(navigator);
      AbstractMixerScreen screen = navigator.app.context;
      this.inputStage = new StyledArea(navigator);
      this.addChild(this.inputStage);
      this.plateTitle = new TextLabel(navigator, "PLATE Reverb Designer");
      this.addChild(this.plateTitle);
      this.predelayControl = new BaseListView(navigator);
      // The list view's ratio is 150 design units after scaling.
      this.predelayControl.setRatio(150.0F * Dimens.scale);
      this.addChild(this.predelayControl);
      this.inputFilterOne = new BarKnob(navigator);
      this.addChild(this.inputFilterOne);
      this.inputFilterTwo = new BarKnob(navigator);
      this.addChild(this.inputFilterTwo);
      this.echoesSection = new SoloButton(navigator, "Echoes");
      this.addChild(this.echoesSection);
      this.decayKnob = new FixedDualSlider(navigator);
      // All five sliders start at one point, 40 across and 220 down in design units, which is 60,
      // 330 at a scale of 1.5.
      this.decayKnob.position.y = 220.0F * Dimens.scale;
      this.decayKnob.position.x = 40.0F * Dimens.scale;
      this.addChild(this.decayKnob);
      this.dampKnob = new FixedDualSlider(navigator);
      this.dampKnob.position.y = 220.0F * Dimens.scale;
      this.dampKnob.position.x = 40.0F * Dimens.scale;
      this.addChild(this.dampKnob);
      this.sizeKnob = new FixedDualSlider(navigator);
      this.sizeKnob.position.y = 220.0F * Dimens.scale;
      this.sizeKnob.position.x = 40.0F * Dimens.scale;
      this.addChild(this.sizeKnob);
      this.widthKnob = new FixedDualSlider(navigator);
      this.widthKnob.position.y = 220.0F * Dimens.scale;
      this.widthKnob.position.x = 40.0F * Dimens.scale;
      this.addChild(this.widthKnob);
      this.mixKnob = new FixedDualSlider(navigator);
      this.mixKnob.position.y = 220.0F * Dimens.scale;
      this.mixKnob.position.x = 40.0F * Dimens.scale;
      this.addChild(this.mixKnob);
      this.outputStage = new StyledArea(navigator);
      this.addChild(this.outputStage);
      this.outputTitle = new TextLabel(navigator, "Output EQ");
      this.addChild(this.outputTitle);
      this.outputFilterOne = new BarKnob(navigator);
      this.addChild(this.outputFilterOne);
      this.outputFilterTwo = new BarKnob(navigator);
      this.addChild(this.outputFilterTwo);
      this.modulationStage = new StyledArea(navigator);
      this.addChild(this.modulationStage);
      this.modulationTitle = new TextLabel(navigator, "Modulation");
      this.addChild(this.modulationTitle);
      this.modulationFilterOne = new BarKnob(navigator);
      this.addChild(this.modulationFilterOne);
      this.modulationFilterTwo = new BarKnob(navigator);
      this.addChild(this.modulationFilterTwo);
   }

   @Override
   public final void updateLayout() {
      ColumnLayout lay = (ColumnLayout)this.createDrawable();
      lay.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
   }

   @Override
   public final Overlay createDrawable() {
      ColumnLayout colLay = new ColumnLayout(10.0F * Dimens.scale, 0);
      // rows gathers the input and output sections, and the outer column stacks rows above the
      // modulation section, so the column ends with two children.
      ExpandLayout rows = new ExpandLayout(10.0F * Dimens.scale, 0);
      PairLayout pairLay = new PairLayout();
      pairLay.leading = this.inputStage;
      pairLay.right = this.plateTitle;
      ExpandLayout expand = new ExpandLayout(10.0F * Dimens.scale, 0);
      // Predelay and the first input knob share one column, and the second input knob and the
      // Echoes button share the next. The five sliders follow as single entries, seven entries in
      // all.
      ColumnLayout colLay2 = new ColumnLayout(10.0F * Dimens.scale, 0);
      colLay2.addChild(this.predelayControl);
      colLay2.addChild(this.inputFilterOne);
      colLay2.asLayout();
      expand.addChild(colLay2);
      ColumnLayout colLay3 = new ColumnLayout(10.0F * Dimens.scale, 0);
      colLay3.addChild(this.inputFilterTwo);
      colLay3.addChild(this.echoesSection);
      colLay3.asLayout();
      expand.addChild(colLay3);
      expand.addChild(this.decayKnob);
      expand.addChild(this.dampKnob);
      expand.addChild(this.sizeKnob);
      expand.addChild(this.widthKnob);
      expand.addChild(this.mixKnob);
      expand.asLayout();
      pairLay.addChild(expand);
      pairLay.asLayout();
      rows.addChild(pairLay);
      // Reassigning the local leaves the first pair untouched, since rows already holds it. The
      // same reuse applies to colLay2 and expand below.
      pairLay = new PairLayout();
      pairLay.leading = this.outputStage;
      pairLay.right = this.outputTitle;
      colLay2 = new ColumnLayout(10.0F * Dimens.scale, 0);
      colLay2.addChild(this.outputFilterOne);
      colLay2.addChild(this.outputFilterTwo);
      colLay2.asLayout();
      pairLay.addChild(colLay2);
      pairLay.asLayout();
      rows.addChild(pairLay);
      rows.asLayout();
      colLay.addChild(rows);
      pairLay = new PairLayout();
      pairLay.leading = this.modulationStage;
      pairLay.right = this.modulationTitle;
      // Zero spacing leaves the two modulation knobs with no gap, unlike the 10-unit gaps
      // elsewhere.
      expand = new ExpandLayout(0.0F * Dimens.scale, 0);
      expand.addChild(this.modulationFilterOne);
      expand.addChild(this.modulationFilterTwo);
      expand.asLayout();
      pairLay.addChild(expand);
      pairLay.asLayout();
      colLay.addChild(pairLay);
      // asLayout runs last, after both children are added, as with each nested layout above.
      colLay.asLayout();
      return colLay;
   }
}
