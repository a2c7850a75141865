/*
 * Clips geometry against clipRect before it reaches the LineStroke quad buffer it extends. addQuad
 * keeps quads with at least two corners inside. It replaces each outside corner with
 * clipRect.intersectRay from the corner before it, and returns the corners so StrokeCursor can
 * read their clipped positions. appendLine carries wasInside across calls so that segments
 * crossing the border are cut.
 */
package blob.stroke;

import blob.geom.FloatBounds;
import blob.geom.Vec2;

public final class ClippedStroke extends blob.stroke.LineStroke {

    /**
     * Tells whether the previous appendLine point was inside clipRect. It starts true, so the
     * first segment is treated as starting inside.
     */
    public boolean wasInside = true;

    public final FloatBounds clipRect;

    public ClippedStroke(int capacity, float width, FloatBounds rect) {
        // LineStroke takes the width first, so the arguments are swapped relative to this
        // constructor.
        super(width, capacity);
        this.clipRect = rect;
    }



    /**
     * One quad corner: point is the original position, and clipped starts equal to it and is
     * replaced only for outside corners.
     */
    public static final class ClipPoint {
        public final boolean inside;
        public final Vec2 point;

        public Vec2 clipped;

        public ClipPoint(boolean inside, Vec2 point) {
            this.inside = inside;
            this.point = point;
            this.clipped = point;

        }
    }

    /**
     * Clips the quad against clipRect. Returns the clip points, or an empty array
     * if the quad was dropped or lies fully inside.
     */
    @Override
    public final ClipPoint[] addQuad(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {

        // 1. Zugpunkte sammeln
        boolean in1 = clipRect.contains(x1, y1), in2 = clipRect.contains(x2, y2),
                in3 = clipRect.contains(x3, y3), in4 = clipRect.contains(x4, y4);

        // 2. Fast-Paths
        if (!in1 && !in2 && !in3 && !in4) return new ClipPoint[0];
        // A fully inside quad is stored unchanged, and the empty result leaves StrokeCursor
        // nothing to restart from.
        if (in1 && in2 && in3 && in4) {
            super.addQuad(x1, y1, x2, y2, x3, y3, x4, y4);
            return new ClipPoint[0];
        }

        // 3. Clipping-Array aufbauen
        ClipPoint[] clipped = new ClipPoint[]{
                new ClipPoint(in1, new Vec2(x1, y1)),
                new ClipPoint(in2, new Vec2(x2, y2)),
                new ClipPoint(in3, new Vec2(x3, y3)),
                new ClipPoint(in4, new Vec2(x4, y4))
        };

        // Mindestens 2 Ecken drinnen?
        int insideCount = 0;
        for (int i = 0; i < 4; i++) if (clipped[i].inside) insideCount++;
        // Quads with only one inside corner are dropped, the same as fully outside ones.
        if (insideCount < 2) return new ClipPoint[0];

        // 4. Ersten Innenpunkt suchen
        int startIdx = -1;
        for (int i = 0; i < 4; i++) {
            if (clipped[i].inside) {
                startIdx = i;
                break;
            }
        }

        // 5. Durch die Punkte iterieren und clippen
        int idx = startIdx + 1;
        ClipPoint last = clipped[startIdx];
        // Visits all four corners once, starting after the first inside one and wrapping, so the
        // walk ends on that untouched corner. Rays start from last.point, which is always the
        // original position. With corners 1 and 2 inside and 3 and 4 outside, corner 3 is clipped
        // from the original corner 2.
        for (int i = 0; i < 4; i++) {
            if (idx >= 4) idx = 0;
            ClipPoint p = clipped[idx++];
            if (!p.inside) {
                Vec2 cp = p.point;
                Vec2 clipPOint = clipRect.intersectRay(last.point.x, last.point.y, cp.x, cp.y);
                // With no intersection, the corner copies one coordinate from the previous
                // corner's clipped position instead.
                if (clipPOint == null) {
                    // Fallback: Kopie des Punkts auf die Koordinate des vorigen Punkts ziehen
                    p.clipped = new Vec2(cp.x, cp.y);
                    if (cp.x > clipRect.right || cp.x < clipRect.left) {
                        p.clipped.x = last.clipped.x;
                    } else if (cp.y > clipRect.top || cp.y < clipRect.top) {
                        p.clipped.y = last.clipped.y;
                    }
                } else {
                    // Clip gefunden
                    p.clipped = clipPOint;
                }
            }
            last = p;
        }
        // 6. Geclipptes Quad einfügen
        Vec2 c0 = clipped[0].clipped;
        Vec2 c1 = clipped[1].clipped;
        Vec2 c2 = clipped[2].clipped;
        Vec2 c3 = clipped[3].clipped;
        super.addQuad(c0.x, c0.y, c1.x, c1.y, c2.x, c2.y, c3.x, c3.y);


        return clipped;
    }



    @Override
    public final void appendLine(float x1, float y1) {
        if (clipRect.contains(x1, y1)) {
            if (wasInside){
                super.appendLine(x1,y1);
            }else{
                // On re-entry, intersectRay gets the new point first and the last point second,
                // and only the stretch from its result to the new point is drawn.
                Vec2 gp = clipRect.intersectRay(x1,y1,this.lastX, this.lastY);
                addThickLine(gp.x, gp.y, x1, y1, this.width);
                lastX = x1;
                lastY = y1;

                wasInside = true;

            }

        } else {
            wasInside = false;
            Vec2 clipped = clipRect.intersectRay(this.lastX, this.lastY, x1, y1);
            // When leaving or staying outside and no crossing is found, nothing is drawn and lastX
            // and lastY keep the earlier point.
            if (clipped == null) return; // Fallback: ignorieren
            addThickLine(lastX, lastY, clipped.x, clipped.y, this.width);
            // The outside point becomes the start of the next segment, which is cut again on
            // re-entry.
            lastX = x1;
            lastY = y1;
        }
    }


}
