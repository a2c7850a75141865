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
		// Sets the batch color to alpha and restores the previous color after drawing. The image is drawn at the
		// origin, not at this widget's bounds.
		float prevColorBits = gr.batch.colorBits;
		gr.batch.colorBits = alpha;
		gr.draw(image, 0, 0);
		gr.batch.colorBits = prevColorBits;
	}

	@Override
	public final boolean onPress(float x, float y, int button) { return false; }

	@Override
	public final void onDrag(float x, float y) {}

	@Override
	public final void onRelease(float x, float y, int button) {}
}
