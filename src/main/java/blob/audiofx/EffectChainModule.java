/*
 * Builds an editor panel for an UltratapDelayEffect: labelled knob groups, a mode list and a
 * DiagramView that plots the taps. populate gathers seven of the effect's slots into one
 * UltratapDelayValues, binds each knob or the list to one slot, and registers the diagram as a
 * listener on all seven. createLayout arranges the groups into columns. DiagramView rebuilds its
 * points from those slots on each change, and dispose detaches it. The diagram draws no markers
 * until populate has stored its settings.
 */
package blob.audiofx;

import blob.binding.Effect;
import blob.rack3.ChannelState;
import blob.chart2.ColorScheme;
import blob.console5.ControlHelpers;
import blob.dynamics2.ParamKeys;
import blob.effects6.UltratapDelayEffect;
import blob.fxpanel.ObjectFactory;
import blob.geom.Vec2;
import blob.dial.BarKnob;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.handlers.ConsoleSettingsFactory;
import blob.handlers.DataFactory;
import blob.controls5.BaseListView;
import blob.fxpanel3.BaseMenuPanel;
import blob.mixsession.MixerBase;
import blob.netheader.MultiFactory;
import blob.overlay.Overlay;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.shapes.StyledArea;
import blob.surface.PaflFactory;
import blob.textlabel.TextLabel;
import blob.f0.Dimens;
import blob.ui3.Widget;

import java.util.ArrayList;

public final class EffectChainModule extends BaseMenuPanel {
   public final TextLabel stereoSection = new TextLabel(this.context, "Stereo");
   public final BarKnob stereoWidth = new BarKnob(this.context);
   public final BarKnob stereoDiff = new BarKnob(this.context);
   public final TextLabel filterSection = new TextLabel(this.context, "Filter");
   public final BarKnob filterLowCut = new BarKnob(this.context);
   public final BarKnob filterHighCut = new BarKnob(this.context);
   public final TextLabel delaySection = new TextLabel(this.context, "Delay");
   public final BarKnob delayTime = new BarKnob(this.context);
   public final BarKnob delayFactor = new BarKnob(this.context);
   public final BarKnob delayPreDelay = new BarKnob(this.context);
   public final TextLabel trimBalanceSection = new TextLabel(this.context, "Trim / Balance");
   /**
    * delayRepeats, delayCurve and delaySlope are placed in the trim column beside the diagram, not
    * in the delay group.
    */
   public final BarKnob delayRepeats = new BarKnob(this.context);
   public final BaseListView delayCurve = new BaseListView(this.context);
   public final BarKnob delaySlope = new BarKnob(this.context);
   public final StyledArea stereoOutput = new StyledArea(this.context);
   public final StyledArea filterOutput = new StyledArea(this.context);
   public final StyledArea delayOutput = new StyledArea(this.context);
   public final StyledArea trimOutput = new StyledArea(this.context);
   public final DiagramView diagram = new DiagramView(this.context);

   public EffectChainModule(ActivityNavigator navigator) {
      super(navigator);
      this.addChild(this.stereoOutput);
      this.addChild(this.filterOutput);
      this.addChild(this.delayOutput);
      this.addChild(this.trimOutput);
      this.addChild(this.stereoSection);
      this.addChild(this.stereoWidth);
      this.addChild(this.stereoDiff);
      this.addChild(this.filterSection);
      this.addChild(this.filterLowCut);
      this.addChild(this.filterHighCut);
      this.addChild(this.delaySection);
      this.addChild(this.delayTime);
      this.addChild(this.delayFactor);
      this.addChild(this.delayPreDelay);
      this.addChild(this.trimBalanceSection);
      this.addChild(this.delayRepeats);
      this.addChild(this.delayCurve);
      this.addChild(this.delaySlope);
      this.addChild(this.diagram);
   }

   @Override
   public final void populate(Effect<?> effect, ChannelState channelState, int index, MixerBase<?> mixer) {
      // One values object is made per populate call, and its slots are shared by the knobs and the
      // diagram, so a change to any of these slots reaches the plot through the listeners below.
      UltratapDelayEffect.UltratapDelayValues values = new UltratapDelayEffect.UltratapDelayValues();
      // The field a slot lands in decides how the diagram reads it: time, from "repeats", is the
      // tap count; feedback, from "t", is the base delay; slope, from "pDly", is the pre-delay.
      values.time = effect.getSlot("repeats");
      values.feedback = effect.getSlot("t");
      values.slope = effect.getSlot("pDly");
      values.mode = effect.getTyped(ParamKeys.MODE);
      // preDelay, from "w", is divided by 100 to give the vertical spread; width, from "factor",
      // indexes UltratapDelayEffect.stepFactors; diffusion, from "slope", is the balance that sets
      // the alpha ramp.
      values.preDelay = effect.getSlot("w");
      values.width = effect.getSlot("factor");
      values.diffusion = effect.getSlot("slope");
      this.stereoWidth.bindModel(values.preDelay);
      // diff, lc and hi are bound straight from the effect by name and are not in the values
      // object, so the diagram does not listen to them.
      this.stereoDiff.bindByName(effect, "diff");
      this.filterLowCut.bindByName(effect, "lc");
      this.filterHighCut.bindByName(effect, "hi");
      this.delayTime.bindModel(values.feedback);
      this.delayFactor.bindModel(values.width);
      this.delayPreDelay.bindModel(values.slope);
      this.delayRepeats.bindModel(values.time);
      this.delayCurve.bindValueSource(values.mode);
      this.delaySlope.bindModel(values.diffusion);
      // settings is stored before the listeners are added, so any callback already finds it set.
      // These listeners stay until DiagramView.dispose removes them.
      DiagramView diagramView = this.diagram;
      diagramView.settings = values;
      values.time.addListener(diagramView);
      values.feedback.addListener(diagramView);
      values.slope.addListener(diagramView);
      values.mode.addListener(diagramView);
      values.preDelay.addListener(diagramView);
      values.width.addListener(diagramView);
      values.diffusion.addListener(diagramView);
   }

   @Override
   public final Overlay createLayout() {
      // Tree: root row = left column + trim column; left column = top row (stereo, filter) above
      // the delay group.
      ColumnLayout leftColumn = new ColumnLayout(Dimens.unit, 0);
      leftColumn.alignment = 1;
      ExpandLayout topRow = new ExpandLayout(Dimens.unit, 0);

      // Every section follows one pattern. finishLayout processes the knob row, and
      // addAndCreateEntry makes the section column. An optional header holds the label. The first
      // item of the finished list is padded by Dimens.unit and paired with the section's output
      // area in a SplitLayout.
      ExpandLayout stereoKnobs = new ExpandLayout(Dimens.unit, 0);
      stereoKnobs.addChild(this.stereoWidth);
      stereoKnobs.addChild(this.stereoDiff);
      ArrayList stereoItems = ObjectFactory.finishLayout(stereoKnobs);
      float stereoPadding = Dimens.unit;
      ColumnLayout stereoColumn = MultiFactory.addAndCreateEntry(stereoItems, stereoKnobs, 0, 0.0F);
      stereoColumn.alignment = 2;
      stereoColumn.fill = 0;
      TextLabel stereoLabel = this.stereoSection;
      if (stereoLabel != null) {
         PaddingLayout stereoHeader = PaflFactory.createFader(stereoLabel, 0.0F);
         // Removes the header's bottom padding. Each node gets asLayout before it is added to its
         // parent.
         stereoHeader.bottom = 0.0F;
         stereoHeader.asLayout();
         stereoColumn.addChild(stereoHeader);
      }

      // get(0) needs finishLayout to return at least one item; an empty list throws
      // IndexOutOfBoundsException.
      PaddingLayout stereoBody = new PaddingLayout((Overlay) stereoItems.get(0));
      stereoBody.setPadding(stereoPadding);
      stereoBody.asLayout();
      stereoColumn.addChild(new SplitLayout(stereoBody, this.stereoOutput));
      stereoColumn.asLayout();
      float stereoColumnWidth = stereoColumn.preferredSize.x;
      topRow.addChild(stereoColumn);

      ExpandLayout filterKnobs = new ExpandLayout(Dimens.unit, 0);
      filterKnobs.addChild(this.filterLowCut);
      filterKnobs.addChild(this.filterHighCut);
      ArrayList filterItems = ObjectFactory.finishLayout(filterKnobs);
      float filterPadding = Dimens.unit;
      ColumnLayout filterColumn = MultiFactory.addAndCreateEntry(filterItems, filterKnobs, 0, 0.0F);
      filterColumn.alignment = 2;
      filterColumn.fill = 0;
      TextLabel filterLabel = this.filterSection;
      if (filterLabel != null) {
         PaddingLayout filterHeader = PaflFactory.createFader(filterLabel, 0.0F);
         filterHeader.bottom = 0.0F;
         filterHeader.asLayout();
         filterColumn.addChild(filterHeader);
      }

      PaddingLayout filterBody = new PaddingLayout((Overlay) filterItems.get(0));
      filterBody.setPadding(filterPadding);
      filterBody.asLayout();
      filterColumn.addChild(new SplitLayout(filterBody, this.filterOutput));
      filterColumn.asLayout();
      float filterColumnWidth = filterColumn.preferredSize.x;
      topRow.addChild(filterColumn);
      topRow.asLayout();
      leftColumn.addChild(topRow);

      // The delay and trim knob rows pass 2 as the second ExpandLayout argument where the stereo
      // and filter rows pass 0. delayColumn also uses alignment 1 where the other section columns
      // use 2.
      ExpandLayout delayKnobs = new ExpandLayout(Dimens.unit, 2);
      delayKnobs.addChild(this.delayTime);
      delayKnobs.addChild(this.delayFactor);
      delayKnobs.addChild(this.delayPreDelay);
      ArrayList delayItems = ObjectFactory.finishLayout(delayKnobs);
      float delayPadding = Dimens.unit;
      ColumnLayout delayColumn = MultiFactory.addAndCreateEntry(delayItems, delayKnobs, 0, 0.0F);
      delayColumn.alignment = 1;
      delayColumn.fill = 0;
      TextLabel delayLabel = this.delaySection;
      if (delayLabel != null) {
         PaddingLayout delayHeader = PaflFactory.createFader(delayLabel, 0.0F);
         delayHeader.bottom = 0.0F;
         delayHeader.asLayout();
         delayColumn.addChild(delayHeader);
      }

      PaddingLayout delayBody = new PaddingLayout((Overlay) delayItems.get(0));
      delayBody.setPadding(delayPadding);
      delayBody.asLayout();
      delayColumn.addChild(new SplitLayout(delayBody, this.delayOutput));
      delayColumn.asLayout();
      float delayColumnWidth = delayColumn.preferredSize.x;
      leftColumn.addChild(delayColumn);

      ColumnLayout trimContent = new ColumnLayout(Dimens.unit * 3.0F, 0);
      trimContent.alignment = 2;
      float diagramWidth = Dimens.large * 3.0F;
      float diagramHeight = Dimens.medium * 2.4F;
      Widget diagramWidget = this.diagram;
      diagramWidget.setPosition(diagramWidth, diagramHeight);
      trimContent.addChild(diagramWidget);
      ExpandLayout trimKnobs = new ExpandLayout(Dimens.unit, 2);
      trimKnobs.addChild(this.delayRepeats);
      trimKnobs.addChild(this.delayCurve);
      trimKnobs.addChild(this.delaySlope);
      trimKnobs.asLayout();
      trimContent.addChild(trimKnobs);

      ExpandLayout root = new ExpandLayout(Dimens.unit, 0);
      // leftColumn is laid out only after the delay group joins it, so the layout pass sees both
      // rows.
      leftColumn.asLayout();
      root.addChild(leftColumn);
      // trimContent, holding the diagram and its three controls, becomes the padded body beside
      // trimOutput.
      ArrayList trimItems = blob.fxpanel.ObjectFactory.finishLayout(trimContent);
      float trimPadding = Dimens.unit;
      ColumnLayout trimColumn = blob.netheader.MultiFactory.addAndCreateEntry(trimItems, trimContent, 0, 0.0F);
      trimColumn.alignment = 2;
      trimColumn.fill = 0;
      TextLabel trimLabel = this.trimBalanceSection;
      if (trimLabel != null) {
         PaddingLayout trimHeader = PaflFactory.createFader(trimLabel, 0.0F);
         trimHeader.bottom = 0.0F;
         trimHeader.asLayout();
         trimColumn.addChild(trimHeader);
      }

      PaddingLayout trimBody = new PaddingLayout((Overlay) trimItems.get(0));
      trimBody.setPadding(trimPadding);
      trimBody.asLayout();
      trimColumn.addChild(new SplitLayout(trimBody, this.trimOutput));
      trimColumn.asLayout();
      float trimColumnWidth = trimColumn.preferredSize.x;
      root.addChild(trimColumn);
      root.asLayout();
      return root;
   }

   /**
    * Plots one square marker per tap. x is where the tap falls in the total delay time, y is its
    * level from a wave pattern, and alpha ramps across the taps by balance. render draws the last
    * computed points; rebuildPoints replaces them on each slot change or layout update.
    */
   public static final class DiagramView extends Widget implements Callback {
      public final StyledArea gridView;
      /**
       * Packed color of the diagram-grid style, used for the center line and the stems.
       */
      public final float gridColorValue;
      /**
       * Colors from the "diagram enabled" rule; gainLineColor supplies the RGB of every marker.
       */
      public final ColorScheme gridColor;
      public UltratapDelayEffect.UltratapDelayValues settings;
      /**
       * Set to Dimens.small*4 in updateLayout. It is both the inset taken from width and height
       * when placing points and the side of each marker.
       */
      public float margin;
      public GridPoint[] points;

      public DiagramView(ActivityNavigator navigator) {
         super(navigator);
         this.points = new GridPoint[0];
         this.gridColor = new ColorScheme();
         this.gridView = new StyledArea(navigator, "diagram-grid");
         this.gridColorValue = Dimens.toColorValue(this.gridView.currentStyle.getColor("color"));
         this.gridColor.loadColors(Widget.scratchVector.stylesheet.mergedRule("diagram enabled").block);
      }

      @Override
      public final void updateLayout() {
         float x = this.boundsX;
         float y = this.boundsY;
         float width = this.boundsWidth;
         float height = this.boundsHeight;
         this.gridView.setBounds(x, y, width, height);
         this.margin = Dimens.small * 4.0F;
         // settings is null before populate and after dispose, and rebuildPoints reads it without
         // a check.
         if (this.settings != null) {
            this.rebuildPoints();
         }
      }

      @Override
      public final void onValueChanged(Object source, Object value) {
         // A change on any of the seven registered slots rebuilds the whole point array from the
         // current slot values.
         this.rebuildPoints();
      }

      public final void rebuildPoints() {
         // count and factorIndex are truncated toward zero; factorIndex has to be a valid
         // stepFactors index.
         int count = (int) ControlHelpers.getDisplayFloat(this.settings.time);
         float delay = ControlHelpers.getDisplayFloat(this.settings.feedback);
         float preDelay = ControlHelpers.getDisplayFloat(this.settings.slope);
         int factorIndex = (int) ControlHelpers.getDisplayFloat(this.settings.width);
         float spread = ControlHelpers.getDisplayFloat(this.settings.preDelay) / 100.0F;
         Slot<Float> balanceSlot = this.settings.diffusion;
         // normalize converts the raw value, and *2-1 recenters it: normalized 0.5 gives balance
         // 0, 0 gives -1 and 1 gives 1.
         float balance = balanceSlot.getParameter().normalize(balanceSlot.get().floatValue()) * 2.0F - 1.0F;
         // Example: count 4, delay 100, a step factor of 0.5 and preDelay 100 give tapTime 50,
         // totalTime 300 and tapFraction 1/6. x then runs 0.5, 0.667, 0.833 and 1.0 of
         // usableWidth. The last tap ends at the right edge because preDelay plus count taps
         // equals totalTime.
         float tapTime = delay * UltratapDelayEffect.stepFactors[factorIndex];
         float totalTime = count * tapTime + preDelay;
         float tapFraction = tapTime / totalTime;
         float position = preDelay / totalTime + tapFraction;
         int mode = ControlHelpers.getDisplayIndex(this.settings.mode);
         // Mode 1 alternates -1 and 1, mode 2 alternates a shrinking magnitude from 1, and mode 3
         // does the same from 0. Any other index ramps linearly from -1 to 1.
         WaveSource wave;
         if (mode == 1) {
            AlternatingWave alternating = new AlternatingWave();
            wave = alternating;
            alternating.count = 0;
         } else if (mode == 2) {
            DecayingWave decaying = new DecayingWave();
            wave = decaying;
            decaying.value = 1.0F;
            decaying.count = 0;
            decaying.decay = 2.0F / (count - 1);
         } else if (mode == 3) {
            ShiftedWave shifted = new ShiftedWave();
            wave = shifted;
            shifted.value = 0.0F;
            shifted.count = 0;
            shifted.step = 2.0F / (count - 1);
         } else {
            LinearWave linear = new LinearWave();
            wave = linear;
            linear.value = -1.0F;
            linear.step = 2.0F / (count - 1);
         }

         // Alpha runs linearly between 255 and 255*(1-|balance|): high to low for negative
         // balance, low to high otherwise. Balance -0.5 with count 3 gives 255, 191.25, 127.5;
         // balance 0 keeps every marker at 255.
         float balanceWeight = 1.0F - Math.abs(balance);
         float alpha = 255.0F;
         float lowAlpha = balanceWeight * 255.0F;
         // With count 1, dividing by count-1 yields infinity or NaN in float math. Every series
         // returns its first value before applying its step, and alpha is stepped only after the
         // first point, so the single tap still gets finite values.
         float alphaStep = (255.0F - lowAlpha) / (count - 1);
         if (balance < 0.0F) {
            alphaStep *= -1.0F;
         } else {
            alpha = lowAlpha;
         }

         GridPoint[] newPoints = new GridPoint[count];
         // The margin is taken off both axes, so a marker of side margin at x = usableWidth ends
         // on the right bound.
         float usableHeight = this.boundsHeight - this.margin;
         float usableWidth = this.boundsWidth - this.margin;

         for (int i = 0; i < count; i++) {
            // Maps the wave value around 0.5, scaled by spread. With spread 1, -1 gives 0 and 1
            // gives 1; with spread 0 every tap sits at 0.5.
            float level = (wave.next() * spread + 1.0F) / 2.0F;
            float baseColor = this.gridColor.gainLineColor;
            GridPoint point = new GridPoint(position * usableWidth, level * usableHeight);
            // keep the packed RGB of the line color and replace its alpha byte
            point.alpha = Float.intBitsToFloat((Float.floatToIntBits(baseColor) & 0xffffff | ((int) alpha & 0xff) << 24) & 0xfeffffff);
            newPoints[i] = point;
            alpha += alphaStep;
            position += tapFraction;
         }

         this.points = newPoints;
      }

      @Override
      public final void dispose() {
         UltratapDelayEffect.UltratapDelayValues current = this.settings;
         // Returns early when populate never ran or dispose already ran.
         if (current == null) {
            return;
         }
         current.time.removeListener(this);
         this.settings.feedback.removeListener(this);
         this.settings.slope.removeListener(this);
         this.settings.mode.removeListener(this);
         this.settings.preDelay.removeListener(this);
         this.settings.width.removeListener(this);
         this.settings.diffusion.removeListener(this);
         // With settings cleared, later updateLayout calls skip rebuildPoints.
         this.settings = null;
      }

      @Override
      public final void render(BatchRenderer renderer, float parentAlpha) {
         this.gridView.render(renderer, parentAlpha);
         float top = this.boundsY;
         float centerY = this.boundsHeight * 0.5F + top;
         float lineColor = this.gridColorValue;
         // Horizontal center line, Dimens.small tall, in the grid color.
         renderer.batch.colorBits = lineColor;
         renderer.drawRegion(Widget.borderPaint, this.boundsX, centerY, this.boundsWidth, Dimens.small);
         renderer.batch.colorBits = this.gridColor.gainLineColor;

         for (int i = 0; i < this.points.length; ++i) {
            GridPoint point = this.points[i];
            float pointY = this.boundsY + point.y;
            // Each tap gets a stem to the center line with signed height centerY - pointY, then a
            // square drawn in its own packed color.
            renderer.batch.colorBits = lineColor;
            renderer.drawRegion(Widget.borderPaint, this.boundsX + point.x, pointY, Dimens.small, centerY - pointY);
            renderer.batch.colorBits = point.alpha;
            float size = this.margin;
            renderer.drawRegion(Widget.borderPaint, this.boundsX + point.x, this.boundsY + point.y, size, size);
         }
      }

      @Override
      public final boolean onPress(float x, float y, int pointer) {
         // The diagram is display-only: presses are not claimed, and drag and release do nothing.
         return false;
      }

      @Override
      public final void onDrag(float x, float y) {
      }

      @Override
      public final void onRelease(float x, float y, int pointer) {
      }

      public static final class LinearWave implements WaveSource {
         public float step;
         public float value;

         /**
          * Returns the current value, then advances by step. With count 3 the step is 1, giving
          * -1, 0, 1.
          */
         @Override
         public final float next() {
            float current = this.value;
            this.value = this.step + current;
            return current;
         }
      }

      public static final class AlternatingWave implements WaveSource {
         public int count;

         @Override
         public final float next() {
            // count rises before the parity test, so the series starts at -1: -1, 1, -1, 1.
            if (++this.count % 2 == 0) {
               return 1.0F;
            }
            return -1.0F;
         }
      }

      public static final class DecayingWave implements WaveSource {
         public float decay;
         public float value;
         public int count;

         @Override
         public final float next() {
            // Odd calls return value. Even calls lower value by decay and return the old value
            // negated. With count 5 and decay 0.5: 1, -1, 0.5, -0.5, 0.
            int current = ++this.count;
            float result = this.value;
            if (current % 2 == 0) {
               this.value = result - this.decay;
               result *= -1.0F;
            }

            return result;
         }
      }

      public static final class ShiftedWave implements WaveSource {
         public float step;
         public float value;
         public int count;

         @Override
         public final float next() {
            int current = this.count + 1;
            this.count = current;
            float result = this.value;
            // The first call returns the start value unchanged; later calls follow DecayingWave's
            // rule. With count 5 and step 0.5: 0, -0.0, -0.5, 0.5, -1.
            if (current < 2) {
               return result;
            }
            if (current % 2 == 0) {
               this.value = result - this.step;
               result *= -1.0F;
            }

            return result;
         }
      }

      /**
       * Each call advances internal state, so rebuildPoints creates a fresh source per rebuild.
       */
      public interface WaveSource {
         float next();
      }

      public static final class GridPoint extends Vec2 {
         /**
          * Holds the whole packed color as a float, not only the alpha byte.
          */
         public float alpha;

         public GridPoint(float x, float y) {
            super(x, y);
         }
      }
   }
}
