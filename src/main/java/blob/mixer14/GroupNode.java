/*
 * Wraps a SelectableList in a group that also holds a header area and a text label, and places
 * itself at the list's metrics position. createDrawable stacks the label, padded with no bottom
 * space, above a split of the padded list and the header area inside a column.
 */
package blob.mixer14;

import blob.strip5.SoloButton;
import blob.f0.Dimens;
import blob.gesture.SimpleActorGroup;
import blob.layout4.ColumnLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.screen.ActivityNavigator;
import blob.surface.PaflFactory;
import blob.textlabel.TextLabel;
import blob.shapes.StyledArea;
import blob.overlay.Overlay;

import java.util.ArrayList;

/**
 * A labelled frame holding a selectable list
 */
public final class GroupNode<V, A extends SoloButton> extends SimpleActorGroup {
	public final StyledArea header = new StyledArea(context);
	public final SelectableList<V, A> list;
	public final TextLabel label;

	public GroupNode(ActivityNavigator context, SelectableList<V, A> list, String label) {
		super(context);
		this.list = list;
		this.label = new TextLabel(context, label);

		addChild(header);
		addChild(this.list);
		addChild(this.label);

		position.x = list.getMetrics().x;
		position.y = list.getMetrics().y;
	}

	@Override
	public final Overlay createDrawable() {
		ArrayList children = new ArrayList();

		final float baseMargin = Dimens.gap;

		children.add(list);

		ColumnLayout cl = new ColumnLayout(0f, 0);
		cl.alignment = 1;
		cl.fill = 0;

		if (this.label != null) {
			PaddingLayout header = PaflFactory.createFader(this.label, 0f);

			header.bottom = 0f;
			header.asLayout();
			cl.addChild(header);
		}

		Overlay list = (Overlay)children.get(0);
		PaddingLayout box = new PaddingLayout(list);
		box.setPadding(baseMargin);
		box.asLayout();
		// The local header from the label block is out of scope here, so this is the StyledArea
		// field; the list box is padded on every side by Dimens.gap.
		cl.addChild(new SplitLayout(box, header));

		cl.asLayout();
		float width = cl.size.x;
		return cl;
	}
}
