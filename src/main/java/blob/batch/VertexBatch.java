/*
 * Base of the batches. It holds a fixed-size float vertex array and a short index array, filled by
 * a subclass's addVertex and by addIndices, with vertexOffset and indexOffset marking the next
 * free slots. Callers check hasRoom, then add a shape's indices before its vertices. bind and
 * setProjection both work through the Router's shader program.
 */
package blob.batch;

import android.opengl.GLES20;

import blob.channel.ParamFactory;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import blob.routing24.Router;
import com.badlogic.gdx.graphics.Mesh;

import com.badlogic.gdx.math.Matrix4;

public abstract class VertexBatch {
    public final Router context;
    public final int floatsPerVertex;
    public final float[] vertices;
    public final short[] indices;

    public int vertexOffset;
    public int indexOffset;
    public Mesh mesh;

    public VertexBatch(Router context, int maxvertices, int maxindices, int floatsPerVertex) {
        this.context = context;
        // Indices are stored as shorts, so vertex numbers above Short.MAX_VALUE (32767) could not
        // be addressed.
        if (maxvertices > Short.MAX_VALUE) {
            ParamFactory.fail("Can't have more than " + Short.MAX_VALUE + " vertices per batch: " + maxvertices);
        }

        this.floatsPerVertex = floatsPerVertex;
        this.vertices = new float[maxvertices * floatsPerVertex];
        // Each unit of maxindices counts as three index entries, so 100 allocates 300 shorts.
        this.indices = new short[maxindices * 3];
    }

    public void setProjection(Matrix4 value) {
        ShaderProgram uniform = context.context;
        uniform.setUniformMatrix("u_projTrans", value);
    }

    public void bind(long time) {
        ShaderProgram cmd = context.context;

        cmd.bind();
        GLES20.glUseProgram(cmd.getHandle());
    }

    /**
     * Four-float extra attributes that subclasses copy after the six arguments, whole or in part,
     * so whatever they hold at call time goes into the vertex.
     */
    public final float[] attrA = new float[4], attrB = new float[4];

    public abstract void addVertex(float x, float y, float z, float u, float v, float d);

    public final void addIndices(short[] indices) {
        int ioffset = indexOffset;
        // indices are relative to the first vertex written by the caller
        short base = (short) (vertexOffset / floatsPerVertex);
        for (int i = 0; i < indices.length; i ++) {
            this.indices[ioffset ++] = (short) (indices[i] + base);
        }

        indexOffset = ioffset;
    }

    public final boolean hasRoom(int maxvertices, int maxindices) {
        // A request that fills the batch exactly still fits.
        return vertexOffset + maxvertices * floatsPerVertex <= vertices.length
                && indexOffset + maxindices <= indices.length;
    }

    public final void flush() {
        // Frees the mesh's GL buffers; nothing without a mesh, and the offsets are not reset here.
        if (mesh != null) {
            mesh.dispose();
        }
    }
}
