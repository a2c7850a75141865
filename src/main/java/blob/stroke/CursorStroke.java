/*
 * Adds cursor-driven drawing to Stroke: moves, straight and quadratic segments, and width.
 * LineStroke, StrokeCursor and StrokeGroup implement it.
 */
package blob.stroke;

public interface CursorStroke extends Stroke {
    void captureStart();

    void quadTo(float cx, float cy, float nx, float ny);

    void beginAt(float x, float y);

    void lineTo(float x, float y);

    void moveTo(float x, float y);

    void setPosition(float x, float y);

    void setWidth(float width);

    void appendLine(float x1, float y1);
}
