/*
 * Draws one bar per spectrum point of an RtaView, in a single color read from the
 * feedback-indicator style rule. Each bar's height scales with the peak detector's hold count for
 * that point. The widget takes no input and does no layout.
 */
package blob.rta3;

import blob.geom.Vec2;
import blob.meter2.PeakDetector;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.f0.Dimens;
import blob.ui3.Widget;

public final class FeedbackIndicator extends Widget
{
	public final float indicatorColor;
	public final RtaView model;
	/**
	 * Must be set before render, which reads its hold counts and uses their length as the bar
	 * count.
	 */
	public PeakDetector spectrumData;
	
	
	public FeedbackIndicator(ActivityNavigator context, RtaView model)
	{
		super(context);
		this.model = model;
		indicatorColor =	Dimens.colorToFloat	(scratchVector.buffer.findRule("rta fbk-indicator")
										.block.getColor("color")
												);
	}
	
	
	@Override
	public final void updateLayout() {}
	
	@Override
	public final void getRoot() {}
	
	@Override
	public final void render(BatchRenderer renderer, float alpha)
	{
		int count = spectrumData.holdCounts.length;
		float x1, y1, h1;
		// A hold count of 75 gives p 0.5, a bar of half the view height drawn with negative height
		// from the point; counts of 150 or more fill the full height.
		final float rtaRange=150;
		renderer.batch.colorBits = indicatorColor;
		for(int i=0; i<count; i++)
		{
			Vec2 freq = model.painter.getPoint(i);
			float level = spectrumData.holdCounts[i];
			// bar height follows the hold count, clamped to the 0..1 range
			float p = level / rtaRange;
			p = Math.min(1, p);
			p = Math.max(0, p);
			h1 = -model.boundsHeight * p;
			y1 = freq.y;
			x1 = freq.x;
			renderer.drawRegion(whiteRegion, x1, y1, Dimens.barWidth, h1);
		}
	}
	
	@Override
	public final boolean onPress(float x, float y, int pointer)
	{
		return false;
	}
	
	@Override
	public final void onDrag(float x, float y) {}
	
	@Override
	public final void onRelease(float x, float y, int pointer) {}
	
}
