package blob.layerbar;

import blob.f0.Dimens;
import blob.gesture.SimpleActorGroup;
import blob.layout4.DistributedLayout;
import blob.listeners.IntListener;
import blob.screen.ActivityNavigator;
import blob.tabs.FixedBox;
import blob.ui3.Widget;

import java.util.ArrayList;

/**
 * A row or column of layer buttons with spacers between them. The entries share the bar's length
 * equally, along x when the bar is at least as wide as it is tall, along y otherwise; a spacer
 * (FixedBox) keeps its own size. Buttons joined with setGroup report their index here when
 * pressed.
 */
public final class LayerButtonBar extends SimpleActorGroup implements IntListener {
	/** Buttons and spacers, in the order they were added. */
	public final ArrayList<Widget> entries = new ArrayList<Widget>();
	/** Index of the button last pressed, -1 before any press. */
	public int pressedIndex = -1;
	/** Hears the index of each pressed button; may be null. */
	public IntListener selectionListener;

	public LayerButtonBar(ActivityNavigator navigator) {
		super(navigator);
	}

	public final void addEntry(Widget entry) {
		entries.add(entry);
		addChild(entry);
		invalidateDrawable();
	}

	@Override
	public final void updateLayout() {
		// Rebuilt on every layout, since the orientation follows the bounds.
		boolean horizontal = boundsWidth >= boundsHeight;
		DistributedLayout layout = new DistributedLayout(horizontal ? 1 : 2);
		layout.spacing = Dimens.gap;
		for (Widget entry : entries) {
			if (entry instanceof FixedBox) {
				float size = horizontal ? entry.position.x : entry.position.y;
				layout.addFixedChild(entry, 0f, size, size);
			} else {
				layout.addChild(entry, 1f);
			}
		}
		layout.asLayout();
		layout.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
	}

	@Override
	public final void onIntChanged(int index) {
		pressedIndex = index;
		IntListener listener = selectionListener;
		if (listener != null) {
			listener.onIntChanged(index);
		}
	}
}
