/*
 * Lays five Knob2 controls, a NeedleMeter and an "IN" toggle over a background image, each placed
 * by fractions in a GroupLayout anchored to that image and padded on both sides. The toggle is a
 * SwitchContainer that switches between two BrushViews and carries a text label. The constructor
 * configures every child once, and updateLayout rebuilds and sizes the layout tree on each call.
 */
package blob.fxpanel;

import blob.ex.BrushView;
import blob.f0.Dimens;
import blob.gesture.ClipGroup;
import blob.yx.ImageActor;
import blob.textlabel.TextLabel;
import blob.layout4.GroupLayout;
import blob.layout4.PaddingLayout;
import blob.meter4.NeedleMeter;
import blob.screen.ActivityNavigator;
import blob.overlay.Overlay;
import blob.param.curve.SegmentedCurve.Segment;
import blob.mixer28.AbstractMixerScreen;
import blob.strip5.SwitchContainer;

public final class SoulGlowPanel extends ClipGroup {
   public final ImageActor glowFx;
   public final Knob2 knobOne;
   public final Knob2 knobTwo;
   public final Knob2 knobThree;
   public final Knob2 knobFour;
   public final Knob2 knobFive;
   public final NeedleMeter faderStrip;
   public final SwitchContainer inputPanel;

   public SoulGlowPanel(ActivityNavigator navigator) {
      super(navigator);
      AbstractMixerScreen screen = navigator.app.context;
      this.glowFx = new ImageActor(navigator);
      this.glowFx.setImagePath("wing_fx_soul_g");
      this.glowFx.maxWidth = Dimens.scale * 1000.0F;
      this.addChild(this.glowFx);
      // The three top-row knobs share the arguments 200 and 139, and the two bottom-row knobs
      // share 128 and 285.
      this.knobOne = new Knob2(navigator, 200.0F, 139.0F);
      this.addChild(this.knobOne);
      this.knobTwo = new Knob2(navigator, 200.0F, 139.0F);
      this.addChild(this.knobTwo);
      this.knobThree = new Knob2(navigator, 200.0F, 139.0F);
      this.addChild(this.knobThree);
      this.knobFour = new Knob2(navigator, 128.0F, 285.0F);
      this.addChild(this.knobFour);
      this.knobFive = new Knob2(navigator, 128.0F, 285.0F);
      this.addChild(this.knobFive);
      this.faderStrip = new NeedleMeter(navigator);
      this.faderStrip.color = Dimens.parseColorString("255,255,255");
      this.faderStrip.setPivot(0.5F, 1.0F);
      this.faderStrip.heightFactor = -0.28F;
      this.faderStrip.scale = 1.8F;
      // A single input segment from 0 to -20 is paired with a single output segment from 221 to
      // 318, each with 1.0 as its third value. ZoneTable takes the input segments first.
      Segment[] inSegments = new Segment[]{new Segment(0.0F, -20.0F, 1.0F)};
      Segment[] outSegments = new Segment[]{new Segment(221.0F, 318.0F, 1.0F)};
      this.faderStrip.zones = new NeedleMeter.ZoneTable(inSegments, outSegments);
      this.addChild(this.faderStrip);
      this.inputPanel = new SwitchContainer(navigator);
      this.addChild(this.inputPanel);
      BrushView drawable = new BrushView(navigator);
      // The on child gets "100,100,0" and the off child "255,255,0", each on its own BrushView.
      drawable.parseStrokeWidth("100,100,0");
      this.inputPanel.setOnChild(drawable);
      drawable = new BrushView(navigator);
      drawable.parseStrokeWidth("255,255,0");
      this.inputPanel.setOffChild(drawable);
      TextLabel label = new TextLabel(navigator, "IN");
      label.resetColor();
      // The label, after resetColor, is attached through setClipBounds with 0 and 1.0.
      this.inputPanel.setClipBounds(label, 0.0F, 1.0F);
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
      groupLayout.anchor = this.glowFx;
      // The top row's x steps by 0.182 (0.448, 0.63, 0.812) at y 0.15, and the bottom row reuses
      // the first two x values at y 0.5245. Every knob and the meter share the size 0.11 by 0.4.
      groupLayout.addChild(this.knobOne, 0.448F, 0.15F, 0.11F, 0.4F);
      groupLayout.addChild(this.knobTwo, 0.63F, 0.15F, 0.11F, 0.4F);
      groupLayout.addChild(this.knobThree, 0.812F, 0.15F, 0.11F, 0.4F);
      groupLayout.addChild(this.knobFour, 0.448F, 0.5245F, 0.11F, 0.4F);
      groupLayout.addChild(this.knobFive, 0.63F, 0.5245F, 0.11F, 0.4F);
      groupLayout.addChild(this.faderStrip, 0.18F, 0.25F, 0.11F, 0.4F);
      // The toggle is the smallest child, 0.049 by 0.09.
      groupLayout.addChild(this.inputPanel, 0.843F, 0.64F, 0.049F, 0.09F);
      paddingLayout.child = groupLayout;
      paddingLayout.asLayout();
      return paddingLayout;
   }
}
