/*
 * Lets the user reorder the child widgets by dragging. onPress picks the child under the pointer.
 * onDrag starts the drag once the pointer passes a threshold, then moves the child and works out a
 * drop slot from the children's horizontal midpoints. onRelease moves the child in the list and
 * tells the owner. When dragSource is set, starting a drag also fills and shows a menu overlay,
 * and dragging highlights its labels. Releasing outside the list then hands the item to the
 * source's editor instead of reordering. dragIndex, dropIndex, dragging and dropRect carry state
 * across these calls and are reset after a release.
 */
package blob.layout;

import blob.gesture.SimpleActorGroup;
import blob.layout4.AlignLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.tabs.PairedLayout;
import blob.ey.DragController;
import blob.layer2.LayerItem;
import blob.geom.Rect2;
import blob.geom.Vec2;
import blob.textlabel.LayoutLabel;
import blob.listeners.IntPairListener;
import blob.listeners.IntValueListener;
import blob.menu3.MenuEntry;
import blob.layers.LayerEditorPanel;
import blob.screen.ActivityNavigator;
import blob.overlay.Overlay;
import blob.render2.BatchRenderer;
import blob.queue.DispatchTask;
import blob.ui3.Widget;
import blob.f0.Dimens;
import blob.timing2.BlockingTask;

import java.util.ArrayList;

/** list panel that supports reordering */
public final class ReorderableList extends SimpleActorGroup implements IntValueListener
{
	public float gap;
	/**
	 * Set on press to the child under the pointer and cleared on release. render draws it again on
	 * top of the list.
	 */
	public Widget dragItem = null;
	public int dragIndex = -1;
	/**
	 * Insertion slot from the last drag move. It stays -1 until onDrag computes one, and onRelease
	 * needs it to do anything.
	 */
	public int dropIndex = -1;
	public final Vec2 startPoint = new Vec2(0,0);
	/**
	 * Gap between the pointer and the dragged child's corner, fixed when the drag starts so the
	 * child keeps its grab point.
	 */
	public final Vec2 offset = new Vec2(0,0);

	/**
	 * Drop indicator. updateLayout sets y, height and width, onDrag sets x, and render draws it
	 * only while dragging.
	 */
	public final Rect2 dropRect;
	public boolean dragging = false;
	public final DragController dragDetector;
	public final float indicatorWidth;

	/** drag start position */
	public float startX, startWidth;

	public final SimpleActorGroup owner;

	// drop to mix panel
	public LayerEditorPanel.LayerListPanel dragSource;

	/**
	 * owner must also be a SimpleActorGroup, or the cast throws.
	 */
	public ReorderableList(ActivityNavigator context, IntPairListener owner)
	{
		super(context);

		this.owner = (SimpleActorGroup) owner;
		this.dragDetector = new DragController(this, null, this);
		this.dropRect = new Rect2();

		this.indicatorWidth = Dimens.toColorValue(Widget.scratchVector.stylesheet.mergedRule("drag-indicator").block.getColor("background-color"));
	}

	/**
	 * Lays out the children through createDrawable and sizes dropRect to the full height with a
	 * width of 2*GAP.
	 */
	@Override
	public final void updateLayout()
	{
		gap = Dimens.PAD;
		AlignLayout layout = (AlignLayout) createDrawable();
		layout.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);

		dropRect.y = boundsY;
		dropRect.height = boundsHeight;
		dropRect.width = 2*Dimens.GAP;
	}

	@Override
	public final boolean handlePress(int x, int y, int k1, int k2)
	{
		return tryPress(x,y,k1,k2);
	}

	@Override
	public final boolean handleDrag(int x, int y, int k1)
	{
		return tryDrag(x,y,k1);
	}

	@Override
	public final boolean handleRelease(int x, int y, int k1, int k2)
	{
		return tryRelease(x,y,k1,k2);
	}

	@Override
	public final Overlay createDrawable()
	{
		gap = Dimens.PAD;
		ExpandLayout layout = new ExpandLayout(gap, 0);
		{
			layout.orientation = 1;
			for (Object itm : children)
			{
				Widget x = (Widget) itm;
				PaddingLayout style = new PaddingLayout(x);
				{
					style.setPadding(gap);
					// Vertical padding is twice the side padding. For example, PAD 4 gives 4 at
					// the sides and 8 for top2 and bottom.
					style.top2 = style.bottom = 2f*gap;
					style.asLayout();
				}
				layout.addChild(style);
			}
			layout.asLayout();
		}

		return new AlignLayout(layout);
	}

	@Override
	public final void render(BatchRenderer g, float parentAlpha)
	{
		super.render(g, parentAlpha);
		if (dragItem != null) dragItem.render(g, parentAlpha);

		g.batch.lineWidth = indicatorWidth;

		if (dragging)
		{
			g.drawRegion(renderer,
				dropRect.x, dropRect.y, dropRect.width, dropRect.height);
		}
	}

	@Override
	public final void onIntValue(int pointerId)
	{
		dragging = false;
	}

	@Override
	public final boolean onPress(float x, float y, int pointerId)
	{
		// prohibit dragging 2nd finger while dragging
		if (dragging) return false;

		dragDetector.setMode(pointerId);
		float pointX = boundsX + x;
		float pointY = boundsY + y;
		int index = -1;

		// Checks every child, so if bounds overlap the last containing child wins. Its x and width
		// are saved before the drag moves it.
		for (int i = 0; i < children.size(); i++)
		{
			Widget m = (Widget) children.get(i);
			if (!(m.boundsX<=pointX)) continue;
			if (!(m.boundsY<=pointY)) continue;
			if (!(m.boundsX+m.boundsWidth>=pointX)) continue;
			if (!(m.boundsY+m.boundsHeight>=pointY)) continue;

			dragItem = m;
			startX = m.boundsX;
			startWidth = m.boundsWidth;
			index = i;
		}
		// A press outside every child is declined, so no drag begins.
		if (index == -1) return false;
		dragIndex = index;

		startPoint.x = pointX;
		startPoint.y = pointY;
		return true;
	}

	@Override
	public final void onDrag(float x, float y)
	{
		dragDetector.drag(x, y);

		float pointX = boundsX + x;
		float pointY = boundsY + y;

		// The drag starts only once the pointer moves more than DRAG_THRESHOLD on either axis from
		// the press point.
		if (!dragging && (Math.abs(startPoint.x - pointX)> Dimens.DRAG_THRESHOLD || Math.abs(startPoint.y - pointY)> Dimens.DRAG_THRESHOLD))
		{
			// start drag
			dragging = true;
			Widget dragged = (Widget) children.get(dragIndex);
			offset.x = dragged.boundsX - pointX;
			offset.y = dragged.boundsY - pointY;
			dragDetector.pause();

			LayerEditorPanel.LayerListPanel source = this.dragSource;
			if (source != null)
			{
				// The menu depends on whether the source item at dragIndex is mixer-backed: three
				// entries if so, otherwise Remove only.
				boolean mixer = ((LayerItem) source.selection.layer.getItems().get(dragIndex)).isMixerBacked();
				Widget ncnt = source.overlay;
				MenuEntry[] entries;
				if (mixer)
				{
					entries = new MenuEntry[]{
						new MenuEntry("Delete IDCA", 2, 0, "trash"),
						new MenuEntry("Edit IDCA", 1, 0, "labels"),
						new MenuEntry("Remove", 0, 0, "undo") };
				}
				else
				{
					entries = new MenuEntry[]{
						new MenuEntry("Remove", 0, 0, "undo") };
				}

				DispatchTask visible = new DispatchTask(5, ncnt, entries);
				new BlockingTask(visible).runOnMainThread();
				ncnt.visible = true;
			}
			// The move that starts the drag only records state. The child first moves on the next
			// drag event.
			return;
		}

		// Moves below the threshold, or with no pressed child, are ignored.
		if (!dragging || dragIndex <= -1) return;

		LayerEditorPanel.LayerListPanel noise = this.dragSource;
		if (noise != null)
		{
			// highlight drop area
			PairedLayout bc = noise.overlay;
			for (Object itm : bc.children)
			{
				LayoutLabel lbl = (LayoutLabel) itm;
				// Labels containing the pointer get the drag color and all others get the normal
				// label color.
				lbl.setColorValue(lbl.containsPoint(pointX, pointY)
					? bc.dragColor
					: bc.labelColor);
			}
		}

		dragDetector.pause();
		Widget dragged = (Widget) children.get(dragIndex);
		// The child follows the pointer and keeps its grab offset, clamped so x and y never go
		// below 0.
		dragged.setBounds(
			Math.max(offset.x +pointX, 0f),
			Math.max(pointY + offset.y, 0f),
			dragged.boundsWidth, dragged.boundsHeight);

		//determine drop position
		int drop = -1;

		// The drop slot is the first child whose horizontal midpoint lies right of the pointer.
		// For example, with children at x 0 and 100, each 80 wide, and the pointer at 70: midpoint
		// 40 fails and 140 passes, so drop is 1 and the indicator sits 1.5 gaps left of 100.
		for (int i = 0; i < children.size(); i++)
		{
			float pos;
			float dim;
			// The dragged child's bounds now follow the pointer, so its saved start position
			// stands in for it.
			if (i == dragIndex)
			{
				pos = startX;
				dim = startWidth;
			}
			else
			{
				Widget child = (Widget) children.get(i);
				pos = child.boundsX;
				dim = child.boundsWidth;
			}

			if (pointX < pos+0.5f *dim)
			{
				drop = i;
				dropRect.x = pos -1.5f * gap;
				break;
			}
		}

		// If the pointer is right of every midpoint, the drop goes after the last child and the
		// indicator sits at that child's right edge.
		if (drop == -1)
		{
			drop = children.size();
			Widget last = (Widget) children.get(drop -1);
			dropRect.x = last.boundsX + last.boundsWidth;
		}

		dropIndex = drop;
	}

	@Override
	public final void onRelease(float x, float y, int pointerId)
	{
		dragItem = null;
		dragDetector.finish();

		// Without a computed drop slot this is not a drop, and only the dragging flag and overlay
		// are cleared below.
		if (dragIndex != -1 && dropIndex != -1)
		{
			// The release point, in the same coordinates as the press, decides between reordering
			// and the external drop.
			boolean drop = containsPoint(
				boundsX + x, boundsY + y);

			// released outside the list: drop onto a channel label
			if (!drop && dragSource != null)
			{
				float px = boundsX + x;
				float py = boundsY + y;

				// net stays Integer.MIN_VALUE when no label contains the release point, and is
				// passed on unchanged. handles is read by the same index as the labels.
				int net = Integer.MIN_VALUE;
				int lid = dragIndex;

				LayerEditorPanel.LayerListPanel source = this.dragSource;
				PairedLayout ncnt = source.overlay;

				for (int i = 0; i < ncnt.children.size(); i++)
				{
					LayoutLabel lbl = (LayoutLabel) ncnt.children.get(i);
					if (lbl.containsPoint(px, py))
					{
						net = ncnt.handles[i].id;
						break;
					}
				}

				source.editor.onItemValue(net, lid);
				updateLayout();

				dragging = false;
				dropIndex = -1;
				dropRect.x = 0;

				LayerEditorPanel.LayerListPanel noise = this.dragSource;
				if (noise != null)
				{
					noise.overlay.visible = false;
				}
				return;
			}

			// Removing the dragged child shifts later indices down by one, so a slot past it is
			// reduced. For example, moving index 1 to slot 4 inserts at 3.
			if (dropIndex > dragIndex) dropIndex--;
			ArrayList children = this.children;
			Widget band = (Widget) children.get(dragIndex);
			children.remove(dragIndex);
			children.add(dropIndex, band);

			// The owner gets the original index and the adjusted target after the list has already
			// changed.
			if (owner!=null)
			{
				((IntPairListener) owner).onIntPair(dragIndex, dropIndex);
			}

			updateLayout();

			dragging = false;
			dropIndex = -1;
			dropRect.x = 0;

			LayerEditorPanel.LayerListPanel noise = this.dragSource;
			if (noise != null)
			{
				noise.overlay.visible = false;
			}
		}
		else if (dragging)
		{
			dragging = false;
			if (dragSource != null)
			{
				dragSource.overlay.visible = false;
			}
		}
	}
}
