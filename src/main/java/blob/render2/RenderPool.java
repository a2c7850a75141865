package blob.render2;

import android.opengl.GLES20;

import blob.batch.VertexBatch;
import blob.geom.IntRect;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import blob.layer.LayerPolygonSpriteBatch;
import blob.mixers.ModelComparator;

import com.badlogic.gdx.math.Matrix4;

import java.util.ArrayList;
import java.util.Collections;

/**
 Pool of render entries, each holding its own sprite batch.
 Entries are handed out by obtain() and sorted, drawn and
 reset by flush().
 */
public final class RenderPool {
	/**
	 * Entries are reused across flushes, and only the first used entries are treated as live.
	 */
	public final ArrayList<RenderEntry> entries = new ArrayList<RenderEntry>(5);
	// Number of entries currently in use
	public int used = 0, 
	// Value of used saved when a batch begins
	cursor = 0;
	// Entry at the head of the list after the last flush.
	public RenderEntry first;
	// Renderer that owns this pool.
	public final BatchRenderer owner;

	public RenderPool(BatchRenderer r) {
		owner = r;
	}

	/**
	 * Returns the next unused entry, resetting its batch. If all entries are
	 * in use, a new entry is created and appended to the list.
	 */
	public final RenderEntry obtain() {
		// An existing entry is reused before a new one is allocated. Its batch is reset so nothing
		// carries over from the last flush.
		if (used < entries.size()) {
			RenderEntry re = entries.get(used++);
			re.batch.reset();
			re.sortKey = 50;
			return re;
		}

		LayerPolygonSpriteBatch lps = new LayerPolygonSpriteBatch(owner);
		RenderEntry re = new RenderEntry(lps);

		// The first entry ever created becomes first, so pushEntry and flush always have an entry
		// to restart from.
		if (entries.isEmpty()) {
			first = re;
			first.sortKey = 50;
		}

		entries.add(re);
		used++;
		return re;
	}

	/**
	 * Sorts the entries, draws all used ones and resets the pool.
	 */
	public final void flush(Matrix4 mat, long l) {
		// first, sort the entries
		
		ModelComparator comparator = new ModelComparator(4);

		// The sort reorders the whole list, so first is reassigned after drawing.
		Collections.sort(entries, comparator);

		// the order of the items has changed, therefore first is not first anymore.
		
		LayerPolygonSpriteBatch last = null; // last drawn batch

		// draw vertices and indices from all batches
		for (int i = 0; i < entries.size(); i++) {
			RenderEntry re = entries.get(i);
			// reset order position for now
			re.sortKey = Integer.MAX_VALUE;

			if (i < used) { // just in case an entry isn't used check first
				LayerPolygonSpriteBatch lsb = re.batch;
				// load any matrix changes
				Matrix4 matrix = lsb.combined;
				matrix.set(mat);
				// get current scissor bounds
				IntRect scissor = lsb.scissor;
				// mark the batch as no longer drawing
				lsb.drawing = false;
				// only batches holding vertices are drawn
				VertexBatch mesh = lsb.mesh;
				
				if(mesh.vertexOffset != 0)
				{
					// rebind when the context differs from the last drawn batch
					if(last != null)
					{
						if(mesh.context != last.mesh.context)
						{
							mesh.bind(l);
						}
					}else{
						mesh.bind(l);
					}
					
					// get matrix product for projection matrix
					Matrix4 matrix2 = lsb.tempMatrix;
					matrix2.set(matrix);
					Matrix4.mul(matrix2.val, lsb.transform.val);
					// update projection matrix
					mesh.setProjection(matrix2);
					// apply scissor
					if(scissor.x != Integer.MIN_VALUE)
					{
						int x, y, w, h;
						x = scissor.x;
						y = scissor.y;
						w = scissor.width;
						h = scissor.height;
						GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
						GLES20.glScissor(x, y, w, h);
					}
					// apply texture change
					Texture t = lsb.lastTexture;
					if(t != null)
					{
						// The texture is rebound unless the previous drawn batch used the same
						// texture object.
						if(last == null || last.lastTexture != t)
						{
							t.bind();
						}
					}
					// apply blending
					GLES20.glEnable(GLES20.GL_BLEND);
					
					int ca = lsb.srcColorBlend;
					// A value of -1 keeps the blend function that is already set.
					if(ca != -1)
					{
						int cb = lsb.dstColorBlend;
						int cc = lsb.srcAlphaBlend;
						int cd = lsb.dstAlphaBlend;
						
						GLES20.glBlendFuncSeparate(ca, cb, cc, cd);
					}
					
					// flush buffered mesh content
					Mesh glMesh = mesh.mesh;
					float[] arr1 = mesh.vertices;
					int ofs1 = mesh.vertexOffset;
					// Only the filled part of the vertex and index arrays is uploaded.
					glMesh.setVertices(arr1, 0, ofs1);
					
					short[] arr2 = mesh.indices;
					ofs1 = mesh.indexOffset;
					glMesh.setIndices(arr2, 0, ofs1);
					
					// The draw uses indexOffset indices. Both offsets are cleared right after, so
					// the batch reads as empty and obtainMesh can hand it out again.
					glMesh.render(mesh.context.context, GLES20.GL_TRIANGLES, 0, mesh.indexOffset);

					mesh.vertexOffset = 0;
					mesh.indexOffset = 0;
					// end scissor
					if(scissor.x != Integer.MIN_VALUE)
					{
						// The scissor is returned to the Integer.MIN_VALUE marker, so it applies
						// to this one draw only.
						GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
						scissor.x = Integer.MIN_VALUE;
					}
					// Only a drawn batch becomes last, so the bind checks compare against what is
					// bound.
					last = lsb;
				}
			}
		}
		// One entry stays in use after a flush. It is the head of the sorted list and is reset to
		// start collecting again.
		used = 1;
		cursor = 0;

		first = entries.get(0);
		first.sortKey = 50;
		first.batch.reset();
	}
}
