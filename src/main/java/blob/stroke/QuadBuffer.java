/*
 * Holds up to capacity quads in flat arrays for a Mesh. Each quad takes 8 vertex floats and 6
 * short indices forming the triangles (0,1,2) and (0,2,3). count is both the number of quads
 * written and the slot for the next one. addQuad writes corners as given, addThickLine widens a
 * segment into a rectangle, and toMesh hands over the arrays and rewinds count.
 */
package blob.stroke;

import java.util.Arrays;

import blob.layer.Mesh;
import blob.layer.TextureRegion;

public class QuadBuffer implements Stroke {

    public final float[] vertices;
    /**
     * Indices are shorts, so the vertex base count*4 fits only while count is at most 8191.
     */
    public final short[] indices;


    public int count = 0;

    public final int capacity;

    public QuadBuffer(int capacity) {
        this.capacity = capacity;
        this.vertices = new float[capacity * 8]; // x, y pro Vertex, 4 Vertices pro Quad
        this.indices = new short[capacity * 6];

    }

    @Override
    public final Mesh toMesh(TextureRegion texture) {
        // count is reset before the mesh is built. The whole arrays are passed, so a caller that
        // rewrites them moves the mesh; the slots past the last written quad are emptied first.
        Arrays.fill(indices, count * 6, indices.length, (short) 0);
        this.count = 0; // Buffer wird für den nächsten Durchlauf zurückgesetzt
        return new Mesh(texture, vertices, indices);
    }





    @Override
    public ClippedStroke.ClipPoint[] addQuad(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {

        // Offsets follow from count: for count = 2, the indices 8,9,10,8,10,11 go to positions 12
        // to 17 and the corners to floats 16 to 23.
        int iIdx = count * 6;

        int vIdx = count * 8;
        short base = (short) (count * 4);

        indices[iIdx] = base;        indices[iIdx + 1] = (short)(base + 1);
        indices[iIdx + 2] = (short)(base + 2);
        indices[iIdx + 3] = base;
        indices[iIdx + 4] = (short)(base + 2);
        indices[iIdx + 5] = (short)(base + 3);

        // Standard-Punkte
        vertices[vIdx] = x1;     vertices[vIdx + 1] = y1;
        vertices[vIdx + 2] = x2; vertices[vIdx + 3] = y2;
        vertices[vIdx + 4] = x3; vertices[vIdx + 5] = y3;
        vertices[vIdx + 6] = x4; vertices[vIdx + 7] = y4;

        count++;

        return new ClippedStroke.ClipPoint[0];
    }

    @Override
    public final Mesh toStrokedMesh(TextureRegion region, float width) {
        return blob.fxpanel.EffectDispatcher.fillGainCurve(this, region, width);
    }

    public final void addThickLine(float x1, float y1, float x2, float y2, float width) {

        // A full buffer drops the segment without any signal.
        if (count >= capacity) {
            return;
        }

        float dx = x2 - x1;
        float dy = y2 - y1;
        float invLen = (float) (1.0 / Math.sqrt(dx * dx + dy * dy));
        // A zero-length segment gives an infinite inverse length. Setting it to 0 collapses all
        // four corners onto the point.
        if (Float.isInfinite(invLen)) invLen = 0;

        // Normalenvektor zur Verbreiterung
        invLen *= (width);
        // (px, -py) is a normal scaled to width, so the rectangle extends by width on each side.
        // For (0,0) to (3,4) with width 1: invLen is 0.2, px is -0.8 and py is -0.6, giving
        // corners (0.8,-0.6), (-0.8,0.6), (2.2,4.6) and (3.8,3.4).
        float px = -dy * invLen;
        float py = -dx * invLen;

        int iIdx = count * 6;

        int vIdx = count * 8;
        short base = (short) (count * 4);

        indices[iIdx] = base;        indices[iIdx + 1] = (short)(base + 1);
        indices[iIdx + 2] = (short)(base + 2);
        indices[iIdx + 3] = base;
        indices[iIdx + 4] = (short)(base + 2);
        indices[iIdx + 5] = (short)(base + 3);

        // Standard-Punkte
        vertices[vIdx] = x1 - px;     vertices[vIdx + 1] = y1 + py;
        vertices[vIdx + 2] = x1 + px; vertices[vIdx + 3] = y1 -py;
        vertices[vIdx + 4] = x2 + px; vertices[vIdx + 5] = y2 -py;
        vertices[vIdx + 6] = x2 - px; vertices[vIdx + 7] = y2 +py;

        count++;

    }

    @Override
    public void reset() {
        throw new NullPointerException();
    }




}
