package blob.layer;

import com.badlogic.gdx.graphics.GL20;
import blob.batch.NullBatch;
import blob.batch.VertexBatch;
import blob.geom.IntRect;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import blob.items.ThemeSupport;
import com.badlogic.gdx.math.MathUtils;
import blob.render2.BatchRenderer;
import blob.render2.DecayValue;
import blob.render2.RenderEntry;
import blob.render2.RenderPool;
import blob.routing24.Router;

import com.badlogic.gdx.math.Matrix4;

import java.util.Arrays;

/**
 * Collects quads and polygon meshes into a VertexBatch for one router and one texture. When a draw
 * needs another router or texture, it goes to another entry of the render pool chosen by
 * resolveBatch.
 */
public final class LayerPolygonSpriteBatch {
    /**
     * Shared by every batch. Each draw call takes one value and writes it to all vertices it adds.
     */
    public static final DecayValue PACKED_COLORS = new DecayValue();

    public final BatchRenderer renderContext;
    public Texture lastTexture;
    public boolean drawing;
    public VertexBatch mesh;
    public final Matrix4 transform, combined, tempMatrix;
    public final int srcColorBlend, dstColorBlend, srcAlphaBlend, dstAlphaBlend;
    public float colorBits;
    public float lineWidth;
    public final IntRect scissor;

    public LayerPolygonSpriteBatch(BatchRenderer renderContext) {
        // While this placeholder is set, a router change switches this batch's mesh through
        // obtainMesh and does not start a new pool entry.
        this.mesh = NullBatch.EMPTY;
        this.transform = new Matrix4();
        this.combined = new Matrix4();
        this.tempMatrix = new Matrix4();
        this.srcColorBlend = GL20.GL_SRC_ALPHA;
        this.dstColorBlend = GL20.GL_ONE_MINUS_SRC_ALPHA;
        this.srcAlphaBlend = GL20.GL_SRC_ALPHA;
        this.dstAlphaBlend = GL20.GL_ONE_MINUS_SRC_ALPHA;
        this.colorBits = Color.WHITE_FLOAT_BITS;
        // Integer.MIN_VALUE in x marks "no scissor". canMerge and reset look only at x for this
        // marker.
        this.scissor = new IntRect(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
        this.renderContext = renderContext;
    }

    /**
     * Must be called before drawing with this batch.
     */
    public final void begin() {
        if (!this.drawing) {
            this.drawing = true;
            return;
        }
        ThemeSupport.throwIllegalState("LayerPolygonSpriteBatch.end must be called before begin.");
    }

    /**
     * Draw a mesh at the location of the offset parameters
     *
     * @param data The polygon region of the mesh to draw
     */
    public final void drawMesh(Mesh data, Router router, float offsetX, float offsetY) {
        if (!this.drawing) {
            ThemeSupport.throwIllegalState("Begin must be called before draw");
            return;
        }
        short[] indices;
        int numIndices = (indices = data.triangles).length;
        float[] vertices;
        int numVertices = (vertices = data.vertices).length;
        LayerPolygonSpriteBatch other;
        // When another batch is needed for the router or texture, the draw is forwarded there and
        // resolved again.
        if ((other = this.resolveBatch(data.region.texture, router)) != null) {
            other.drawMesh(data, router, offsetX, offsetY);
        } else if (!mesh.hasRoom(numVertices / 2, numIndices)) {
            // The mesh is full, so the draw is repeated on the batch returned by
            // renderContext.end().
            this.renderContext.end().drawMesh(data, router, offsetX, offsetY);
        } else {
            mesh.addIndices(indices);
            float c = this.colorBits;
            float[] texCoords = data.textureCoords;
            // One PACKED_COLORS value per call is shared by every vertex of this mesh. colorBits
            // goes in the slot after it.
            float color = PACKED_COLORS.nextValue();
            for (int i = 0; i < numVertices; i += 2) {
                this.mesh.addVertex(offsetX + vertices[i], offsetY + vertices[i + 1], color, c, texCoords[i], texCoords[i + 1]);
            }
        }
    }

    /**
     * Draw a mesh rotated around its origin, with the vertices scaled by the
     * inverse size of the region.
     *
     * @param data       The polygon region of the mesh to draw
     * @param originX    The x coordinate where the mesh's origin is placed
     * @param originY    The y coordinate where the mesh's origin is placed
     * @param rotation   The rotation of the mesh in degrees
     */
    public final void drawMeshRotated(Mesh data, Router router, float originX, float originY, float rotation) {
        if (!this.drawing) {
            ThemeSupport.throwIllegalState("Begin must be called before draw");
            return;
        }
        short[] indices;
        float[] vertices;
        TextureRegion region;
        LayerPolygonSpriteBatch other;
        if ((other = this.resolveBatch((region = data.region).texture, router)) != null) {
            other.drawMeshRotated(data, router, originX, originY, rotation);
        } else if (!mesh.hasRoom((vertices = data.vertices).length / 2, (indices = data.triangles).length)) {
            this.renderContext.end().drawMeshRotated(data, router, originX, originY, rotation);
        } else {
            mesh.addIndices(indices);
            float c = this.colorBits;
            float[] texCoords = data.textureCoords;
            // Vertex coordinates are in region pixels, and dividing by the region size maps them
            // to 0..1. For example, x 32 in a 64-wide region becomes 0.5.
            float invWidth = 1.0F / region.regionWidth;
            float invHeight = 1.0F / region.regionHeight;
            float x = originX + 0.0F;
            float y = originY + 0.0F;
            float cos = MathUtils.cosDeg(rotation);
            // 45.511112 is 16384/360 and turns degrees into an index into the 16384-entry table.
            // The 0x3FFF mask wraps it, so -90 gives -4096 & 0x3FFF = 12288, the same entry as
            // 270.
            float sin = MathUtils.sinDeg(rotation); // sin(rotation)
            float color = PACKED_COLORS.nextValue();
            for (int i = 0; i < vertices.length; i += 2) {
                float localX = (vertices[i] * invWidth - 0.0F) * 1.0F;
                float localY = (vertices[i + 1] * invHeight - 0.0F) * 1.0F;
                // Rotates (localX, localY) by the angle about (0,0), then moves it to (originX,
                // originY).
                this.mesh.addVertex(cos * localX - sin * localY + x, localY * cos + localX * sin + y, color, c, texCoords[i], texCoords[i + 1]);
            }
        }
    }

    /**
     * Draw a rectangle
     *
     * @param region The texture region to draw
     * @param x      The lower-left x coordinate of the rectangle
     * @param y      The lower-left y coordinate of the rectangle
     * @param width  The width of the rectangle
     * @param height The height of the rectangle
     */
    public final void drawRegion(TextureRegion region, Router router, float x, float y, float width, float height) {
        if (!this.drawing) {
            ThemeSupport.throwIllegalState("Begin must be called before draw");
        } else {
            LayerPolygonSpriteBatch other;
            if ((other = this.resolveBatch(region.texture, router)) != null) {
                other.drawRegion(region, router, x, y, width, height);
            } else if (!this.mesh.hasRoom(4, 6)) {
                this.renderContext.end().drawRegion(region, router, x, y, width, height);
            } else {
                float x2 = x + width;
                float y2 = y + height;
                // v takes region.v2 and v2 takes region.v1, so the bottom edge at y samples v2 and
                // the top edge samples v1.
                float u = region.u1;
                float v = region.v2;
                float u2 = region.u2;
                float v2 = region.v1;
                float color = this.colorBits;
                float packed = PACKED_COLORS.nextValue();
                this.mesh.addIndices(QUAD_INDICES);
                // Corners go bottom-left, top-left, top-right, bottom-right. QUAD_INDICES splits
                // them into triangles 0-1-2 and 2-3-0.
                this.mesh.addVertex(x, y, packed, color, u, v);
                this.mesh.addVertex(x, y2, packed, color, u, v2);
                this.mesh.addVertex(x2, y2, packed, color, u2, v2);
                this.mesh.addVertex(x2, y, packed, color, u2, v);
            }
        }
    }

    /**
     * Draw a rectangle rotated around its origin
     *
     * @param region The texture region to draw
     * @param x      The lower-left x coordinate of the rectangle
     * @param y      The lower-left y coordinate of the rectangle
     * @param originX    The x coordinate of the element's origin
     * @param originY    The y coordinate of the element's origin
     * @param width  The width of the rectangle
     * @param height The height of the rectangle
     * @param rotation   The amount to rotate the element around the originX & originY, in degrees
     */
    public final void drawRegionRotated(TextureRegion region, Router router, float x, float y, float originX, float originY, float width, float height, float rotation) {
        if (!this.drawing) {
            ThemeSupport.throwIllegalState("Begin must be called before draw");
            return;
        }
        LayerPolygonSpriteBatch other;
        if ((other = this.resolveBatch(region.texture, router)) != null) {
            other.drawRegionRotated(region, router, x, y, originX, originY, width, height, rotation);
        } else if (!mesh.hasRoom(4, 6)) {
            this.renderContext.end().drawRegionRotated(region, router, x, y, originX, originY, width, height, rotation);
        } else {
            float worldOriginX = x + originX;
            float worldOriginY = y + originY;
            // Corner offsets are relative to the origin, so the rotation pivots around (x +
            // originX, y + originY).
            float fx = -originX;
            float fy = -originY;
            float fx2 = width - originX;
            float fy2 = height - originY;
            float x1, y1, x2, y2, x3, y3, x4, y4;
            // Zero rotation skips the table lookups, and the corners are the plain offsets.
            if (rotation != 0.0F) {
                float cos = MathUtils.cosDeg(rotation);
                float sin = MathUtils.sinDeg(rotation); // sin(rotation)
                x1 = cos * fx - sin * fy;
                y1 = fy * cos + fx * sin;
                x2 = cos * fx - sin * fy2;
                y2 = fx * sin + fy2 * cos;
                x3 = cos * fx2 - sin * fy2;
                y3 = fy2 * cos + sin * fx2;
                // The fourth corner closes the parallelogram: corner4 = corner1 + corner3 -
                // corner2. This equals rotating (fx2, fy) directly.
                x4 = x3 - x2 + x1;
                y4 = y3 - (y2 - y1);
            } else {
                x1 = fx;
                y1 = fy;
                x2 = fx;
                y2 = fy2;
                x3 = fx2;
                y3 = fy2;
                x4 = fx2;
                y4 = fy;
            }
            // Same v flip as drawRegion.
            float u = region.u1;
            float v = region.v2;
            float u2 = region.u2;
            float v2 = region.v1;
            float color = this.colorBits;
            float packed = PACKED_COLORS.nextValue();
            this.mesh.addIndices(QUAD_INDICES);
            this.mesh.addVertex(x1 + worldOriginX, y1 + worldOriginY, packed, color, u, v);
            this.mesh.addVertex(x2 + worldOriginX, y2 + worldOriginY, packed, color, u, v2);
            this.mesh.addVertex(x3 + worldOriginX, y3 + worldOriginY, packed, color, u2, v2);
            this.mesh.addVertex(x4 + worldOriginX, y4 + worldOriginY, packed, color, u2, v);
        }
    }

    /**
     * Draw a rectangle
     *
     * @param x      The lower-left x coordinate of the rectangle
     * @param y      The lower-left y coordinate of the rectangle
     * @param width  The width of the rectangle
     * @param height The height of the rectangle
     *
     * @see #drawRegion(TextureRegion, Router, float, float, float, float) similar implementation but for TextureRegion
     */
    public final void drawTexture(Texture texture, Router router, float x, float y, float width, float height) {
        if (!this.drawing) {
            ThemeSupport.throwIllegalState("Begin must be called before draw");
        } else {
            LayerPolygonSpriteBatch other;
            if ((other = this.resolveBatch(texture, router)) != null) {
                other.drawTexture(texture, router, x, y, width, height);
            } else if (!this.mesh.hasRoom(4, 6)) {
                this.renderContext.end().drawTexture(texture, router, x, y, width, height);
            } else {
                this.mesh.addIndices(QUAD_INDICES);
                float color = this.colorBits;
                float packed = PACKED_COLORS.nextValue();
                float x2 = x + width;
                float y2 = y + height;
                // Covers the whole texture, with u and v from 0 to 1. v is 1 at the bottom edge y
                // and 0 at the top.
                this.mesh.addVertex(x, y, packed, color, 0.0F, 1.0F);
                this.mesh.addVertex(x, y2, packed, color, 0.0F, 0.0F);
                this.mesh.addVertex(x2, y2, packed, color, 1.0F, 0.0F);
                this.mesh.addVertex(x2, y, packed, color, 1.0F, 1.0F);
            }
        }
    }

    /**
     * Draw quads from vertex data with five floats per vertex
     * (x, y, color, u, v), four vertices per quad.
     *
     * @param texture        The texture to draw
     * @param spriteVertices The vertex data
     * @param offset         The index of the first float to read
     * @param count          The number of floats to read
     */
    public final void drawVertices(Texture texture, Router router, float[] spriteVertices, int offset, int count) {
        if (!this.drawing) {
            ThemeSupport.throwIllegalState("Begin must be called before draw");
        } else {
            LayerPolygonSpriteBatch other;
            if ((other = this.resolveBatch(texture, router)) != null) {
                other.drawVertices(texture, router, spriteVertices, offset, count);
            } else {
                // For example, count 40 gives 8 vertices, 2 quads and 12 indices.
                int verticesLength = count / 5;
                int quadCount = verticesLength / 4;
                int indicesLength = quadCount * 6;
                if (!mesh.hasRoom(verticesLength, indicesLength)) {
                    // Retry on a fresh batch only if the data fits into an empty mesh.
                    if (verticesLength * mesh.floatsPerVertex <= mesh.vertices.length && indicesLength <= mesh.indices.length) {
                        this.renderContext.end().drawVertices(texture, router, spriteVertices, offset, count);
                        return;
                    }
                    ThemeSupport.throwIllegalState("Vertex data does not fit into an empty mesh.");
                } else {
                    int j;
                    // Indices are written straight into mesh.indices. Each quad's QUAD_INDICES are
                    // offset by its first vertex, read from vertexOffset before any addVertex call
                    // moves it. With 10 vertices already in the mesh, the first quad gets 10, 11,
                    // 12, 12, 13, 10.
                    int indexOffset = this.mesh.indexOffset;
                    int vertex = this.mesh.vertexOffset / this.mesh.floatsPerVertex;
                    for (int quads = 0; quads < quadCount; ++quads, vertex += 4) {
                        for (j = 0; j < 6; ++j) {
                            this.mesh.indices[indexOffset++] = (short) (QUAD_INDICES[j] + vertex);
                        }
                    }
                    // The loop bypassed addIndices, so the index count has to be stored back by
                    // hand.
                    this.mesh.indexOffset = indexOffset;
                    float packed = PACKED_COLORS.nextValue();
                    for (j = 0; j < verticesLength; ++j) {
                        // Each vertex's own color (offset + 2) fills the slot that other draws
                        // fill with colorBits. This batch's colorBits is not used here.
                        mesh.addVertex(spriteVertices[offset], spriteVertices[offset + 1], packed, spriteVertices[offset + 2], spriteVertices[offset + 3], spriteVertices[offset + 4]);
                        offset += 5;
                    }
                }
            }
        }
    }

    /**
     * Two batches can merge when their scissors match or neither has one. If checkRouter is set,
     * their meshes must also use the same router.
     */
    public final boolean canMerge(LayerPolygonSpriteBatch other, boolean checkRouter) {
        IntRect r1 = this.scissor;
        // The rectangle compare is skipped only when both are unset. One set and one unset always
        // differ because their x differs.
        if (r1.x != Integer.MIN_VALUE || other.scissor.x != Integer.MIN_VALUE) {
            IntRect r2 = other.scissor;
            if (r2.x != r1.x || r2.y != r1.y || r2.width != r1.width || r2.height != r1.height) {
                return false;
            }
        }
        return !checkRouter || this.mesh.context == other.mesh.context;
    }

    public final void reset() {
        this.mesh = NullBatch.EMPTY;
        this.lastTexture = null;
        // Rebuilds the identity matrix: indices 0, 5, 10 and 15 are the diagonal of the 4x4 array.
        Arrays.fill(transform.val, 0.0F);
        this.transform.val[0] = 1.0F;
        this.transform.val[5] = 1.0F;
        this.transform.val[10] = 1.0F;
        this.transform.val[15] = 1.0F;
        // Only x is cleared, since x alone marks whether a scissor is set. y, width and height
        // keep their old values.
        this.scissor.x = Integer.MIN_VALUE;
    }

    /**
     * Copies scissor, transform, combined matrix and color from other. lastTexture and the
     * router's mesh are copied only when asked. A new mesh is obtained only when the routers
     * differ.
     */
    public final void inheritFrom(LayerPolygonSpriteBatch other, boolean copyTexture, boolean copyRouter) {
        if (copyTexture) {
            this.lastTexture = other.lastTexture;
        }
        if (copyRouter) {
            Router current = this.mesh.context;
            Router target = other.mesh.context;
            if (current != target) {
                this.mesh = this.renderContext.obtainMesh(target);
            }
        }
        this.copyStateFrom(other);
    }

    public final void setTransform(Matrix4 matrix) {
        // While drawing, the matrix goes to the batch returned by renderContext.end(), and this
        // batch's transform stays as it was.
        if (this.drawing) {
            this.renderContext.end().transform.set(matrix);
        } else {
            this.transform.set(matrix);
        }
    }

    /**
     * Copies values field by field, so each batch keeps its own IntRect and Matrix4 objects.
     */
    public final void copyStateFrom(LayerPolygonSpriteBatch other) {
        IntRect rect = other.scissor;
        IntRect thisRect = this.scissor;
        thisRect.x = rect.x;
        thisRect.y = rect.y;
        thisRect.width = rect.width;
        thisRect.height = rect.height;
        transform.set(other.transform);
        combined.set(other.combined);
        colorBits = other.colorBits;
    }

    /**
     * Returns the batch that has to receive a draw with the given texture and
     * router, or null when this batch can take it.
     */
    public final LayerPolygonSpriteBatch resolveBatch(Texture texture, Router router) {
        LayerPolygonSpriteBatch contextMerge = null;
        // Context / Router swap.
        if (this.mesh.context != router) {
            // When not drawing or still on the placeholder, this batch switches its own mesh
            // instead of splitting off a new entry.
            if (!this.drawing || this.mesh == NullBatch.EMPTY) {
                this.mesh = this.renderContext.obtainMesh(router);
            } else {
                RenderEntry mergeCandidate = null;

                RenderPool pool = this.renderContext.pool.get(this.renderContext.currentIndex);
                LayerPolygonSpriteBatch current = this.renderContext.batch;

                // Searches entries from newest down to pool.cursor, so entries before the cursor
                // are never reused. The router is matched here, so canMerge skips its own router
                // check.
                for (int i = pool.used - 1; i >= pool.cursor; i--) {
                    RenderEntry entry = pool.entries.get(i);
                    LayerPolygonSpriteBatch candidate = entry.batch;
                    if (candidate.mesh.context == router && candidate.canMerge(current, false)) {
                        mergeCandidate = entry;
                        break;
                    }
                }

                if (mergeCandidate != null) {
                    contextMerge = mergeCandidate.batch;
                    // The reused batch takes over the current scissor, matrices and color, but
                    // keeps its own texture and mesh.
                    contextMerge.inheritFrom(this.renderContext.batch, false, false);
                    this.renderContext.setCurrent(mergeCandidate);
                } else {
                    LayerPolygonSpriteBatch previous = this.renderContext.batch;
                    // With no match, a new entry starts, copies state from the previous batch and
                    // gets a mesh for the router.
                    this.renderContext.nextEntry();
                    this.renderContext.batch.inheritFrom(previous, false, false);
                    this.renderContext.batch.begin();
                    this.renderContext.batch.mesh = this.renderContext.obtainMesh(router);
                    contextMerge = this.renderContext.batch;
                }
            }
        }

        // Context / Router batch resolve.
        if (contextMerge != null) {
            // The chosen batch is asked again, mainly for the texture check. It is returned itself
            // when no further batch is needed.
            LayerPolygonSpriteBatch other = contextMerge.resolveBatch(texture, router);
            return other == null ? contextMerge : other;
        }

        // Texture (mesh group) swap.
        if (this.lastTexture != null && this.lastTexture != texture && this.drawing) {
            RenderEntry mergeCandidate = null;

            RenderPool pool = this.renderContext.pool.get(this.renderContext.currentIndex);
            LayerPolygonSpriteBatch current = this.renderContext.batch;

            for (int i = pool.used - 1; i >= pool.cursor; i--) {
                RenderEntry entry = pool.entries.get(i);
                LayerPolygonSpriteBatch candidate = entry.batch;
                // A candidate needs the same texture, plus the same scissor and router as the
                // current batch.
                if (candidate.lastTexture == texture && candidate.canMerge(current, true)) {
                    mergeCandidate = entry;
                    break;
                }
            }

            if (mergeCandidate != null) {
                contextMerge = mergeCandidate.batch;
                // copyRouter is set, so the reused batch moves onto the current batch's router if
                // it differs.
                contextMerge.inheritFrom(this.renderContext.batch, false, true);
                this.renderContext.setCurrent(mergeCandidate);
            } else {
                LayerPolygonSpriteBatch previous = this.renderContext.batch;
                this.renderContext.nextEntry();
                this.renderContext.batch.inheritFrom(previous, false, true);
                this.renderContext.batch.begin();
                contextMerge = this.renderContext.batch;
            }

            // A non-null return makes the caller forward the draw to this batch.
            contextMerge.lastTexture = texture;
            texture.getWidth();
            texture.getHeight();
            return contextMerge;
        }

        // Store last texture.
        this.lastTexture = texture;

        // null tells the caller that this batch takes the draw itself.
        return null;
    }

    /**
     * Two triangles per quad, 0-1-2 and 2-3-0, relative to the quad's first vertex.
     */
    public static final short[] QUAD_INDICES = new short[]{0, 1, 2, 2, 3, 0};
}
