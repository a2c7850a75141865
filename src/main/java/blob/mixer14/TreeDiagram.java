/*
 * Draws a tree of widgets as nested indented columns joined by connector lines. The constructor
 * adds every node's widget as a child, createDrawable builds the layout recursively from the root,
 * and render draws the widgets before drawLinks paints trunks and branches. Those links are
 * computed from the laid-out bounds, so they depend on the layout having set them.
 */
package blob.mixer14;

import blob.e4.TreeNode;
import blob.f0.Dimens;
import blob.gesture.SimpleActorGroup;
import blob.layout4.ColumnLayout;
import blob.layout4.PaddingLayout;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;
import blob.overlay.Overlay;

import java.util.ArrayList;

/**
 * A simple tree diagram drawer
 */
public final class TreeDiagram extends SimpleActorGroup {
	public final TreeNode<Widget> root;

	public final ArrayList levelOffsets = new ArrayList();
	public final float lineWidth = Dimens.toColorValue(Widget.scratchVector.stylesheet.mergedRule("area diagram-grid").block.getColor("color"));

	public TreeDiagram(ActivityNavigator context, TreeNode<Widget> root) {
		super(context);
		this.root = root;
		addNodes(root);

		// One offset per root child, each starting at 0; buildLayout reads them only for the
		// root's children.
		for(int i = 0; i < root.children.size(); i++) {
			this.levelOffsets.add(0f);
		}
	}

	public final void addNodes(TreeNode<Widget> node) {
		addChild(node.value);
		for(Object child : node.children) {
			addNodes((TreeNode<Widget>) child);
		}
	}

	@Override
	public final Overlay createDrawable() {
		return buildLayout((TreeNode) this.root, 0);
	}

	public final ColumnLayout buildLayout(TreeNode node, int nodeIndex) {
		ColumnLayout cl = new ColumnLayout(Dimens.gap * 4, 0);
		cl.fill = 1;

		Widget w = node.value;
		ArrayList children = node.children;

		cl.addChild(w);

		for(int i = 0; i < children.size(); i++) {
			TreeNode child = (TreeNode)children.get(i);
			float maxHeight = 0f;

			// Only top-level children get a preferred height; deeper children pass 0, which
			// createNodeLayout treats as no extra space.
			if (nodeIndex == 0) {
				maxHeight = (Float)this.levelOffsets.get(i);
			}

			if (!child.children.isEmpty()) {
				Overlay container = (Overlay)buildLayout(child, nodeIndex + 1);
				cl.addChild(createNodeLayout(container, maxHeight));
			} else {
				cl.addChild(createNodeLayout((Overlay)child.value, maxHeight));
			}
		}

		cl.asLayout();

		return cl;
	}

	public static PaddingLayout createNodeLayout(Overlay layout, float preferredHeight) {
		float delta = 0f;

		// A positive preferred height adds the shortfall as bottom padding: a preferred height of
		// 120 with metrics y of 80 gives a bottom of 40.
		if (preferredHeight > 0)
			delta = preferredHeight - layout.getMetrics().y;

		float indentation = Dimens.unit * 50f;

		PaddingLayout box = new PaddingLayout(layout);
		box.setPadding(0f);
		box.left = indentation;

		box.bottom = delta;

		box.asLayout();

		return box;
	}

	public final void drawLinks(BatchRenderer batch, TreeNode<Widget> node) {
		if (!node.children.isEmpty()) {
			batch.batch.lineWidth = lineWidth;
			float margin = Dimens.gap;

			Widget mainBox = node.value;

			// The trunk runs 25 units right of the parent's left edge, from one gap below the
			// parent down to the vertical middle of the last child.
			float xStart = mainBox.boundsX + Dimens.unit * 25f;
			float yStart = mainBox.boundsY + mainBox.boundsHeight + margin;

			ArrayList children1 = node.children;
			Widget lastBox = ((TreeNode)children1.get(children1.size() - 1)).value;
			float yEnd = lastBox.boundsY + lastBox.boundsHeight * 0.5f;

			// Vertical trunk from the parent down to the last child
			batch.drawRegion(Widget.renderer, xStart, yStart, Dimens.unit, yEnd - yStart);

			for(Object child : node.children) {
				TreeNode treeNode = (TreeNode)child;
				Widget widget = treeNode.value;

				// Each branch runs level with the child's middle, from the trunk to one gap left
				// of the child, and then the child's own subtree is drawn.
				float x = widget.boundsX - margin;
				float y = widget.boundsY + widget.boundsHeight * 0.5f;
				batch.drawRegion(Widget.renderer, xStart, y, x - xStart, Dimens.unit);

				drawLinks(batch, treeNode);
			}
		}
	}

	@Override
	public final void render(BatchRenderer batch, float deltaTime) {
		super.render(batch, deltaTime);
		drawLinks(batch, root);
	}
}
