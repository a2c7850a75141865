/*
 * Draws a segmented level meter for a LevelSource, dividing its height among three dB ranges taken
 * from the session's curve options. The constructor builds a pluggable SegmentRenderer, points it
 * back at the widget through owner and loads colors from a stylesheet rule. updateLayout turns the
 * bounds into segment counts, segmentSize and a gap ratio. render lowers the held peak, merges in
 * the live level and leaves drawing to the renderer. BarRenderer stacks one quad per range, and
 * LinearRenderer maps levels onto one continuous strip.
 */
package blob.meter4;

import blob.param.curve.CurveOptions;
import blob.param.curve.SegmentedCurve;
import blob.param.curve.SegmentedCurve.Segment;
import blob.f0.Dimens;
import blob.layer.LayerPolygonSpriteBatch;
import blob.host.LauncherDelegate;
import blob.level.LevelSource;
import blob.batch.VertexBatch;
import blob.mixsession.MixerBase;
import blob.routing24.Router;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.geom.Vec2;
import blob.ui3.Widget;

import org.dranevik.mixingstation.core.settings.global.AppSettings;

public class MeterWidget<T extends LevelSource> extends Widget {

 public final ColorScheme meterState;

 public float peakDb;
 public float gapRatio;
 public float segmentSize;

 public int totalSegments;

 public T source;

 public float segmentBase;
 public int fixedSegments;
 public int rightSegments;
 public int leftSegments;
 /**
  * applyRanges sets these from the renderer's SegmentRange: fixedRange is high, leftRange middle,
  * rightRange low.
  */
 public SegmentedCurve.Segment fixedRange;
 public SegmentedCurve.Segment rightRange;
 public SegmentedCurve.Segment leftRange;

 public final SegmentRenderer<T> segmentRenderer;

 public MeterWidget(ActivityNavigator context, MixerBase<?> config, int id, SegmentFactory<T> factory) {
  this(context, config, id, factory, "meter");
 }

 public MeterWidget(ActivityNavigator context, MixerBase<?> config, int id, SegmentFactory<T> factory, String skinId) {
  super(context);

  segmentSize = 0;
  segmentBase = 0;
  peakDb = -120;


  this.meterState = new ColorScheme();
  this.segmentRenderer = factory.create(context, id);

  // Renderers read bounds, ranges, gap and peak through owner, so owner is set right after the
  // renderer is created.
  this.segmentRenderer.owner = this;
  String meterSkinName = skinId;
  meterState.loadColors(Widget.scratchVector.stylesheet.mergedRule(meterSkinName).block);


  Vec2 l = this.position;
  l.x = Dimens.meterWidth;
  l.y = -1;

  // With no config the ranges stay null, so applyRanges must be called before updateLayout or
  // render.
  if (config == null) {
   return;
  }
  CurveOptions options = config.curves.curveOptions;
  this.applyRanges(options);
 }

 /**
  * The result is not clamped below: with min -30 and max 0, -15 gives 0.5, 6 gives 1 and -60 gives
  * -1.
  */
 public static float fractionInRange(float levelDb, Segment segment) {
  float first = segment.min;
  float second = segment.max;
  return Math.min(1, (levelDb - first) / (second - first));
 }

 @Override
 public final void updateLayout() {
  // One segment per 8 units of height, with at least 25: a height of 400 at unit 1 gives 50.
  int segments = (int) Math.floor(boundsHeight / (8 * Dimens.unit));
  if (segments < 25) {
   segments = 25;
  }

  int leftResolution = leftRange.count;
  int rightResolution = rightRange.count;
  float resSum = leftResolution + rightResolution;
  float leftloudChangeRatio = (float) leftResolution / resSum;

  // fixedRange keeps its own count, and the rest is split in proportion to the counts of the left
  // and right ranges: 50 segments, fixed count 10 and counts 10 and 30 leave 40, giving ceil(40 ×
  // 0.25) = 10 and 30.
  int availableSegments = segments - fixedRange.count;
  int leftSegments = (int) Math.ceil(availableSegments * leftloudChangeRatio);
  int rightSegments = availableSegments - leftSegments;


  Segment b = rightRange;
  float dbPerPixelLeft = (b.max - b.min) / (rightSegments - 1);

  b = leftRange;
  float dbPerPixelRight = (b.max - b.min) / (leftSegments - 1);


  // A zero-span range gets no segments: dbPerPixelRight comes from leftRange and zeroes
  // leftSegments, dbPerPixelLeft comes from rightRange and zeroes rightSegments, and the zeroed
  // locals feed totalSegments.
  if (dbPerPixelRight == 0) {
   this.leftSegments = leftSegments = 0;
  } else {
   this.leftSegments = leftSegments;
  }

  if (dbPerPixelLeft == 0) {
   this.rightSegments = rightSegments = 0;
  } else {
   this.rightSegments = rightSegments;
  }

  b = fixedRange;
  float fixedLevel = b.step;
  int fixedSegments = b.count;
  this.fixedSegments = fixedSegments;

  int totalSegments = fixedSegments + leftSegments + rightSegments;

  // The max keeps the total at least fixedSegments even when fixedRange.count exceeds the budget
  // and the split goes negative.
  this.totalSegments = Math.max(fixedSegments, totalSegments);

  segmentSize = boundsHeight / this.totalSegments;
  segmentBase = boundsWidth;

  int minGap = 1;
  // The gap is 13% of a segment, rounded to whole pixels: an 8 px segment gives a 1 px gap and
  // gapRatio 0.125, while 3 px rounds to 0, so there is no gap.
  int gap = Math.round(segmentSize * 0.13f);
  if (gap < minGap) {
   gapRatio = 0;
  } else {
   gapRatio = gap / segmentSize;
  }

  segmentRenderer.getClass();
 }

 public final void setSource(T component) {
  // Any call starts a fresh peak; null hides the widget but keeps the previous source object.
  this.peakDb = -120;
  if (component != null) {
   this.source = component;
   visible = true;
   return;
  }
  visible = false;

 }

 public abstract static class SegmentRenderer<T extends LevelSource> {

  public MeterWidget<?> owner;
  public float offset = 0;
  public final ActivityNavigator viewContext;

  public SegmentRenderer(ActivityNavigator ctx) {
   this.viewContext = ctx;
  }


  public SegmentRange createRanges(CurveOptions options) {
   return new SegmentRange(options.getSegment(), options.getMinSegment(), options.getMaxSegment());
  }


  public abstract void onTargetChanged(T source);


  public abstract void drawSegments(BatchRenderer r, ColorScheme scheme);

  public abstract Position computeSegment(Segment range, int visibleIndex, float segmentPx, int segmentOffset);
 }

 public final void applyRanges(CurveOptions options) {
  SegmentRange ranges = segmentRenderer.createRanges(options);
  this.fixedRange = ranges.high;
  this.leftRange = ranges.middle;
  this.rightRange = ranges.low;
 }

 public void updatePeak() {
  if (source == null) {
   return;
  }
  float value = source.getLevel();
  this.peakDb = Math.max(value, peakDb);
  segmentRenderer.onTargetChanged(source);
 }

 @Override
 public void getRoot() {
 }

 @Override
 public void render(BatchRenderer c, float delta) {
  if (!visible) {
   return;
  }

  float peak = this.peakDb;
  if (peak > -120) {
   // Each visible frame lowers the peak before the live level is merged in, so a held peak falls
   // until the live level catches it: peak -10, decay 0.5 and level -20 leave -10.5.
   float decay = LauncherDelegate.sessionIndex * AppSettings.meterDecayFactor;
   peak -= decay;

   this.peakDb = peak;
  }


  updatePeak();

  this.segmentRenderer.drawSegments(c, meterState);

 }

 @Override
 public final boolean onPress(float x, float y, int pointer) {
  return false;
 }

 @Override
 public final void onDrag(float x, float y) {
 }

 @Override
 public final void onRelease(float x, float y, int pointer) {
 }


 public interface SegmentFactory<T extends LevelSource> {
  SegmentRenderer<T> create(ActivityNavigator context, int id);
 }


 public static final class SegmentRange {
  public final Segment low;
  public final Segment middle;
  public final Segment high;

  public SegmentRange(Segment low, Segment middle, Segment high) {
   this.low = low;
   this.middle = middle;
   this.high = high;
  }
 }

 public static final class Position {
  public final float y;
  public final float x;

  public Position(float x, float y) {
   this.x = x;
   this.y = y;
  }
 }

 public static class BarRenderer<T extends LevelSource> extends SegmentRenderer<T> {

  public BarRenderer(ActivityNavigator context) {
   super(context);
  }

  /**
   * Packs per-quad shader inputs: attrA gets both fractions, the segment count and the owner's
   * gapRatio, attrB gets bottom, and each vertex gets top with UVs from 0 to 1.
   */
  public final float drawBar(VertexBatch m, float originX, float originY, float thickness, float length, int segmentCount, float offsetFraction, float heightFraction, float top, float bottom) {
   float[] offsets = m.attrA;
   offsets[0] = offsetFraction;
   offsets[1] = heightFraction;
   offsets[2] = segmentCount;
   offsets[3] = owner.gapRatio;

   m.attrB[0] = bottom;

   final float barLength = length * segmentCount;
   float packed = LayerPolygonSpriteBatch.PACKED_COLORS.nextValue();

   m.addIndices(LayerPolygonSpriteBatch.QUAD_INDICES);
   m.addVertex(originX, originY, packed, top, 0, 0);
   m.addVertex(originX, originY + barLength, packed, top, 0, 1);
   m.addVertex(originX + thickness, originY + barLength, packed, top, 1, 1);
   m.addVertex(originX + thickness, originY, packed, top, 1, 0);

   // Returns segmentCount × length, so the caller can start the next bar where this one ends.
   return barLength;
  }

  @Override
  public final Position computeSegment(Segment range, int visibleIndex, float segmentPx, int segmentOffset) {

   // Snaps to whole steps: max 0, step 3, count 10 and segmentPx 0.5 give 5 steps and start -15.
   // With boundsY 100, visibleIndex 4, segmentOffset 1 and segmentSize 8, bottom is 100 + 3 × 8 -
   // 4 = 120.
   int stepCount = Math.round(range.count * segmentPx);
   float start = range.max - (range.step * stepCount);


   final int visibleSteps = Math.round(visibleIndex * segmentPx);

   float bottom = owner.boundsY + (visibleSteps + segmentOffset) * owner.segmentSize - owner.segmentSize * 0.5f;

   // Position takes x first, so x holds the pixel coordinate and y holds the level.
   return new Position(bottom, start);
  }

  @Override
  public final void drawSegments(BatchRenderer r, ColorScheme state) {
   final float peak = owner.peakDb;

   float x = owner.boundsX;
   float y = owner.boundsY;
   float w = owner.segmentBase;
   float h = owner.segmentSize;

   r.batch.resolveBatch(null, viewContext.context.getSceneState().meterStyle);
   VertexBatch m = r.batch.mesh;
   int mode = 20;
   r.current.sortKey = mode;
   r.clipTo(12, 18);

   // above the range's maximum the offset marker of the lower bars is hidden (-1)
   Segment left = owner.leftRange;
   // For leftRange -30 to -10, offset -20 gives 0.5 and offset -5 gives -1.
   float leftOffset = this.offset > left.max ? -1 : Math.min(1, (this.offset - left.min) / (left.max - left.min));
   Segment right = owner.rightRange;
   float rightOffset = this.offset > right.max ? -1 : Math.min(1, (this.offset - right.min) / (right.max - right.min));

   float barY = y;

   // Bars stack from boundsY: fixedRange in red, leftRange in yellow, then rightRange in green;
   // each passes the peak fraction, then the offset fraction, then its on and off colors.
   barY += drawBar(m, x, barY, w, h, owner.fixedSegments, fractionInRange(peak, owner.fixedRange), fractionInRange(this.offset, owner.fixedRange), state.redOn, state.redOff);
   barY += drawBar(m, x, barY, w, h, owner.leftSegments, fractionInRange(peak, owner.leftRange), leftOffset, state.yellowOn, state.yellowOff);
   barY += drawBar(m, x, barY, w, h, owner.rightSegments, fractionInRange(peak, owner.rightRange), rightOffset, state.greenOn, state.greenOff);


  }

  @Override
  public void onTargetChanged(T source) {
  }

 }

 public static class LinearRenderer<T extends LevelSource> extends SegmentRenderer<T> {

  public SegmentedCurve.Segment segment0;
  public SegmentedCurve.Segment segment1;
  public SegmentedCurve.Segment segment2;

  public float weight0;
  public float weight1;
  public float weight2;

  public float offset1;
  public float offset2;

  /**
   * Field initializers run after super(context), so viewContext is already set here.
   */
  public final Router paint = viewContext.context.getSceneState().meterCStyle;

  public LinearRenderer(ActivityNavigator context) {
   super(context);
  }

  @Override
  public final SegmentRange createRanges(CurveOptions options) {
   // Trims the lower two ranges so they meet end to end: segment0 ends at segment1's min, and
   // segment1 ends at segment2's min.
   segment2 = options.getMaxSegment();
   segment1 = options.getMinSegment();
   segment0 = options.getSegment();

   final Segment limits = segment0;
   segment0 = new Segment(limits.min, segment1.min, limits.step);
   Segment limits1 = segment1;
   float min1 = limits1.min;
   float max1 = segment2.min;
   segment1 = new Segment(min1, max1, limits1.step);

   final Segment r = segment0;
   float lower = r.count;
   final Segment m = segment1;
   float middle = m.count;
   final Segment l = segment2;
   float upper = l.count;

   float total = lower + middle + upper;

   // Each range's share of the strip follows its count: counts 20, 10 and 10 give 0.5, 0.25 and
   // 0.25. The weights must be set before segmentFraction runs below, where they make offset1 0.5
   // and offset2 0.75.
   weight0 = lower / total;
   weight1 = middle / total;
   weight2 = upper / total;

   offset1 = segmentFraction(min1);
   offset2 = segmentFraction(max1);


   return new SegmentRange(segment0, segment1, segment2);
  }


  /**
   * Piecewise mapping onto 0..1: halfway through segment1 gives 0.5 × 0.25 + 0.5 = 0.625, anything
   * above segment2 gives 1, and anything below segment0's min gives a negative value.
   */
  public final float segmentFraction(float level) {
   Segment segment = segment0;
   if (level <= segment.max) {
    return fractionInRange(level, segment) * weight0;
   }
   segment = segment1;
   if (level <= segment.max) {
    return fractionInRange(level, segment) * weight1 + weight0;
   }

   Segment segment2 = this.segment2;
   if (level <= segment2.max) {
    return fractionInRange(level, segment2) * weight2 + weight1 + weight0;
   }
   return 1;
  }

  @Override
  public final Position computeSegment(Segment range, int visibleIndex, float segmentPx, int segmentOffset) {

   int range1 = Math.round(range.count * segmentPx);
   float start = range.max - (range.step * range1);


   float bottom = owner.boundsY;

   float segmentPos = segmentFraction(start);
   // Higher levels sit nearer boundsY: a fraction of 0.75 with height 200 and segmentSize 8 places
   // the point 50 - 4 = 46 px past boundsY.
   bottom = bottom + (1 - segmentPos) * owner.boundsHeight - owner.segmentSize * 0.5f;
   return new Position(bottom, start);
  }

  @Override
  public final void drawSegments(BatchRenderer r, ColorScheme state) {

   final float fgStart = segmentFraction(owner.peakDb);
   final float fgEnd = segmentFraction(this.offset);

   float x = owner.boundsX;
   float y = owner.boundsY;
   float w = owner.segmentBase;
   float h = owner.boundsHeight;

   r.batch.resolveBatch(null, paint);
   VertexBatch batch = r.batch.mesh;
   int mode = 20;
   r.current.sortKey = mode;

   r.clipTo(8, 12);

   float offset;

   // The background quad covers the full rectangle with fractions 1 and 0 and the off colors;
   // attrB holds the zone starts offset2 and offset1 and is not rewritten for the foreground quad.
   offset = state.greenOff;


   final int s = 0;
   batch.attrA[s] = 1;
   batch.attrA[s + 1] = 0;
   final int attr1 = s + 2;
   batch.attrA[attr1] = state.redOff;
   batch.attrA[attr1 + 1] = state.yellowOff;
   batch.attrB[s] = offset2;
   batch.attrB[s + 1] = offset1;

   float red = LayerPolygonSpriteBatch.PACKED_COLORS.nextValue();
   batch.addIndices(LayerPolygonSpriteBatch.QUAD_INDICES);
   batch.addVertex(x, y, red, offset, 0, 0);
   batch.addVertex(x, y + h, red, offset, 0, 1);
   batch.addVertex(x + w, y + h, red, offset, 1, 1);
   batch.addVertex(x + w, y, red, offset, 1, 0);

   offset = state.greenOn;


   // The foreground quad covers the same rectangle with the peak and offset fractions and the on
   // colors.
   batch.attrA[s] = fgStart;
   batch.attrA[s + 1] = fgEnd;
   batch.attrA[attr1] = state.redOn;
   batch.attrA[attr1 + 1] = state.yellowOn;
   red = LayerPolygonSpriteBatch.PACKED_COLORS.nextValue();

   batch.addIndices(LayerPolygonSpriteBatch.QUAD_INDICES);
   batch.addVertex(x, y, red, offset, 0, 0);
   batch.addVertex(x, y + h, red, offset, 0, 1);
   batch.addVertex(x + w, y + h, red, offset, 1, 1);
   batch.addVertex(x + w, y, red, offset, 1, 0);
  }

  @Override
  public void onTargetChanged(T source) {
  }


 }
}
