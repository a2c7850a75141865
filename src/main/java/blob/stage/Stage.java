/*
 * Roots an actor tree in a viewport: the constructor sizes and centres the viewport in the window,
 * registers event pools in listeners and attaches rootGroup. fireEvent converts a window point
 * with toStageCoordinates and sends a pooled exit InputEvent through the target's ancestors and
 * the target itself. touchTargets holds up to 20 actors that touches point at, and unregisterActor
 * clears any slot holding a departing actor.
 */
package blob.stage;

import blob.channel.ParamFactory;
import blob.backend.ScreenMetrics;
import android.graphics.PointF;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import blob.camera.Camera;
import com.badlogic.gdx.graphics.Color;
import blob.items.ThemeSupport;
import blob.mesh.ShapeRenderer;
import blob.netheader.AppConfigurator;
import blob.netheader.MultiFactory;
import blob.nodes3.MuteNode;
import blob.render.MeshNode;
import blob.render.Viewport;
import blob.render2.BatchRenderer;
import blob.scene.SelectableNode;
import blob.d4.SettingsCodec;
import blob.surface.PaflFactory;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;
import blob.sort.ClassMap;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Pool;

import com.badlogic.gdx.math.Matrix4;

public class Stage extends SettingsCodec implements Disposable {
	public static boolean debugMode = false;

	public Viewport viewport;
	public final BatchRenderer batch;
	public final Group rootGroup;

	/**
	 * Pools keyed by class: obtain hands out an instance and free returns it, as fireEvent does
	 * for InputEvent.
	 */
	public final ClassMap listeners = new ClassMap();
	public final PointF tmpVector = new PointF();

	/**
	 * touchTargets, touchX and touchY are parallel arrays of 20 slots; unregisterActor clears only
	 * the target slot and leaves the coordinates.
	 */
	public final Actor[] touchTargets = new Actor[20];
	public final int[] touchX = new int[20];
	public final int[] touchY = new int[20];

	public final SnapshotArray<TouchEvent> touchEventPool;
	public ShapeRenderer skin;

	public final SelectableNode.SelectionMode touchable = SelectableNode.SelectionMode.none;

	public final Color debugColor = new Color(0, 1, 0, 0.85f);

	/**
	 * Walks the tree depth first, clearing each actor's debug flag; reaching except stops the walk
	 * there, so except and all its descendants keep their flag.
	 */
	public static void resetTouchState(Actor actor, Actor except) {
		if (actor != except) {
			actor.setDebug(false);
			if (actor instanceof Group) {
				Array children = ((Group) actor).children;
				int i = 0;
				for (int n = children.size; i < n; i++) {
					Actor child = (Actor) children.get(i);
					resetTouchState(child, except);
				}
			}
		}
	}

	public Stage(MeshNode viewport, BatchRenderer batch) {
		this.touchEventPool = new SnapshotArray<TouchEvent>(true, 4, TouchEvent.class);
		if (batch == null) {
			ParamFactory.fail("batch cannot be null.");
			throw null;
		}

		this.viewport = viewport;
		this.batch = batch;
		ClassMap map = this.listeners;
		map.put(InputEvent.class, new ParamFactory(7));
		map.put(MuteNode.class, new ThemeSupport(5));
		map.put(TouchEvent.class, new PaflFactory(3));

		this.rootGroup = new Group();
		rootGroup.setStage(this);

		ScreenMetrics metrics = AppConfigurator.cacheStore;
		int windowW = metrics.width;
		int windowH = metrics.height;
		// mesh.apply turns the world size and the window size into the on-screen view size, which
		// is rounded to whole pixels below.
		Vector2 scaled = viewport.mesh.apply(viewport.width, viewport.height, windowW, windowH);

		int viewW = Math.round(scaled.x);
		int viewH = Math.round(scaled.y);

		// center the scaled view inside the window
		int viewX = (windowW - viewW) / 2;
		// Example: a 1920x1080 window and a 1440x1080 view give x 240 and y 0; an odd leftover
		// loses half a pixel to integer division.
		int viewY = (windowH - viewH) / 2;

		viewport.x = viewX;
		viewport.y = viewY;
		viewport.viewWidth = viewW;
		viewport.viewHeight = viewH;
		viewport.applyViewport();
	}

	/**
	 * Empties the root group; the actors are unregistered on the way.
	 */
	@Override
	public void dispose() {
		rootGroup.clearChildren();
	}

	/**
	 * An actor left the tree: the touches that targeted it are forgotten.
	 */
	public final void unregisterActor(Actor actor) {
		Actor[] targets = touchTargets;
		for (int i = 0; i < targets.length; i++) {
			// Slots are compared by identity, and every matching slot is cleared, not just the
			// first.
			if (targets[i] == actor) {
				targets[i] = null;
			}
		}
	}

	public final void releaseTouches(Actor target) {
		SnapshotArray<TouchEvent> pool = touchEventPool;
		// begin returns a snapshot, so removeValue inside the loop does not shift the items being
		// read; end releases it.
		TouchEvent[] items = pool.begin();
		int n = pool.size;

		int i = 0;
		while (i < n) {
			TouchEvent event = items[i];
			if (target != null || !pool.removeValue(event, true)) {
				i++;
				continue;
			}

			InputEvent event2 = listeners.obtain(InputEvent.class);
			event2.type = InputEvent.Type.touchUp;
			event2.stage = this;
			event2.target = null;
			throw null;
		}
		pool.end();
	}

	public final void fireEvent(Actor actor, int x, int y) {
		PointF point = tmpVector;
		point.x = x;
		point.y = y;
		toStageCoordinates(point);
		ClassMap map = listeners;
		InputEvent event2 = map.obtain(InputEvent.class);
		event2.type = InputEvent.Type.exit;
		event2.stage = this;
		ClassMap pools = Actor.serializers;
		if (event2.stage == null) {
			event2.stage = actor.stage;
		}

		event2.target = actor;
		Array ancestors = pools.obtain(Array.class);
		// Ancestors are collected nearest parent first, so the last index holds the root.
		Actor p = actor.parent;
		while (p != null) {
			ancestors.add(p);
			p = p.parent;
		}
		try {
			// capture phase runs from the root down, bubble phase back up
			Object[] parents = ancestors.items;
			// Example: an actor under B under root A gives [B, A]; the order is A then B
			// capturing, the actor capturing then bubbling, then B then A bubbling.
			for (int i = ancestors.size - 1; i >= 0; i--) {
				Group group = (Group) parents[i];
				group.fire(event2, true);
			}
			actor.fire(event2, true);
			actor.fire(event2, false);
			for (int i = 0, count = ancestors.size; i < count; i++) {
				Group group = (Group) parents[i];
				group.fire(event2, false);
			}
		} finally {
			// The borrowed Array is emptied and returned even if a listener throws; the event
			// itself is freed only on normal exit.
			ancestors.clear();
			pools.free(ancestors);
		}
		map.free(event2);
	}

	public static final class TouchEvent implements Pool.Poolable {
		@Override
		public final void reset() {
		}
	}

	public final void toStageCoordinates(PointF point) {
		Viewport view = viewport;
		Vector3 tmp = view.transform;
		tmp.set(point.x, point.y, 1.0F);
		Camera camera = view.camera;
		float x = view.x;
		float y = view.y;
		float width = view.viewWidth;
		float height = view.viewHeight;
		// screen coordinates to normalized device coordinates
		float tx = tmp.x - x;
		// Window y grows downward, so it is flipped against the window height before normalising.
		float ty = AppConfigurator.cacheStore.height - tmp.y - y;
		tmp.x = (tx * 2.0F) / width - 1.0F;
		tmp.y = (ty * 2.0F) / height - 1.0F;
		// Example: window height 600, view at 0,0 sized 800x600, and point (400,300) give tx 400,
		// ty 300 and NDC (0, 0, 1), since z starts at 1.
		tmp.z = tmp.z * 2.0f - 1.0f;
		// unproject through the inverse camera matrix with perspective divide
		Matrix4 m = new Matrix4(camera.combined).inv();
		float[] val = m.val;
		float outX = val[0] * tmp.x + val[4] * tmp.y + val[8] * tmp.z + val[12];
		float outY = val[1] * tmp.x + val[5] * tmp.y + val[9] * tmp.z + val[13];
		float outZ = val[2] * tmp.x + val[6] * tmp.y + val[10] * tmp.z + val[14];
		float outW = val[3] * tmp.x + val[7] * tmp.y + val[11] * tmp.z + val[15];
		float w = 1f / outW;
		outX *= w;
		outY *= w;
		outZ *= w;
		tmp.set(outX, outY, outZ);
		point.x = tmp.x;
		point.y = tmp.y;
	}
}
