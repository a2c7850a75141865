/*
 * Actor group that, once a LayoutBox is attached, gives it its bounds on layout and takes its
 * metrics from it after calling asLayout.
 */
package blob.view4;

import blob.geom.Vec2;
import blob.gesture.SimpleActorGroup;
import blob.layout4.LayoutBox;
import blob.layout4.LayoutProvider;
import blob.screen.ActivityNavigator;

public final class ViewBinding extends SimpleActorGroup {
	public LayoutBox binding;
	public ViewBinding(ActivityNavigator host) {
		super(host);
	}
	@Override
	public final void updateLayout() {
		// There is no null check here, so a box must be attached before layout runs.
		binding.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
	}
	@Override
	public final Vec2 getMetrics() {
		LayoutProvider provider = binding;
		if(provider != null) {
			provider.asLayout();
			return this.binding.getMetrics();
		}
		return super.getMetrics();
	}
}
