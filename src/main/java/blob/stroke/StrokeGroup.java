/*
 * Forwards cursor, quad, width and reset calls, in order, to strokes[0] and then strokes[1], so
 * one path is written into two strokes at once.
 */
package blob.stroke;

import blob.layer.Mesh;
import blob.layer.TextureRegion;

public final class StrokeGroup implements blob.stroke.CursorStroke {

    /**
     * Must hold at least two strokes, or each forwarding call throws
     * ArrayIndexOutOfBoundsException.
     */
    public final CursorStroke[] strokes;

    public StrokeGroup(CursorStroke... strokes) {
        // The varargs array is kept as given, so a caller who passes its own array still shares
        // it.
        this.strokes = strokes;
    }

    @Override
    public final Mesh toMesh(TextureRegion texture) {
        return null;
    }

    // Es werden nur die ersten beiden Strokes bedient
    @Override
    public final void captureStart() {
        for (int i = 0; i < 2; i++) strokes[i].captureStart();
    }

    @Override
    public final void quadTo(float cx, float cy, float x2, float y2) {
        for (int i = 0; i < 2; i++) strokes[i].quadTo(cx, cy, x2, y2);
    }

    @Override
    public final void beginAt(float x, float y) {
        for (int i = 0; i < 2; i++) strokes[i].beginAt(x, y);
    }

    @Override
    public final void lineTo(float x, float y) {
        for (int i = 0; i < 2; i++) strokes[i].lineTo(x, y);
    }

    @Override
    public final void moveTo(float x, float y) {
        for (int i = 0; i < 2; i++) strokes[i].moveTo(x, y);
    }

    @Override
    public final ClippedStroke.ClipPoint[] addQuad(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        for (int i = 0; i < 2; i++) strokes[i].addQuad(x1, y1, x2, y2, x3, y3, x4, y4);
        // Clip points returned by the members are discarded.
        return new ClippedStroke.ClipPoint[0];
    }

    @Override
    public final void setPosition(float x, float y) {
        for (int i = 0; i < 2; i++) strokes[i].setPosition(x, y);
    }

    @Override
    public final void setWidth(float width) {
        for (int i = 0; i < 2; i++) strokes[i].setWidth(width);
    }

    @Override
    public final Mesh toStrokedMesh(TextureRegion region, float width) {
        return blob.fxpanel.EffectDispatcher.fillGainCurve(this, region, width);
    }

    @Override
    public final void appendLine(float x, float y) {
        // Each member advances its own cursor, so both must start from the same position for their
        // paths to match.
        for (int i = 0; i < 2; i++) strokes[i].appendLine(x, y);
    }

    @Override
    public final void reset() {
        for (int i = 0; i < 2; i++) strokes[i].reset();
    }
}
