/*
 * Builds an effect editor panel whose knobs and toggle buttons are bound to one effect's
 * parameters, plus a diagram that draws some of those parameters as a chained path. The
 * constructor creates every widget and adds it as a child. createLayout then arranges those same
 * instances into a diagram-and-knob column next to a column of mode buttons. populate binds each
 * control to the given effect, hands four parameter slots to the nested DiagramView and registers
 * it as their listener, so any change to them rebuilds its path through updateLayout.
 */
package blob.fxpanel2;

import blob.binding.Effect;
import blob.binding4.IntEqualityBinding;
import blob.strip5.SoloButton;
import blob.rack3.ChannelState;
import blob.chart2.ColorScheme;
import blob.devson.ValueCodec;
import blob.dynamics2.ParamKeys;
import blob.dial.BarKnob;
import blob.layer.Mesh;
import blob.layout4.AlignLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PairLayout;
import blob.f0.Dimens;
import blob.mixsession.MixerBase;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.overlay.Overlay;
import blob.fxpanel3.BaseMenuPanel;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.stroke.LineStroke;
import blob.shapes.StyledArea;
import blob.textlabel.TextLabel;
import blob.ui3.Widget;

public final class PannerEffect extends BaseMenuPanel {
      /**
       * Caption and leading area of the decay row; decayLowCut and decayHighCut are the knobs
       * placed inside that row.
       */
      public final TextLabel decayFilters;
      public final StyledArea decayKnob;
      public final BarKnob decayLowCut;
      public final BarKnob decayHighCut;
      public final TextLabel times;
      public final StyledArea timesRow;
      public final BarKnob preDelay;
      public final BarKnob bandAParam;
      public final BarKnob bandBParam;
      public final BarKnob bandCParam;
      public final StyledArea modeRow;
      public final SoloButton classicMode;
      public final SoloButton pannerMode;
      public final SoloButton powerboxMode;
      public final SoloButton monoMode;
      public final SoloButton stereoMode;
      public final SoloButton wideMode;
      /**
       * Bound to the parameter named diff and placed in the mode column, under the two button
       * columns.
       */
      public final BarKnob diffControl;
      public final DiagramView diagram;

   @Override
   public final void populate(Effect<?> effect, ChannelState channel, int index, MixerBase<?> formatter) {
      this.decayLowCut.bindByName(effect, "lc");
      this.decayHighCut.bindByName(effect, "hi");
      this.preDelay.bindByName(effect, "pDly");
      // The three band knobs are bound by the CompressorKeys entries ATTACK, HOLD and RELEASE
      // rather than by name.
      BarKnob row_1 = this.bandAParam;
      ParamKeys.CompressorKeys param_1 = null;
      row_1.bindByKey(param_1.ATTACK, effect);
      BarKnob row_2 = this.bandBParam;

      row_2.bindByKey(param_1.HOLD, effect);
      BarKnob row_3 = this.bandCParam;

      row_3.bindByKey(param_1.RELEASE, effect);
      // The MODE slot drives the first three buttons. Each gets an IntEqualityBinding that
      // compares the slot with the float16 encoding of 0, 1 or 2, so a button shows as active when
      // the slot holds its value.
      Slot row_4 = effect.getTyped(ParamKeys.MODE);
      IntEqualityBinding bind_1 = new IntEqualityBinding(ValueCodec.encodeFloat16(0.0F), row_4);

      this.classicMode.bindStateAndShow(bind_1, true);
      bind_1 = new IntEqualityBinding(ValueCodec.encodeFloat16(1.0F), row_4);
      this.pannerMode.bindStateAndShow(bind_1, true);
      bind_1 = new IntEqualityBinding(ValueCodec.encodeFloat16(2.0F), row_4);
      this.powerboxMode.bindStateAndShow(bind_1, true);
      // Same pattern on the slot named stMode: mono, stereo and wide match the values 0, 1 and 2.
      Slot row_5 = effect.bindByName("stMode");
      IntEqualityBinding bind_3 = new IntEqualityBinding(ValueCodec.encodeFloat16(0.0F), row_5);
      this.monoMode.bindStateAndShow(bind_3, true);
      bind_3 = new IntEqualityBinding(ValueCodec.encodeFloat16(1.0F), row_5);
      this.stereoMode.bindStateAndShow(bind_3, true);
      bind_3 = new IntEqualityBinding(ValueCodec.encodeFloat16(2.0F), row_5);
      this.wideMode.bindStateAndShow(bind_3, true);
      BarKnob btn_1 = this.diffControl;

      btn_1.bindByName(effect, "diff");
      // In order, the diagram's four fields receive the pDly, ATTACK, HOLD and RELEASE slots; the
      // diff knob's slot is not among them. Any of these may be null, and DiagramView then treats
      // it as adding zero to its running sums.
      Slot btn_4 = effect.bindByName("pDly");
      Slot row_6 = effect.getTyped(param_1.ATTACK);
      Slot lbl_2 = effect.getTyped(param_1.HOLD);
      Slot panel_1 = effect.getTyped(param_1.RELEASE);
      DiagramView diagramRef = this.diagram;

      // The fields are assigned before any listener is added, so the first callback already finds
      // every slot in place when updateLayout reads them.
      diagramRef.preDelayValue = btn_4;
      diagramRef.lowCutValue = row_6;
      diagramRef.highCutValue = lbl_2;
      diagramRef.diffusionValue = panel_1;
      // A null slot gets no listener; DiagramView.getRoot applies the same null checks when it
      // detaches.
      if (btn_4 != null) {
         btn_4.addListener(diagramRef);
      }

      if (row_6 != null) {
         row_6.addListener(diagramRef);
      }

      if (lbl_2 != null) {
         lbl_2.addListener(diagramRef);
      }

      if (panel_1 != null) {
         panel_1.addListener(diagramRef);
      }

      // Rebuilding waits for a positive width; with zero width the path stays as it was until a
      // later updateLayout call.
      if (diagramRef.boundsWidth > 0.0F) {
         diagramRef.updateLayout();
      }

   }

   @Override
   public final Overlay createLayout() {
      AlignLayout root = new AlignLayout();
      // The outer container, with a 5dp gap, holds two parts: the diagram column and the mode
      // column.
      ExpandLayout outer = new ExpandLayout(5.0F * Dimens.dp, 0);
      outer.alignment = 2;
      ColumnLayout colDiagram = (new ColumnLayout(0.0F * Dimens.dp, 0));
      colDiagram.alignment = 2;
      this.diagram.position.y = 180.0F * Dimens.dp;
      colDiagram.add(this.diagram);
      ExpandLayout centerJust = (new ExpandLayout(0.0F * Dimens.dp, 0));
      // Each knob row pairs its caption, set as right, with a StyledArea set as leading, and holds
      // its knobs in a box with a 1dp gap.
      PairLayout rowDecay = new PairLayout();
      rowDecay.right = this.decayFilters;
      rowDecay.leading = this.decayKnob;
      ExpandLayout decayBox = (new ExpandLayout(1.0F * Dimens.dp, 0));
      decayBox.add(this.decayLowCut);
      decayBox.add(this.decayHighCut);
      decayBox.pack();
      rowDecay.addChild(decayBox);
      rowDecay.pack();
      centerJust.add(rowDecay);
      PairLayout rowTimes = new PairLayout();
      rowTimes.right = this.times;
      rowTimes.leading = this.timesRow;
      ExpandLayout timesBox = (new ExpandLayout(1.0F * Dimens.dp, 0));
      timesBox.add(this.preDelay);
      timesBox.add(this.bandAParam);
      timesBox.add(this.bandBParam);
      timesBox.add(this.bandCParam);
      timesBox.pack();
      rowTimes.addChild(timesBox);
      rowTimes.pack();
      centerJust.add(rowTimes);
      centerJust.pack();
      colDiagram.add(centerJust);
      colDiagram.pack();
      outer.add(colDiagram);
      // Mode section: two columns of three SoloButtons each, followed by the diffusion knob,
      // stacked 15dp apart inside one column.
      PairLayout layModes = new PairLayout();
      layModes.leading = this.modeRow;
      ColumnLayout colModes = new ColumnLayout(15.0F * Dimens.dp, 0);
      ColumnLayout colA = new ColumnLayout(0.0F * Dimens.dp, 0);
      colA.add(this.classicMode);
      colA.add(this.pannerMode);
      colA.add(this.powerboxMode);
      colA.pack();
      colModes.add(colA);
      ColumnLayout colB = new ColumnLayout(0.0F * Dimens.dp, 0);
      colB.add(this.monoMode);
      colB.add(this.stereoMode);
      colB.add(this.wideMode);
      colB.pack();
      colModes.add(colB);
      colModes.add(this.diffControl);
      colModes.pack();
      layModes.addChild(colModes);
      layModes.pack();
      outer.add(layModes);
      outer.pack();
      root.child = outer;
      return root;
   }

   /**
    * Creates every widget against the base panel's context and registers each one as a child. A
    * new control needs both an addChild here and a place in createLayout.
    */
   public PannerEffect(ActivityNavigator navigator) {
      super(navigator);
      this.decayFilters = new TextLabel(context, "decay filters");
      this.decayKnob = new StyledArea(context);
      this.decayLowCut = new BarKnob(context);
      this.decayHighCut = new BarKnob(context);
      this.times = new TextLabel(context, "times");
      this.timesRow = new StyledArea(context);
      this.preDelay = new BarKnob(context);
      this.bandAParam = new BarKnob(context);
      this.bandBParam = new BarKnob(context);
      this.bandCParam = new BarKnob(context);
      this.modeRow = new StyledArea(context);
      this.classicMode = new SoloButton(context, "classic");
      this.pannerMode = new SoloButton(context, "panner");
      this.powerboxMode = new SoloButton(context, "powerbox");
      this.monoMode = new SoloButton(context, "mono");
      this.stereoMode = new SoloButton(context, "stereo");
      this.wideMode = new SoloButton(context, "wide");
      this.diffControl = new BarKnob(context);
      this.diagram = new DiagramView(context);
      this.addChild(this.decayFilters);
      this.addChild(this.decayKnob);
      this.addChild(this.decayLowCut);
      this.addChild(this.decayHighCut);
      this.addChild(this.times);
      this.addChild(this.timesRow);
      this.addChild(this.preDelay);
      this.addChild(this.bandAParam);
      this.addChild(this.bandBParam);
      this.addChild(this.bandCParam);
      this.addChild(this.modeRow);
      this.addChild(this.diagram);
      this.classicMode.position.y = 30.0F * Dimens.dp;
      this.addChild(this.classicMode);
      this.pannerMode.position.y = 30.0F * Dimens.dp;
      this.addChild(this.pannerMode);
      this.powerboxMode.position.y = 30.0F * Dimens.dp;
      this.addChild(this.powerboxMode);
      this.monoMode.position.y = 30.0F * Dimens.dp;
      this.addChild(this.monoMode);
      this.stereoMode.position.y = 30.0F * Dimens.dp;
      this.addChild(this.stereoMode);
      this.wideMode.position.y = 30.0F * Dimens.dp;
      this.addChild(this.wideMode);
      this.addChild(this.diffControl);
   }

   /**
    * Draws a grid with five labeled ticks and a stroked path. The path's break points are running
    * sums of four slot values, scaled from a 600-unit reference width to the inner width. As a
    * Callback it redraws on every slot change once it has a positive width, and it accepts no
    * pointer input.
    */
   public static final class DiagramView extends Widget implements Callback {
         /**
          * Value range that is mapped onto the inner width. With barSpacing 150 and five labels,
          * the last tick at 4 × 150 = 600 lands on the right edge.
          */
         public final int referenceWidth;
         public final StyledArea grid;
         /**
          * Height of the label strip at the bottom. It is 0 until the first updateLayout, so until
          * then render draws the grid lines over the full height.
          */
         public float labelHeight;
         public Slot<Float> preDelayValue;
         public Slot<Float> lowCutValue;
         public Slot<Float> highCutValue;
         public Slot<Float> diffusionValue;
         /**
          * Starts as the app's shared empty mesh and is replaced on each updateLayout call.
          */
         public Mesh gridPath = context.app.meshes().empty;
         public final float gridColor;
         public final ColorScheme gridAlpha = new ColorScheme();
         public final TextLabel[] bars;
         public final int barSpacing;

      @Override
      public final void updateLayout() {
         float x = this.boundsX;
         float y = this.boundsY;
         float width = this.boundsWidth;
         float height = this.boundsHeight;
         this.grid.setBounds(x, y, width, height);
         // Running sums of the four slot values; each one ends a segment of the envelope
         float wet = this.preDelayValue != null ? this.preDelayValue.converter().convert(this.preDelayValue.get().floatValue()) : 0.0F;
         float lowEdge = wet;
         if (this.lowCutValue != null) {
            lowEdge = this.lowCutValue.converter().convert(this.lowCutValue.get().floatValue()) + wet;
         }

         float highEdge = lowEdge;
         if (this.highCutValue != null) {
            highEdge = this.highCutValue.converter().convert(this.highCutValue.get().floatValue()) + lowEdge;
         }

         float diffEdge = highEdge;
         if (this.diffusionValue != null) {
            diffEdge = this.diffusionValue.converter().convert(this.diffusionValue.get().floatValue()) + highEdge;
         }

         // Padding scales with Dimens.scale, and inner is the width left between the two paddings.
         float padding = 8.0F * Dimens.scale;
         float labelHeight = Dimens.lineHeight;
         this.labelHeight = labelHeight;
         float inner = width - 2.0F * padding;
         TextLabel[] labels = this.bars;
         float barWidth = inner / (float)labels.length;
         float bottom = height - labelHeight;
         // Example: width 616 at Dimens.scale 1 gives padding 8, inner 600, scale 1 and barWidth
         // 120.
         float scale = inner / (float)this.referenceWidth;

         for (int i = 0; i < labels.length; ++i) {
            // Each label is centered on the tick for value barSpacing × i. With the numbers above,
            // label 2 (text 300) spans x+248 to x+368 and is centered at x+308.
            labels[i].setBounds(this.barSpacing * i * scale + (x - 0.5F * barWidth) + padding, y + height - this.labelHeight, barWidth, this.labelHeight);
         }

         float rightEdge = inner + padding;
         LineStroke stroke = new LineStroke(0.0F, 3);
         // The path starts at the pre-delay sum on the baseline. Each later x is clamped to
         // rightEdge with Math.min, so sums past the reference width flatten at the right side
         // instead of leaving the view.
         float startX = wet * scale + padding;
         stroke.lastX = startX;
         stroke.lastY = bottom;
         float lowX = Math.min(rightEdge, lowEdge * scale + padding);
         stroke.addQuad(lowX, padding, lowX, bottom, startX, bottom, startX, bottom);
         float highX = Math.min(rightEdge, highEdge * scale + padding);
         // Each quad continues from the previous break point. Because the sums only add, lowX,
         // highX and diffX do not decrease as long as the converted values are non-negative.
         stroke.addQuad(highX, padding, highX, bottom, lowX, bottom, lowX, padding);
         float diffX = Math.min(rightEdge, diffEdge * scale + padding);
         stroke.addQuad(diffX, bottom, diffX, bottom, highX, bottom, highX, padding);

         // The stroke is turned into a mesh with Widget.renderer and kept for render.
         this.gridPath = stroke.toMesh(Widget.renderer);
      }

      @Override
      public final void onValueChanged(Object oldValue, Object newValue) {
         if (this.boundsWidth > 0.0F) {
            this.updateLayout();
         }

      }

      @Override
      public final void getRoot() {
         if (this.preDelayValue != null) {
            this.preDelayValue.removeListener(this);
         }

         if (this.lowCutValue != null) {
            this.lowCutValue.removeListener(this);
         }

         if (this.highCutValue != null) {
            this.highCutValue.removeListener(this);
         }

         if (this.diffusionValue != null) {
            this.diffusionValue.removeListener(this);
         }
      }

      @Override
      public final void render(BatchRenderer batch, float parentAlpha) {
         this.grid.render(batch, parentAlpha);
         batch.batch.colorBits = this.gridColor;
         batch.drawRegion(Widget.renderer, this.boundsX, this.boundsY + this.boundsHeight - this.labelHeight, this.boundsWidth, Dimens.dp);
         int i = 0;

         for (int count = this.bars.length; i < count; ++i) {
            Widget bar = this.bars[i];
            float centerX = bar.boundsWidth * 0.5F + bar.boundsX;
            batch.drawRegion(Widget.renderer, centerX, this.boundsY, Dimens.dp, this.boundsHeight - this.labelHeight);
         }

         batch.batch.colorBits = this.gridAlpha.gainLineColor;
         // gridPath is in local coordinates, so it is drawn at the view's origin.
         batch.draw(this.gridPath, this.boundsX, this.boundsY);
         i = 0;

         for (int count = this.bars.length; i < count; ++i) {
            this.bars[i].render(batch, parentAlpha);
         }

      }

      @Override
      public final boolean onPress(float x, float y, int button) {
         return false;
      }

      @Override
      public final void onDrag(float x, float y) {
      }

      @Override
      public final void onRelease(float x, float y, int button) {
      }

      /**
       * Both colors are read from the stylesheet here, and gridColor is final, so it keeps the
       * value computed at construction.
       */
      public DiagramView(ActivityNavigator navigator) {
         super(navigator);
         StyledArea gridArea = new StyledArea(navigator, "diagram-grid");
         this.grid = gridArea;
         this.gridColor = Dimens.toPackedColor(this.grid.currentStyle.getColor("color"));
         this.gridAlpha.loadColors(Widget.scratchVector.stylesheet.mergedRule("diagram enabled").block);
         this.referenceWidth = 600;
         this.bars = new TextLabel[5];
         this.barSpacing = 150;
         TextLabel[] labels = this.bars;
         int offset = 0;

         // Label texts come out as 0, 150, 300, 450 and 600, because offset grows by barSpacing
         // for each label.
         for (int i = 0; i < labels.length; ++i) {
            labels[i] = new TextLabel(navigator, String.valueOf(offset));
            offset += this.barSpacing;
         }

      }
   }
}
