/*
 * Ties one stage to an orthographic camera, an ActivityNavigator and a ScreenView held in mapView.
 * The ScreenView draws the UI and receives most requests, either queued on the main thread or run
 * with runAndWait. The constructor fixes the camera and navigator. attachRoot sets layoutRoot,
 * which resize needs, and rebuildMapView swaps in a fresh ScreenView while keeping its layout
 * bounds. renderFrame clears the GL buffers, draws the root group and an optional debug overlay,
 * then flushes and resets the renderer pools. NullStageView replaces every overridable call with a
 * no-op or an empty result.
 */
package blob.events;

import android.opengl.GLES20;

import blob.geom.IntRect;
import blob.host.LauncherDelegate;
import blob.layer.LayerPolygonSpriteBatch;
import blob.mesh.ShapeRenderer;
import blob.menu3.ItemComparator;
import blob.menu3.ItemList;
import blob.menu3.MenuEntry;
import blob.menu3.ToggleWidget;
import blob.netheader.AppConfigurator;
import blob.pending.DispatchRunnable;
import blob.popup.BasePopup;
import blob.popup.PopupMenu;
import blob.sections.OscMessageCodec;
import blob.scene.SelectableNode;
import blob.items.ThemeSupport;
import blob.license.TaskRunnable;
import blob.orientation.AbstractScreen;
import blob.gesture.SimpleActorGroup;
import blob.render.ScaleNode;
import blob.render2.BatchRenderer;
import blob.render2.RenderPool;
import blob.screen.ActivityNavigator;
import blob.screen.ComposedView;
import blob.screen.LayoutRunnable;
import blob.screen.ScreenView;
import blob.stage.Actor;
import blob.stage.Group;
import blob.stage.Stage;
import blob.tabs.FixedBox;
import blob.textlabel.TextLabel;
import blob.timing2.BlockingTask;
import blob.ui3.Widget;
import com.badlogic.gdx.graphics.GL20;
import blob.backend.AndroidAppBase;
import blob.backend.GlThreadLock;
import blob.backend.ScreenMetrics;
import blob.textures.TextureManager;
import blob.palette3.Palette;
import blob.camera.Camera;
import android.graphics.PointF;
import blob.uihints.AndroidMeterView;
import blob.dialog.DialogFactory;

import com.badlogic.gdx.math.Matrix4;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class StageView {
	public TextureManager sceneState;
	/**
	 * Stays null until attachRoot runs; resizeToScreen does nothing while it is null.
	 */
	public DialogFactory layoutRoot;
	/**
	 * Most methods use this without a null check, so rebuildMapView must have run first.
	 */
	public ScreenView mapView;
	public BatchRenderer renderBatch;
	/**
	 * Holds 1 or 2 as mapped by setDisplayMode.
	 */
	public int displayMode = 1;
	public final ActivityNavigator loader;
	/**
	 * Its bounds are set by resize, and it becomes the viewport of each ScreenView built by
	 * rebuildMapView.
	 */
	public final ScaleNode orthoCamera;
	public final AndroidMeterView context;
	public final Tagged host;
	
	/**
	 * Has no constructor of its own, so it goes through the no-argument StageView constructor and
	 * keeps null final fields. Each override below does nothing or returns null or 0.
	 */
	public static final class NullStageView extends StageView
	{
		@Override
		public final void forwardAction (AbstractScreen < ?, ?, ? > screen)
		{
		}
		
		@Override
		public final void finish ()
		{
		}
		
		@Override
		public final void openItem (BasePopup popup, boolean flag)
		{
		}
		
		@Override
		public final void dispatchEvent (BasePopup popup)
		{
		}
		
		@Override
		public final TextureManager getSceneState ()
		{
			return null;
		}
		
		@Override
		public final int getDisplayMode ()
		{
			// 0 is a value setDisplayMode never stores.
			return 0;
		}
		
		@Override
		public final ActivityNavigator getLoader ()
		{
			return null;
		}
		
		@Override
		public final ScreenView getMapView ()
		{
			return null;
		}
		
		@Override
		public final String getTitle ()
		{
			return null;
		}
		
		@Override
		public final String getSubtitle ()
		{
			return null;
		}
		
		@Override
		public final Tagged getHost ()
		{
			return null;
		}
		
		@Override
		public final void attachRoot ()
		{
		}
		
		@Override
		public final void handleBack ()
		{
		}
		
		@Override
		public final void applyMode (int i)
		{
		}
		
		@Override
		public final void resizeToScreen ()
		{
		}
		
		@Override
		public final void loadDetail (BasePopup popup)
		{
		}
		
		@Override
		public final void refreshRoute ()
		{
		}
		
		@Override
		public final void renderFrame ()
		{
		}
		
		@Override
		public final void resize (int i, int j)
		{
		}
		
		@Override
		public final void rebuildItems (MenuEntry mediacontent)
		{
		}
		
		@Override
		public final void setDisplayMode (int i)
		{
		}
		
		@Override
		public final void setTitle (String s)
		{
		}
		
		@Override
		public final void setSubtitle (String s)
		{
		}
		
		@Override
		public final void setLabelsEnabled (boolean flag)
		{
		}
		
		@Override
		public final void openSelection (SimpleActorGroup selectable)
		{
		}
	}
	
	/**
	 * The camera looks along -Y with +Z as up and is centred on the screen. For example, with a
	 * 1080x1920 screen and unitScale 1 it sits at (540, 960, 0).
	 */
	public StageView (AndroidMeterView meterView, Tagged tagged) {
		this.context = meterView;
		this.host = tagged;
		Camera camera = new Camera();
		camera.zoom = 1.0F;
		camera.near = 0.1F;
		ScreenMetrics screenMetrics = AppConfigurator.cacheStore;
		float width = screenMetrics.width;
		float height = screenMetrics.height;
		camera.direction.set(0.0F, -1.0F, 0.0F);
		camera.up.set(0.0F, 0.0F, 1.0F);
		camera.position.set(camera.unitScale * width / 2.0F, camera.unitScale * height / 2.0F, 0.0F);
		camera.viewportWidth = width;
		camera.viewportHeight = height;
		// Runs after every camera field is set, so the combined matrix reflects them.
		camera.update();
		ScaleNode scaleNode = new ScaleNode();
		scaleNode.scale = 1.0F;
		scaleNode.camera = camera;
		this.orthoCamera = scaleNode;
		this.loader = new ActivityNavigator(this, meterView);
	}
	
	/**
	 * Assumes the host is a StackManager; any other Tagged host fails with ClassCastException.
	 */
	public void forwardAction (AbstractScreen<?, ?, ?> screen) {
		((StackManager)this.host).dispatchEvent(screen);
	}
	
	public void finish ()
	{
		AndroidAppBase glhost = AppConfigurator.primaryCache;
		// Only posts to the GL host's handler; DispatchRunnable kind 1 finishes that activity later
		// on its thread (surround.TaskRunner 7, when the last screen is left).
		glhost.handler.post(new DispatchRunnable(1, glhost));
	}
	
	public void openItem (BasePopup popup, boolean flag)
	{
		(new BlockingTask(mapView.new OpenItemTask(popup, flag))).runOnMainThread();
	}
	
	public void dispatchEvent (BasePopup popup)
	{
		(new BlockingTask(new TaskRunnable(9, mapView, popup))).runOnMainThread();
	}
	
	public TextureManager getSceneState ()
	{
		return sceneState;
	}
	
	public int getDisplayMode ()
	{
		return displayMode;
	}
	
	public ActivityNavigator getLoader ()
	{
		return loader;
	}
	
	public ScreenView getMapView ()
	{
		return mapView;
	}
	
	/**
	 * Returns null when the label is hidden, so after setTitle(null) this returns null.
	 */
	public String getTitle ()
	{
		TextLabel textlabel = mapView.selector.headerView.titleLabel;
		if (textlabel.visible)
			return textlabel.text;
		else
			return null;
	}
	
	public String getSubtitle ()
	{
		TextLabel textlabel = mapView.selector.headerView.subtitleLabel;
		if (textlabel.visible)
			return textlabel.text;
		else
			return null;
	}
	
	public Tagged getHost ()
	{
		return host;
	}
	
	public void attachRoot ()
	{
		layoutRoot = context.launcher.touchController;
		resizeToScreen();
	}
	
	/**
	 * Back first goes to the newest drag-enabled popup in the listener list, scanning from the
	 * end. That popup is reset and removed, and the navigator is not called.
	 */
	public void handleBack ()
	{
		ComposedView composedview = mapView.stateHolder;
		ArrayList arraylist = composedview.listeners;
		if (!arraylist.isEmpty())
		{
			for (int i = arraylist.size() - 1; i >= 0; i--)
			{
				BasePopup popup = (BasePopup) arraylist.get(i);
				if (popup.isDragEnabled())
				{
					popup.resetDrag();
					composedview.removeListener(popup, false);
					return;
				}
			}
		}
		loader.ensureActive();
	}
	
	/**
	 * The mode is stored even when no activity is current or it refuses rotation. The orientation
	 * is re-applied under the navigator's lock, so currentActivity cannot change between the check
	 * and the call.
	 */
	public void applyMode (int i)
	{
		setDisplayMode(i);
		ActivityNavigator activitynavigator = loader;
		synchronized (activitynavigator)
		{
			AbstractScreen < ?, ?, ? > appscreen = activitynavigator.currentActivity;
			if (appscreen != null)
			{
				if (!appscreen.canRotate())
					return;
				activitynavigator.currentActivity.applyOrientation();
			}
		}
	}
	
	/**
	 * Uses the current screen metrics, so it can be called again after a size change.
	 */
	public void resizeToScreen ()
	{
		if (layoutRoot == null)
		{
			return;
		} else
		{
			ScreenMetrics screenmetrics = AppConfigurator.cacheStore;
			resize(screenmetrics.width, screenmetrics.height);
			return;
		}
	}
	
	/**
	 * Queued on the main thread without waiting.
	 */
	public void loadDetail (BasePopup popup)
	{
		(new BlockingTask(mapView.new LoadDetailTask(popup))).runOnMainThread();
	}
	
	/**
	 * Disposes the old view and builds a new one with the same navigator, renderer and camera. A
	 * new codec is created for each build.
	 */
	public final void rebuildMapView ()
	{
		ScreenView mapview = mapView;
		IntRect r;
		if (mapview != null)
		{
			mapview.dispose();
			// Reads the bounds from the old view after dispose(), since mapView is not replaced
			// until below.
			r = new IntRect(mapView.pendingX, mapView.pendingY, mapView.pendingWidth, mapView.pendingHeight);
		} else
		{
			r = null;
		}
		BatchRenderer batchrenderer = renderBatch;
		GlThreadLock glthreadlock = AppConfigurator.channelStore;
		ActivityNavigator navigator = loader;
		OscMessageCodec codec = new OscMessageCodec(navigator);
		mapView = new ScreenView(this, navigator, batchrenderer, glthreadlock, codec);
		mapView.viewport = orthoCamera;
		// Restore the previous layout bounds on the new view
		if (r != null)
		{
			int x = r.x;
			int y = r.y;
			int width = r.width;
			int height = r.height;
			// Bounds are reapplied unless both sides are 0. A 0x500 rectangle is still laid out,
			// while a view never laid out (0x0) is left alone.
			if (width != 0 || height != 0)
			{
				ScreenView newView = mapView;
				newView.pendingX = x;
				newView.pendingY = y;
				newView.pendingWidth = width;
				newView.pendingHeight = height;
				BlockingTask blocking = new BlockingTask(new LayoutRunnable(newView, x, y, width, height));
				blocking.runAndWait();
				return;
			}
		}
	}
	
	/**
	 * Does nothing when the view has no host. Otherwise it shows a FixedBox built from the host's
	 * navigator and waits until that is done.
	 */
	public void refreshRoute ()
	{
		ScreenView scene = mapView;
		if (scene.host == null)
			return;
		FixedBox scenenode = new FixedBox(scene.host.getLoader());
		(new BlockingTask(scene.new ShowTask(scenenode))).runAndWait();
	}
	
	/**
	 * Each frame has three steps: clear colour and depth, draw the stage, then flush the renderer
	 * pools. The pools are flushed even when the root group is hidden.
	 */
	public void renderFrame ()
	{
		GL20 hostutils = AppConfigurator.layoutStore;
		Palette intcolor = Widget.PALETTE;
		// The palette's scale, offsetX and offsetY fields are passed as red, green and blue, with
		// alpha fixed at 1.
		float red = intcolor.scale;
		float green = intcolor.offsetX;
		float blue = intcolor.offsetY;
		// The getClass() calls only force a null check on layoutStore; the GL calls themselves go
		// through the static GLES20 methods.
		hostutils.getClass();
		GLES20.glClearColor(red, green, blue, 1.0F);
		AppConfigurator.layoutStore.getClass();
		// The depth buffer is cleared to 0 and the test is GL_GEQUAL, so larger depth values
		// win. Changing either one alone hides everything.
		GLES20.glClearDepthf(0.0F);
		AppConfigurator.layoutStore.getClass();
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		AppConfigurator.layoutStore.getClass();
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		AppConfigurator.layoutStore.getClass();
		GLES20.glDepthFunc(GLES20.GL_GEQUAL);
		AppConfigurator.layoutStore.getClass();
		GLES20.glDepthRangef(0.0F, 1.0F);
		AppConfigurator.layoutStore.getClass();
		GLES20.glDepthMask(true);
		Stage stage = mapView;
		Camera camera = stage.viewport.camera;
		camera.update();
		stageDraw:
		{
			if (stage.rootGroup.visible)
			{
				BatchRenderer batch2 = stage.batch;
				Matrix4 matrix4 = camera.combined;
				LayerPolygonSpriteBatch batch = batch2.batch;
				// A batch still marked as drawing is ended first, and the matrix is set on the
				// context that end() returns. Otherwise the matrix is set directly, and the batch
				// is then begun.
				if (batch.drawing)
					batch.renderContext.end().combined.set(matrix4);
				else
					batch.combined.set(matrix4);
				batch2.batch.begin();
				stage.rootGroup.draw(batch2, 1.0F);
				batch2.batch.drawing = false;
				// The debug overlay is drawn only when Stage.debugMode is set. Its ShapeRenderer
				// is created once, on first use, with autoShapeType on.
				if (Stage.debugMode)
				{
					if (stage.skin == null)
					{
						stage.skin = new ShapeRenderer();
						stage.skin.autoShapeType = true;
					}
					SelectableNode.SelectionMode none = SelectableNode.SelectionMode.none;
					if (stage.touchable != none)
					{
						// Mark the actor under the current pointer
						PointF point = stage.tmpVector;
						GlThreadLock input = AppConfigurator.channelStore;
						int x;
						synchronized (input)
						{
							// pointerX is read under the input lock, and only index 0, the first
							// pointer, is used.
							x = input.pointerX[0];
						}
						float pointerY = AppConfigurator.channelStore.getY();
						point.x = x;
						point.y = pointerY;
						// The pointer goes from screen to stage coordinates, then into the root
						// group's local space, before the hit test.
						stage.toStageCoordinates(point);
						point = stage.tmpVector;
						float stageX = point.x;
						float stageY = point.y;
						Group group2 = stage.rootGroup;
						point.x = stageX;
						point.y = stageY;
						group2.screenToLocal(point);
						Actor actor = group2.hit(point.x, point.y);
						if (actor == null)
							break stageDraw;
						if (stage.touchable == none)
						{
							actor.setDebug(true);
						} else
						{
							// Walk up to the nearest selectable ancestor
							while (actor != null && !(actor instanceof SelectableNode))
								actor = actor.parent;
							if (actor == null)
								break stageDraw;
							((SelectableNode) actor).setSelectionMode(stage.touchable);
						}
						// Runs only after a hit actor was found; a miss leaves the block without
						// drawing the debug shapes.
						Stage.resetTouchState(stage.rootGroup, actor);
					}
					AppConfigurator.layoutStore.getClass();
					// GL_BLEND is enabled only around the debug shapes and disabled again
					// afterwards.
					GLES20.glEnable(GLES20.GL_BLEND);
					ShapeRenderer shapes = stage.skin;
					Matrix4 matrix4_1 = stage.viewport.camera.combined;
					shapes.projectionMatrix.set(matrix4_1);
					shapes.matrixDirty = true;
					if (!shapes.autoShapeType)
					{
						ThemeSupport.throwIllegalState("autoShapeType must be true to use this method.");
						return;
					}
					shapes.begin(2);
					stage.rootGroup.drawBatch(stage.skin);
					stage.skin.end();
					AppConfigurator.layoutStore.getClass();
					GLES20.glDisable(GLES20.GL_BLEND);
				}
			}
		}
		// Every pool from 0 to poolIndex-1 is flushed with the projection of pool 0's first batch
		// and the same start time. With poolIndex 3, pools 0, 1 and 2 are flushed.
		BatchRenderer batchrenderer = renderBatch;
		long time = LauncherDelegate.startNanos;
		ArrayList pools = batchrenderer.pool;
		RenderPool first = (RenderPool) pools.get(0);
		Matrix4 projection = first.first.batch.combined;
		first.flush(projection, time);
		for (int i = 1; i < batchrenderer.poolIndex; i++)
			((RenderPool) pools.get(i)).flush(projection, time);
		// Resets the renderer to pool 0 with one pool in use, so the next frame starts from the
		// first batch.
		batchrenderer.setCurrent(first.first);
		batchrenderer.currentIndex = 0;
		batchrenderer.poolIndex = 1;
		LayerPolygonSpriteBatch.PACKED_COLORS.phase = 0.0F;
	}
	
	/**
	 * The viewport starts at the origin. Its view size is the pixel size and its world size is the
	 * pixel size times scale; for 1080x1920 at scale 0.5 that gives a world of 540x960.
	 */
	public void resize (int width, int height)
	{
		ScaleNode viewport = orthoCamera;
		viewport.x = 0;
		viewport.y = 0;
		viewport.viewWidth = width;
		viewport.viewHeight = height;
		float scale = viewport.scale;
		viewport.width = (float)width * scale;
		viewport.height = (float)height * scale;
		viewport.applyViewport();
		// Throws NullPointerException if attachRoot has not run; resizeToScreen checks for this
		// before calling.
		layoutRoot.getClass();
		ScreenView mapview = mapView;
		mapview.getClass();
		// A 0x0 size still updates the viewport but skips the synchronous layout of the view.
		if (width == 0 && height == 0)
		{
			return;
		} else
		{
			mapview.pendingX = 0;
			mapview.pendingY = 0;
			mapview.pendingWidth = width;
			mapview.pendingHeight = height;
			(new BlockingTask(new LayoutRunnable(mapview, 0, 0, width, height))).runAndWait();
			return;
		}
	}
	
	/**
	 * Replaces the item list's dynamic widgets with views built from the entry's children. The
	 * children list is sorted in place, so the entry itself is reordered.
	 */
	public void rebuildItems (MenuEntry entry)
	{
		ArrayList arraylist;
		arraylist = entry.children;
		ItemList itemlist = mapView.selector;
		ArrayList arraylist1 = itemlist.children;
		// The first three widgets are fixed; everything after them is rebuilt
		for (int i = arraylist1.size(); i-- > 3; )
		{
			Widget widget = (Widget) arraylist1.remove(3);
			widget.getRoot();
			widget.disposeAll();
		}
		
		Collections.sort(arraylist, new ItemComparator());
		itemlist.overflowStart = 0;
		MenuEntry child;
		for (Iterator iterator1 = arraylist.iterator(); iterator1.hasNext();)
		{
			child = (MenuEntry) iterator1.next();
			// Entries with id -1 act as groups. Child groups that have no children are dropped
			// from them, but only one level deep, and a group left empty gets no view.
			if (child.id == -1)
			{
				Iterator iterator2 = child.children.iterator();
				do
				{
					if (!iterator2.hasNext())
						break;
					MenuEntry grandchild = (MenuEntry) iterator2.next();
					if (grandchild.id == -1 && grandchild.children.isEmpty())
						iterator2.remove();
				} while (true);
				if (child.children.isEmpty())
					continue;
			}
			// Only order 2 entries count towards overflowStart: they always go to the overflow menu.
			if (child.order == 2)
				itemlist.overflowStart++;
			// Each new view reports its state to the item list and is appended after the fixed
			// widgets in sorted order.
			ToggleWidget view = child.createView(itemlist.context);
			view.stateListener = itemlist;
			arraylist1.add(view);
		}

		itemlist.updateLayout();
	}
	
	/**
	 * Modes 5 and 6 map to 2, and every other value maps to 1. For example, 3 stores 1 and 6
	 * stores 2.
	 */
	public void setDisplayMode (int i)
	{
		byte byte0;
		if (i != 5 && i != 6)
			byte0 = 1;
		else
			byte0 = 2;
		displayMode = byte0;
	}
	
	public void setTitle (String s)
	{
		TextLabel textlabel = mapView.selector.headerView.titleLabel;
		if (s == null)
			textlabel.visible = false;
		else
		{
			textlabel.setText(s);
			textlabel.visible = true;
		}
	}
	
	public void setSubtitle (String s)
	{
		TextLabel textlabel = mapView.selector.headerView.subtitleLabel;
		if (s == null)
			textlabel.visible = false;
		else
		{
			textlabel.setText(s);
			textlabel.visible = true;
		}
	}
	
	/**
	 * Changes only the arrow, background and strip; the title and subtitle labels keep their own
	 * visibility. onBoundsChanged then lays the header out again.
	 */
	public void setLabelsEnabled (boolean flag)
	{
		ItemList.ItemListRenderer header = mapView.selector.headerView;
		header.arrow.visible = flag;
		header.background.visible = flag;
		header.strip.visible = flag;
		header.onBoundsChanged(null);
	}
	
	public void openSelection (SimpleActorGroup selectable)
	{
		ScreenView mapview = mapView;
		// Throws when mapView is null, even if the selection is null.
		mapview.getClass();
		if (selectable == null)
		{
			return;
		} else
		{
			(new BlockingTask(mapview.new ShowTask(selectable))).runAndWait();
			return;
		}
	}
	
	
	/**
	 * Leaves every final field null; NullStageView relies on it implicitly.
	 */
	public StageView() {
		this.loader = null;
		this.orthoCamera = null;
		this.context = null;
		this.host = null;
	}
}
