/*
 * Bar graph that shows its channel send's value divided by -100, so a send value of 50 displays as
 * -0.5.
 */
package blob.chart;

import blob.send.ChannelSend;
import blob.param.curve.CurveOptions;
import blob.meter4.BarGraph;
import blob.screen.ActivityNavigator;

/**
 * Scaled value
 *
 */
public final class ScaledAxis extends BarGraph {

	public ScaledAxis(final ActivityNavigator navigator, final CurveOptions obj, final boolean bipolar) {
		super(navigator, obj, bipolar);
	}

	@Override
	public final void updateValue() {
		ChannelSend obj = source;
		// Without a source, the previous value is kept.
		if (obj == null) {
			return;
		}
		value = obj.getValue() / -100.0f;
	}

}
