package blob.layout;

import blob.geom.Vec2;
import blob.layout4.LayoutBox;
import blob.overlay.Overlay;
import blob.scroll.ScrollPane;

/**
 * Lays a scroll pane over an area and the content in the same area. The content asks for the
 * size it measured and keeps at least that size when the area is smaller.
 */
public final class ScrollLayout extends LayoutBox
{
	public final Overlay content;
	public final ScrollPane pane;

	public ScrollLayout(Overlay content, ScrollPane pane)
	{
		this.content = content;
		this.pane = pane;
		asLayout();
	}

	@Override
	public final LayoutBox asLayout()
	{
		final Vec2 metrics = content.getMetrics();
		preferredSize.x = metrics.x;
		preferredSize.y = metrics.y;
		return this;
	}

	@Override
	public final void setBounds(float x, float y, float width, float height)
	{
		left = x;
		top = y;
		this.width = width;
		this.height = height;
		pane.setBounds(x, y, width, height);
		// -1 marks an unsized axis, which takes the area as it is.
		final Vec2 metrics = content.getMetrics();
		final float contentWidth = metrics.x == -1.0F ? width : Math.max(width, metrics.x);
		final float contentHeight = metrics.y == -1.0F ? height : Math.max(height, metrics.y);
		content.setBounds(x, y, contentWidth, contentHeight);
	}
}
