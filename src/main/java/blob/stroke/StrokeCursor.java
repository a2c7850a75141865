/*
 * Fills the area under a path by turning each appended point into a quad reaching down to baseY.
 * The quads are stored in a wrapped LineStroke or ClippedStroke. It keeps its own cursor apart
 * from the wrapped stroke's. It also keeps the corners a clipping stroke returns, so captureStart
 * can move the cursor to where the last appended point was clipped.
 */
package blob.stroke;

import blob.layer.Mesh;
import blob.layer.TextureRegion;

/**
 * Füllt die Fläche zwischen dem Pfad und der Linie y = baseY.
 */

public final class StrokeCursor implements blob.stroke.CursorStroke {

    public float baseY;
    public final LineStroke stroke;


    public float lastX;
    public float lastY;

    public ClippedStroke.ClipPoint[] lastPoints;

    public StrokeCursor(int capacity) {
        // Width is 0 because this class builds its quads directly and never calls addThickLine.
        stroke = new LineStroke(0f, capacity);
    }

    public StrokeCursor(ClippedStroke stroke) {
        this.stroke = stroke;
    }


    @Override
    public final Mesh toMesh(TextureRegion region) {
        return stroke.toMesh(region);
    }

    @Override
    public final void captureStart() {
        // Only a partially clipped quad returns corners, and the first is the clipped version of
        // the last appended point.
        if (lastPoints != null && lastPoints.length > 0) {
            blob.geom.Vec2 cp = lastPoints[0].clipped;
            lastX = cp.x;
            lastY = cp.y;
        }
    }

    @Override
    public final void quadTo(float cx, float cy, float nx, float ny) {
        LineStroke.sampleQuadratic(lastX, lastY, cx, cy, nx, ny, this);
    }

    @Override
    public final void beginAt(float x, float y) {
        this.moveTo(x, y);

    }

    @Override
    public final void lineTo(float x, float y) {
        this.appendLine(x, y);
    }



    @Override
    public final void moveTo(float x, float y) {
        stroke.lastX = x;
        stroke.lastY = y;
        this.lastX = x;
        this.lastY = y;
    }

    @Override
    public final ClippedStroke.ClipPoint[] addQuad(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        stroke.addQuad(x1, y1, x2, y2, x3, y3, x4, y4);
        return new ClippedStroke.ClipPoint[0];
    }

    @Override
    public final void setPosition(float x, float y) {
    }

    @Override
    public final void setWidth(float width) {
        this.stroke.width = width;
    }

    @Override
    public final Mesh toStrokedMesh(TextureRegion region, float width) {
        return blob.fxpanel.EffectDispatcher.fillGainCurve(this, region, width);
    }

    @Override
    public final void appendLine(float x, float y) {
        // Corners run: new point, its foot on baseY, the previous point's foot, then the previous
        // point. From (2,5) to (4,7) with baseY 0, the quad is (4,7), (4,0), (2,0), (2,5).
        this.lastPoints = stroke.addQuad(x, y, x, baseY, lastX, baseY, lastX, lastY);
        lastX = x;
        lastY = y;


    }

    @Override
    public final void reset() {
        stroke.reset();
    }
}
