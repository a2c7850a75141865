/*
 * On each render, reads the send's current level and shows it as fixed-point dB text on the
 * wrapped knob. It also moves the knob to that level's fraction of the range from minDb to maxDb.
 */
package blob.slider.view;

import blob.format.SerialHelper;
import blob.render2.BatchRenderer;
import blob.send.ChannelSend;
import blob.screen.ActivityNavigator;
import blob.tabs.DelegatingWidget;

public final class LevelLabelUpdater extends DelegatingWidget<KnobWidget> {

	public final int minDb;
	public final int rangeDb;

	public int lastLevel = Integer.MIN_VALUE;

	public ChannelSend source;


	public LevelLabelUpdater(ActivityNavigator navigator, final KnobWidget widget2, int maxDb) {
		super(navigator, widget2);

		// With maxDb 10 the range is 30. A level of -5 then gives (−5+20)/30 = 0.5.
		final int min = minDb = -20;
		rangeDb = maxDb - min;
	}

	@Override public final void render(BatchRenderer batch, float refTime) {
		final ChannelSend automation = this.source;

		if (automation != null) {
			final float level = automation.getLevel();
			final int value = (int) level;

			// Compares the truncated whole-dB value, so changes within the same integer skip the
			// update. The initial MIN_VALUE makes the first render always update.
			if (value != lastLevel) {
				final float fract = SerialHelper.clamp01((level - minDb) / rangeDb);

				final String string = SerialHelper.formatFixed(level, 1, true).concat(" dB");
				delegate.valueLabel.setText(string);
				delegate.applyDisplay(fract);

				lastLevel = (int) level;
			}
		}

		super.render(batch, refTime);
	}
}
