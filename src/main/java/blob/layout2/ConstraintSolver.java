/*
 * Snaps a dragged or resized item's bounds to nearby guides and records what it snapped to, so the
 * guides can be shown. Guide positions are the start, center and end of the container and of every
 * other widget. A move may instead keep the item's gap to a neighbour equal to an existing gap
 * between two widgets on the same row or column. applyConstraint is the entry point: it shifts or
 * resizes the caller's rectangle in place and stores the outcomes in horizontalResult and
 * verticalResult. Spacing work is split by axis through the Strategy interface, with one
 * implementation for each direction.
 */
package blob.layout2;

import blob.f0.Dimens;
import blob.format.SerialHelper;
import blob.geom.Rect2;
import blob.items.ItemComparator;
import blob.popup.SortComparator;
import blob.ui3.Widget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ConstraintSolver {
    /**
     * Hold the outcome of the latest applyConstraint call; they are replaced only for the axes
     * that call handles, so the other axis keeps its older result.
     */
    public Result horizontalResult = new Result();
    public Result verticalResult = new Result();
    /**
     * Container rectangle; it supplies three of the snap candidates and the length of the anchor
     * line used for spacing.
     */
    public final Rect2 bounds;
    public final List<Widget> widgets;

    /**
     * One snap position on an axis, together with the rectangle it came from, which later sets how
     * long the guide line is drawn.
     */
    public static final class Candidate {
        public final Rect2 bounds;
        public final float position;

        public Candidate(float position, Rect2 bounds) {
            this.bounds = bounds;
            this.position = position;
        }
    }
    /**
     * Two consecutive widgets on the anchor line and the gap measured between them.
     */
    public static final class GapPair {
        public final Widget first, second;
        public final float gap;

        public GapPair(Widget first, Widget second, float gap) {
            this.first = first;
            this.second = second;
            this.gap = gap;
        }
    }
    /**
     * Horizontal spacing: widgets are compared by x and width, and the guides are drawn at the
     * anchor's y.
     */
    public final class HorizontalStrategy implements Strategy {

        @Override
        public Widget[] findGaps(ArrayList widgets, ResizableStripItem item) {
            // Sentinel so that the first widget starting left of the item always counts as
            // closest.
            float closestBefore = 2147483647.0f;
            Widget closestBeforeW = null, closestAfterW = null;
            for(int i = 0, n = widgets.size(); i < n; i++) {
                Widget w = (Widget) widgets.get(i);
                if(w.boundsX < item.boundsX && item.boundsX - w.boundsX < closestBefore) {
                    closestBeforeW = w;
                    closestBefore = item.boundsX - w.boundsX;
                }
                // The loop stops at the first widget in list order that starts at or past the
                // item's right edge. That widget is the nearest one only when the list is sorted
                // by ascending x. Widgets that start inside the item's span are neither before nor
                // after.
                if(w.boundsX >= item.boundsX + item.boundsWidth) {
                    closestAfterW = w;
                    break;
                }
            }
            return new Widget[] {closestBeforeW, closestAfterW};
        }

        /**
         * From findSpacing, itemRect is the item rect and itemBounds is the anchor line, so the
         * guides are drawn at the anchor's y.
         */
        @Override
        public void applyGap(Result result, ResizableStripItem item, Rect2 itemRect, GapPair bestGap, Widget closestGapW, Rect2 itemBounds) {
            Widget gapBefore = bestGap.first, gapAfter = bestGap.second;
            float bestGapSize = bestGap.gap;
            Rect2 gapBounds = gapBefore.getBounds();
            Candidate gapCandidate = new Candidate(itemBounds.y, gapBounds);
            // Marks the result as coming from spacing; alignment results never set this flag.
            result.resolved = true;
            Rect2 endBounds = result.endBounds, startBounds = result.startBounds;
            // Neighbour on the left: the item moves right by the shortfall. Example: the neighbour
            // ends at 80 and the item is at x 100, so the gap is 20; with a best gap of 24 the
            // offset is 4. The start guide then runs from 80 with width 100-80+4 = 24, matching
            // the gap shown by the end guide.
            if(closestGapW.boundsX < itemRect.x) {
                float offset = bestGapSize - this.measureGap(item, closestGapW);
                result.set(offset, gapCandidate);
                startBounds.x = closestGapW.getBounds().getRight();
                startBounds.y = itemBounds.y;
                startBounds.width = itemRect.x - startBounds.x + offset;
                endBounds.x = gapBounds.getRight();
                endBounds.y = itemBounds.y;
                endBounds.width = gapAfter.boundsX - endBounds.x;
            }
            else {
                // Neighbour on the right: a positive offset moves the item right and shrinks a gap
                // that is too large, and the start guide begins at the item's shifted right edge.
                float offset = this.measureGap(item, closestGapW) - bestGapSize;
                result.set(offset, gapCandidate);
                startBounds.x = itemRect.getRight() + offset;
                startBounds.y = itemBounds.y;
                startBounds.width = closestGapW.boundsX - startBounds.x;
                endBounds.x = gapBounds.getRight();
                endBounds.y = itemBounds.y;
                endBounds.width = gapAfter.boundsX - endBounds.x;
            }
        }

        @Override
        public Rect2 anchorBounds(ResizableStripItem item) {
            Rect2 itemBounds = item.getBounds();
            float y = itemBounds.y;
            float h = itemBounds.height / 2.0f;
            // One-unit-tall strip through the item's vertical center across the whole container
            // width. findSpacing keeps only widgets that cross this strip.
            return new Rect2(ConstraintSolver.this.bounds.x, y + h, ConstraintSolver.this.bounds.width, 1.0f);
        }

        @Override
        public float measureGap(Widget w1, Widget w2) {
            // Gap from the end of the earlier widget to the start of the later one, whichever
            // order they are passed in. Example: 0..30 and 50..60 give 20. Overlapping widgets
            // give a negative value.
            return w1.boundsX < w2.boundsX ? w2.boundsX - (w1.boundsX + w1.boundsWidth) : w1.boundsX - (w2.boundsX + w2.boundsWidth);
        }

        @Override
        public void sortCandidates(ArrayList widgets) {
            Collections.sort(widgets, new ItemComparator(3));
        }

    }
    /**
     * Mirror of HorizontalStrategy, using y and height, with the guides placed at the anchor's x.
     */
    public final class VerticalStrategy implements Strategy {

        @Override
        public Widget[] findGaps(ArrayList widgets, ResizableStripItem item) {
            float closestBefore = 2147483647.0f;
            Widget closestBeforeW = null, closestAfterW = null;
            for(int i = 0, n = widgets.size(); i < n; i++) {
                Widget w = (Widget) widgets.get(i);
                if(w.boundsY < item.boundsY && item.boundsY - w.boundsY < closestBefore) {
                    closestBeforeW = w;
                    closestBefore = item.boundsY - w.boundsY;
                }
                if(w.boundsY >= item.boundsY + item.boundsHeight) {
                    closestAfterW = w;
                    break;
                }
            }
            return new Widget[] {closestBeforeW, closestAfterW};
        }

        @Override
        public void applyGap(Result result, ResizableStripItem item, Rect2 itemRect, GapPair bestGap, Widget closestGapW, Rect2 itemBounds) {
            Widget gapBefore = bestGap.first, gapAfter = bestGap.second;
            float bestGapSize = bestGap.gap;
            Rect2 gapBounds = gapBefore.getBounds();
            Candidate gapCandidate = new Candidate(itemBounds.x, gapBounds);
            result.resolved = true;
            Rect2 startBounds = result.startBounds, endBounds = result.endBounds;
            // Unlike the horizontal case, which tests the itemRect argument, this side test uses
            // the item's own boundsY.
            if(closestGapW.boundsY < item.boundsY) {
                float offset = bestGapSize - this.measureGap(item, closestGapW);
                result.set(offset, gapCandidate);
                startBounds.x = itemBounds.x;
                startBounds.y = closestGapW.getBounds().getBottom();
                startBounds.height = itemRect.y - startBounds.y + offset;
                endBounds.x = itemBounds.x;
                endBounds.y = gapBounds.getBottom();
                endBounds.height = gapAfter.boundsY - endBounds.y;
            }
            else {
                float offset = this.measureGap(item, closestGapW) - bestGapSize;
                result.set(offset, gapCandidate);
                startBounds.x = itemBounds.x;
                startBounds.y = itemRect.getBottom() + offset;
                startBounds.height = closestGapW.boundsY - startBounds.y;
                endBounds.x = itemBounds.x;
                endBounds.y = gapBounds.getBottom();
                endBounds.height = gapAfter.boundsY - endBounds.y;
            }
        }

        @Override
        public Rect2 anchorBounds(ResizableStripItem item) {
            Rect2 itemBounds = item.getBounds();
            float x = itemBounds.x;
            float w = itemBounds.width / 2.0f;
            // One-unit-wide strip through the item's horizontal center across the whole container
            // height.
            return new Rect2(x + w, ConstraintSolver.this.bounds.y, 1.0f, ConstraintSolver.this.bounds.height);
        }

        @Override
        public float measureGap(Widget w1, Widget w2) {
            return w1.boundsY < w2.boundsY ? w2.boundsY - (w1.boundsY + w1.boundsHeight) : w1.boundsY - (w2.boundsY + w2.boundsHeight);
        }

        @Override
        public void sortCandidates(ArrayList widgets) {
            Collections.sort(widgets, new SortComparator(2));
        }

    }
    /**
     * Snap outcome for one axis. distance stays 0 when nothing is found, so callers can add it
     * without checking found. startBounds and endBounds describe the guide lines to draw.
     */
    public static final class Result {
        public final Rect2 startBounds;
        public final Rect2 endBounds;
        public float distance;
        public boolean resolved;
        public Candidate candidate;
        public boolean found;

        public Result() {
            this.startBounds = new Rect2();
            this.endBounds = new Rect2();
            this.distance = 0.0f;
            this.found = false;
        }

        public final void set(float distance, Candidate candidate) {
            this.distance = distance;
            this.candidate = candidate;
            this.found = true;
        }
    }

    /**
     * Axis-specific parts of findSpacing: which widgets lie on the anchor line, their order, gap
     * measurement, and how a chosen gap becomes an offset plus guides.
     */
    public interface Strategy {
        Widget[] findGaps(ArrayList widgets, ResizableStripItem item);
        void applyGap(Result result, ResizableStripItem item, Rect2 itemRect, GapPair bestGap, Widget closestGapW, Rect2 itemBounds);
        Rect2 anchorBounds(ResizableStripItem item);
        float measureGap(Widget w1, Widget w2);
        void sortCandidates(ArrayList widgets);
    }

    /**
     * Turns an alignment snap into one guide line at the candidate position, stretched across both
     * the candidate's rectangle and the item.
     */
    public static void fillResultBounds(Result result, Rect2 itemBounds, boolean horizontal) {
        Candidate candidate = result.candidate;
        Rect2 bounds = result.startBounds;
        Rect2 rect;
        // No candidate means nothing was snapped, and startBounds is left as it was.
        if(candidate == null) return;
        rect = candidate.bounds;
        float pos = candidate.position;
        if(horizontal) {
            bounds.x = pos;
            bounds.y = Math.min(rect.y, itemBounds.y);
            bounds.height = Math.max(result.candidate.bounds.getBottom(), itemBounds.getBottom()) - bounds.y;
        }
        else {
            bounds.y = pos;
            bounds.x = Math.min(rect.x, itemBounds.x);
            bounds.width = Math.max(result.candidate.bounds.getRight(), itemBounds.getRight()) - bounds.x;
        }
    }

    // Largest distance at which a snap is still taken.
    public final float tolerance = Dimens.unit * 11.0f;
    /**
     * Tests the item's start, center and end against every candidate and keeps the closest match
     * inside tolerance. separation is the item's current start coordinate. Example: x 100 and
     * width 40 give 100, 120 and 140; a candidate at 122 gives distances 22, 2 and -18, so 2 wins
     * if it is within tolerance.
     */
    public final Result findAlignment(ResizableStripItem item, Rect2 itemBounds, float separation, boolean checkHorizontal) {
        Result result = new Result();
        float translation;
        if(checkHorizontal) {
            translation = item.boundsWidth;
        }
        else {
            translation = item.boundsHeight;
        }
        float centered = translation / 2.0f + separation;
        translation += separation;
        float[] alignments = new float[3];
        alignments[0] = separation;
        alignments[1] = centered;
        alignments[2] = translation;
        float bestDistance = this.tolerance;
        ArrayList candidates = this.collectCandidates(item, checkHorizontal);
        for(int i = 0; i < 3; i++) {
            float align = alignments[i];
            for(Object o : candidates) {
                Candidate candidate = (Candidate) o;
                float distance = candidate.position - align;
                // Strict comparison keeps the first match on ties, so start beats center and end,
                // and earlier candidates beat later ones.
                if(Math.abs(distance) < bestDistance) {
                    bestDistance = Math.abs(distance);
                    result.set(distance, candidate);
                }
            }
        }
        ConstraintSolver.fillResultBounds(result, itemBounds, checkHorizontal);
        return result;
    }
    // Snaps the item so that its gap to a neighbour matches an existing gap between two widgets on the anchor line.
    public final Result findSpacing(ResizableStripItem item, Rect2 itemBounds, Strategy strategy) {
        float closestDistance;
        Result result = new Result();
        Rect2 anchor = strategy.anchorBounds(item);
        ArrayList gapCandidates = new ArrayList();
        // The item itself is excluded, so its gaps are measured only against other widgets.
        for (Widget widget : this.widgets) {
            if(widget == item) continue;
            Rect2 b = widget.getBounds();
            if(!SerialHelper.rectsIntersect(b.x, b.y, b.width, b.height, anchor.x, anchor.y, anchor.width, anchor.height)) continue;
            gapCandidates.add(widget);
        }
        // At least two widgets are needed to form one existing gap to copy.
        if(gapCandidates.size() < 2) return result;
        strategy.sortCandidates(gapCandidates);
        ArrayList<GapPair> gaps = new ArrayList<>();
        // Gaps are taken between neighbours in sorted order, so n widgets on the line give n-1
        // pairs.
        for(int i = 0; i < gapCandidates.size() - 1; ++i) {
            Widget w1 = (Widget) gapCandidates.get(i);
            Widget w2 = (Widget) gapCandidates.get(i + 1);
            float gap = strategy.measureGap(w1, w2);
            gaps.add(new GapPair(w1, w2, gap));
        }
        // Holds the widget just before and the widget just after the item, either of which may be
        // null.
        Widget[] gapWPair = strategy.findGaps(gapCandidates, item);
        Widget closestGapW = null;
        float bestDistance = this.tolerance;
        GapPair bestGap = null;
        for (Widget gapW : gapWPair) {
            if (gapW == null) continue;
            float currentGap = strategy.measureGap(item, gapW);
            for (GapPair gp : gaps) {
                // Both neighbours compete against every existing gap, and the single pair whose
                // gap is closest to the item's current gap wins.
                if ((closestDistance = Math.abs(gp.gap - currentGap)) < bestDistance) {
                    bestGap = gp;
                    closestGapW = gapW;
                    bestDistance = closestDistance;
                }
            }
        }
        // No match inside tolerance leaves the result empty, with distance 0 and found false.
        if(closestGapW == null) return result;
        strategy.applyGap(result, item, itemBounds, bestGap, closestGapW, anchor);
        return result;
    }
    /**
     * Used for resizing: snaps a single edge coordinate to the nearest candidate within tolerance.
     * The signed distance is candidate minus edge.
     */
    public final Result findNearest(ResizableStripItem item, Rect2 itemBounds, float featurePosition, boolean isHorizontal) {
        Result result = new Result();
        ArrayList candidates = this.collectCandidates(item, isHorizontal);
        float bestDistance = this.tolerance;
        for (Object o : candidates) {
            Candidate candidate = (Candidate) o;
            float featureDist = candidate.position - featurePosition;
            if(Math.abs(featureDist) >= bestDistance) continue;
            bestDistance = Math.abs(featureDist);
            result.set(featureDist, candidate);
        }
        ConstraintSolver.fillResultBounds(result, itemBounds, isHorizontal);
        return result;
    }
    // Start, center and end along one axis of the container and of every other widget.
    public final ArrayList collectCandidates(ResizableStripItem skipItem, boolean horizontal) {
        ArrayList candidates = new ArrayList();
        Rect2 soloBounds = this.bounds;
        Rect2 bAll = soloBounds;
        // Container candidates come first, so on equal distances they win over widget candidates.
        float totalSize = horizontal ? soloBounds.width : soloBounds.height;
        float start = horizontal ? soloBounds.x : soloBounds.y;
        candidates.add(new Candidate(start, bAll));
        candidates.add(new Candidate(totalSize / 2.0f + start, bAll));
        candidates.add(new Candidate(start + totalSize, bAll));
        for (Widget widget : this.widgets) {
            float centerF;
            if(widget == skipItem) continue;
            // Every widget in the list is cast to ResizableStripItem, so the list must hold only
            // that type.
            Rect2 b = ((ResizableStripItem) widget).getBounds();
            if(horizontal) {
                candidates.add(new Candidate(b.x, b));
                centerF = b.x + b.width / 2.0f;
                candidates.add(new Candidate(centerF, b));
                centerF = b.getRight();
                candidates.add(new Candidate(centerF, b));
                continue;
            }
            candidates.add(new Candidate(b.y, b));
            centerF = b.y + b.height / 2.0f;
            candidates.add(new Candidate(centerF, b));
            centerF = b.getBottom();
            candidates.add(new Candidate(centerF, b));
        }
        return candidates;
    }

    /**
     * constraint 0 moves the item on both axes. 1 and 3 drag the left or top edge, 2 and 4 drag
     * the right or bottom edge, and 5 to 8 combine one vertical edge with one horizontal edge. Any
     * other value changes nothing.
     */
    public final void applyConstraint(ResizableStripItem item, Rect2 tempBounds, int constraint) {
        if(constraint == 0) {
            this.horizontalResult = this.findAlignment(item, tempBounds, tempBounds.x, true);
            this.verticalResult = this.findAlignment(item, tempBounds, tempBounds.y, false);
            // Equal-spacing is tried only on an axis where alignment found nothing, so alignment
            // takes priority.
            if(!this.horizontalResult.found) {
                this.horizontalResult = this.findSpacing(item, tempBounds, new HorizontalStrategy());
            }
            if(!this.verticalResult.found) {
                this.verticalResult = this.findSpacing(item, tempBounds, new VerticalStrategy());
            }
            tempBounds.x += this.horizontalResult.distance;
            tempBounds.y += this.verticalResult.distance;
        }
        else {
            if(constraint == 1) {
                this.horizontalResult = this.findNearest(item, tempBounds, tempBounds.x, true);
                tempBounds.x += this.horizontalResult.distance;
                // Shrinking the width by the same amount the left edge moves keeps the right edge
                // fixed.
                tempBounds.width -= this.horizontalResult.distance;
            }
            else if(constraint == 3) {
                this.verticalResult = this.findNearest(item, tempBounds, tempBounds.y, false);
                tempBounds.y += this.verticalResult.distance;
                tempBounds.height -= this.verticalResult.distance;
            }
            else if(constraint == 2) {
                this.horizontalResult = this.findNearest(item, tempBounds, tempBounds.getRight(), true);
                // Only the width changes, so the left edge stays put while the right edge reaches
                // the candidate.
                tempBounds.width += this.horizontalResult.distance;
            }
            else if(constraint == 4) {
                this.verticalResult = this.findNearest(item, tempBounds, tempBounds.getBottom(), false);
                tempBounds.height += this.verticalResult.distance;
            }
            else if(constraint == 5) {
                // The vertical edge is resolved first. Each step alters only its own axis fields,
                // so the two calls do not interfere.
                this.applyConstraint(item, tempBounds, 3);
                this.applyConstraint(item, tempBounds, 1);
            }
            else if(constraint == 7) {
                this.applyConstraint(item, tempBounds, 3);
                this.applyConstraint(item, tempBounds, 2);
            }
            else if(constraint == 8) {
                this.applyConstraint(item, tempBounds, 4);
                this.applyConstraint(item, tempBounds, 2);
            }
            else if(constraint == 6) {
                this.applyConstraint(item, tempBounds, 4);
                this.applyConstraint(item, tempBounds, 1);
            }
        }
    }

    /**
     * The list is kept by reference, not copied, so later changes to it affect the candidates and
     * gaps that are found.
     */
    public ConstraintSolver(Rect2 bounds, ArrayList widgets) {
        this.bounds = bounds;
        this.widgets = widgets;
    }

}
