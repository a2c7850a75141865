/*
 * Draws a two-segment chevron arrow as a widget that ignores input. Its color comes from the
 * stylesheet's "label" rule in one constructor and is 0 in the other. Each layout pass rebuilds
 * the mesh from the current bounds and scale. Rendering then draws that mesh at the widget's
 * origin.
 */
package blob.tabs;

import blob.f0.Dimens;
import blob.layer.Mesh;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.stroke.QuadBuffer;
import blob.css.Stylesheet;
import blob.ui3.Widget;

public final class TabArrow extends Widget
{
	public final int variant;
	public float scale = 1.0f, color = 0;
	public Mesh image;

	public TabArrow(ActivityNavigator context, int variant)
	{
		super(context);
		Stylesheet.Block s = scratchVector.stylesheet.mergedRule("label").block;
		this.color = Dimens.colorToFloat(s.getColor("color"));
		this.image = context.stage.getSceneState().defaultRegion;
		this.variant = variant;
	}

	/**
	 * This constructor leaves color at its field default of 0, unlike the stylesheet-driven one
	 * above.
	 */
	public TabArrow(ActivityNavigator context)
	{
		super(context);
		this.image = context.stage.getSceneState().defaultRegion;
		this.variant = 0;
	}

	@Override
	public final void updateLayout()
	{
		// The arrow fits a square of side min(width, height) * scale centered in the bounds. For
		// bounds 40x20 at scale 1: width=20, hw=10, wx=10, sy=0, dy=10, px=25.
		float en = Dimens.unit, width = Math.min(boundsWidth, boundsHeight) * scale;
		float hw = width * 0.5f, wx = boundsWidth * 0.5f - hw;
		float sy = boundsHeight * 0.5f - hw, dy = sy + hw;
		float px = wx + width * 0.75f;
		QuadBuffer tb = new QuadBuffer(2);
		// Variant 0 runs (25,0)->(10,10)->(25,20), so the tip sits at the left. Any other variant
		// mirrors this to (10,0)->(25,10)->(10,20), with the tip at the right.
		if (variant == 0)
		{
			tb.addThickLine(px, sy, wx, dy, en);
			tb.addThickLine(wx, dy, px, sy + width, en);
		}
		else
		{
			tb.addThickLine(wx, sy, px, dy, en);
			tb.addThickLine(px, dy, wx, sy + width, en);
		}
		// This replaces the default region set in the constructor, so until the first layout the
		// widget draws that region instead of an arrow.
		image = tb.toMesh(renderer);
	}

	@Override
	public final void dispose() {}

	@Override
	public final void render(BatchRenderer renderer, float frameAlpha)
	{
		if (!visible) return;
		renderer.batch.colorBits = color;
		renderer.draw(image, boundsX, boundsY);
	}

	@Override
	public final boolean onPress(float x, float y, int button) { return false; }

	@Override
	public final void onDrag(float x, float y) {}

	@Override
	public final void onRelease(float x, float y, int button) {}
}
