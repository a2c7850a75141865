package blob.render2;

import blob.batch.VertexBatch;
import blob.textures.TextureManager;
import blob.layer.LayerPolygonSpriteBatch;
import blob.layer.Mesh;
import blob.layer.TextureRegion;
import blob.bindings.ListHolder;
import blob.routing24.Router;
import com.badlogic.gdx.utils.Disposable;
import blob.util.IntStack;

import java.util.ArrayList;

/**
 Manages a list of RenderPools and the current entry that
 draw calls are sent to.
 */
final public class BatchRenderer implements Disposable {
	// List of all pools.
	public final ArrayList<RenderPool> pool = new ArrayList<RenderPool>(5);
	// Number of pools in use.
	public int poolIndex = 0,
	// Index of the current pool.
	currentIndex = -1;
	// Pool and entry indices saved by discardEntry and restored by pop.
	public final IntStack indexStack = new IntStack(5, 0), itemStack = new IntStack(
			5, 0);
	// Current entry used for rendering.
	public RenderEntry current;
	// TextureManager associated with this renderer.
	public final TextureManager context;
	// Vertex batches handed out by obtainMesh, released in releaseAll.
	public final ListHolder queue;
	// Batch of the current entry.
	public LayerPolygonSpriteBatch batch;

	public BatchRenderer(TextureManager c) {
		// The constructor pushes a default entry, so batch and current are set once construction
		// finishes.
		queue = new ListHolder(1);
		context = c;
		// Add default entry.
		pushEntry();
	}

	@Override
	public final void dispose() {
		// Every handed-out vertex batch is flushed before the list is cleared.
		for (Object object : queue.items) {
			VertexBatch be = (VertexBatch) object;
			be.flush();
		}
		// Drop all batches.
		queue.items.clear();
	}

	/*Pushes an entry to the renderer.*/
	public final void pushEntry() {
		// If there was a batch before the push, the new entry copies its state.
		LayerPolygonSpriteBatch last = batch;
		RenderPool e;
		RenderEntry re;

		// add at the end of the pool
		if (poolIndex > pool.size() - 1) {
			// When poolIndex runs past the list, a new pool is created. Otherwise an existing pool
			// is reused from its first entry, with used set back to 1.
			e = new RenderPool(this);
			re = e.obtain();
			pool.add(e);
			currentIndex = pool.size() - 1;
		}// use an unused pool entry
		else {
			e = pool.get(poolIndex);
			currentIndex = poolIndex;
			e.used = 1;
			re = e.first;
		}

		if (last != null) {
			re.batch.copyStateFrom(last);
		}

		setCurrent(re);

		// poolIndex is never decreased in this class.
		poolIndex++;
	}

	/**
	 * Adds one child entry to the current pool.
	 */
	public final RenderEntry nextEntry() {
		RenderPool p = pool.get(currentIndex);
		RenderEntry re = p.obtain();
		setCurrent(re);
		return re;
	}

	/**
	 * Draws a region with the batch of the current entry.
	 */
	public final void drawRegion(TextureRegion region, float targetX, float targetY, float targetWidth, float targetHeight)
	{
		// push a region to the spritebatch
		batch.drawRegion(region, context.textStyle, targetX, targetY, targetWidth, targetHeight);
	}
	
	
	/**
	 * Pushes a mesh to the underlying spritebatch
	 */
	public final void draw(Mesh mesh, float targetX, float targetY) {
		batch.drawMesh(mesh, context.textStyle, targetX, targetY);
	}

	/**
	 * Restores the pool and entry saved by discardEntry.
	 */
	public final void pop() {
		// Ensure that the batch won't flush anymore
		batch.drawing = false;
		// The stacks must not be empty, so each pop has to pair with an earlier discardEntry.
		currentIndex = indexStack.values[--indexStack.size];
		int e = itemStack.values[--itemStack.size];
		setCurrent(pool.get(currentIndex).entries.get(e));
	}

	/**
	 * Saves the current pool and entry index and pushes a new entry.
	 */
	public final void discardEntry() {
		RenderPool p = pool.get(currentIndex);
		// Find the index of the current element
		int i = 0;
		// The search compares by identity. If current is not found, index 0 is saved.
		for (int it = 0; it < p.entries.size(); it++) {
			if (current == p.entries.get(it)) {
				i = it;
				break;
			}
		}
		// Save this index in the stack.
		indexStack.push(currentIndex);
		itemStack.push(i);
		// Setup new entry.
		pushEntry();
	}

	/**
	 * If the batch has no room left, a new batch is started.
	 */
	public final void clipTo(int verticesRequested, int indicesRequested) {
		// Check if the batch is full; if so, start a new one.
		if (!batch.mesh.hasRoom(verticesRequested, indicesRequested)) {
			// end stops this batch and continues drawing in a new entry that inherits its state.
			end();
		}
	}

	/**
	 * Obtains a VertexBatch which is not being used.
	 */
	public final VertexBatch obtainMesh(Router mat) {
		for (Object object : queue.items) {
			VertexBatch c = (VertexBatch) object;
			// return any element of this router that holds no vertices.
			if (c.context == mat && c.vertexOffset == 0) {
				return c;
			}
		}

		// None free, create a new element.
		VertexBatch canvas = mat.factory.create(mat);
		queue.items.add(canvas);
		return canvas;
	}

	/**
	 * Obtain a new entry and adjust the spritebatch value.
	 */
	public final void begin(LayerPolygonSpriteBatch context) {
		RenderPool p = pool.get(currentIndex);
		// cursor records how many entries were in use before this begin.
		p.cursor = p.used;

		RenderEntry re = nextEntry();

		if (context != null) {
			re.batch.copyStateFrom(context);
		}
		re.batch.begin();
	}

	/**
	 * Stops the last spritebatch used and returns a new instance.
	 */
	public final LayerPolygonSpriteBatch end() {
		// stop last spritebatch
		batch.drawing = false;
		LayerPolygonSpriteBatch last = current.batch;
		// create a new entry
		RenderEntry re = nextEntry();

		// The new batch inherits from the stopped one, so drawing continues with the same state.
		re.batch.inheritFrom(last, true, true);
		re.batch.begin();

		return re.batch;
	}

	// Sets the current entry.
	public final void setCurrent(RenderEntry re) {
		current = re;
		batch = re.batch;
	}
}
