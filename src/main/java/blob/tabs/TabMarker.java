package blob.tabs;

import blob.layer.Mesh;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class TabMarker extends Widget
{
	public float alpha;
	public Mesh image;

	public TabMarker(ActivityNavigator context)
	{
		super(context);
	}

	@Override
	public final void updateLayout() {}

	@Override
	public final void dispose() {}

	@Override
	public final void render(BatchRenderer gr, float frameAlpha)
	{
		// Overwrites the batch color with alpha and does not restore it. The image is drawn at the
		// origin, not at this widget's bounds.
		gr.batch.colorBits = alpha;
		gr.draw(image, 0, 0);
	}

	@Override
	public final boolean onPress(float x, float y, int button) { return false; }

	@Override
	public final void onDrag(float x, float y) {}

	@Override
	public final void onRelease(float x, float y, int button) {}
}
