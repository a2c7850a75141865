package blob.layer;

/**
 * Triangles drawn with one texture region: x,y pairs in vertices, three indices per triangle in
 * triangles, and a u,v pair per vertex in textureCoords.
 */
public class Mesh {
    public final TextureRegion region;
    public final float[] vertices;
    public final short[] triangles;
    public final float[] textureCoords;

    /**
     * Vertices are measured in region pixels; a vertex outside the region takes the region's
     * nearest edge, so a solid region fills any shape.
     */
    public Mesh(TextureRegion region, float[] vertices, short[] triangles) {
        this.region = region;
        this.vertices = vertices;
        this.triangles = triangles;
        float[] coords = this.textureCoords = new float[vertices.length];
        float u = region.u1;
        float v = region.v1;
        float uvWidth = region.u2 - u;
        float uvHeight = region.v2 - v;
        float width = region.regionWidth;
        float height = region.regionHeight;
        for (int i = 0; i < vertices.length; i += 2) {
            float x = width == 0 ? 0 : Math.max(0, Math.min(1, vertices[i] / width));
            float y = height == 0 ? 0 : Math.max(0, Math.min(1, vertices[i + 1] / height));
            coords[i] = u + uvWidth * x;
            coords[i + 1] = v + uvHeight * (1 - y);
        }
    }
}
