/*
 * Turns cursor moves into thick line quads. appendLine draws a segment of the current width from
 * lastX and lastY to the new point, then advances the cursor. quadTo flattens a quadratic curve
 * into appendLine calls, which ClippedStroke overrides to clip.
 */
package blob.stroke;

public class LineStroke extends QuadBuffer implements blob.stroke.CursorStroke {
    public float width;
    public float lastX, lastY;
    public int lastIndex;

    public LineStroke(float width, int initialCapacity) {
        super(initialCapacity);
        this.width = width;
        this.lastIndex = initialCapacity - 1;
    }

    public static void sampleQuadratic(
            float p0x, float p0y,
            float cx, float cy,
            float p2x, float p2y,
            CursorStroke cursor
    ) {
        // Ten samples with t = i/9 run from the start point (t = 0) to the end point (t = 1). When
        // the cursor already sits at the start, the first appendLine has zero length.
        int samples = 10;
        for (int i = 0; i < samples; i++) {
            float t = i / (float) (samples - 1);
            float invT = 1f - t;

            // Quadratische Bézier-Formel:
            // P(t) = (1-t)²P0 + 2(1-t)tP1 + t²P2
            float a = invT * invT;
            float b = 2 * invT * t;
            float c = t * t;

            float x = a * p0x + b * cx + c * p2x;
            float y = a * p0y + b * cy + c * p2y;

            cursor.appendLine(x, y);
        }
    }


    @Override
    public final void captureStart() {
    }

    @Override
    public final void quadTo(float cx, float cy, float nx, float ny) {
        // The curve starts at the cursor, and the sampled appendLine calls leave the cursor at
        // (nx, ny).
        sampleQuadratic(this.lastX, this.lastY, cx, cy, nx, ny, this);
    }

    @Override
    public final void beginAt(float x, float y) {
    }

    @Override
    public final void lineTo(float x, float y) {
    }

    @Override
    public final void moveTo(float x, float y) {
        lastX = x;
        lastY = y;
    }

    @Override
    public final void setPosition(float x, float y) {
        lastX = x;
        lastY = y;
    }

    @Override
    public final void setWidth(float width) {
        this.width = width;
    }

    @Override
    public void appendLine(float x, float y) {
        this.addThickLine(this.lastX, this.lastY, x, y, this.width);
        this.lastX = x;
        this.lastY = y;
    }

    @Override
    public final void reset() {
        this.count = 0;
        // lastIndex returns to its constructor value together with count.
        this.lastIndex = capacity - 1;
    }

}
