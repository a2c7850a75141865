/*
 * Float setting that, while its parameter's option bit 0 is set, treats each incoming value as a
 * tap and reports a blink state instead of its own value. bind hands one slot to both helpers: the
 * estimator turns taps into a delay, and the blinker pulses at that delay by calling back
 * setBlinking. refresh stops the blink thread and detaches it from the slot.
 */
package blob.blink;

import blob.channel.ChannelBase;
import blob.param4.Parameter2;
import blob.setting.FloatSetting;
import blob.binding7.Slot;

/**
 * Setting that tracks tap presses and blinks at the current delay time.
 */
public final class BlinkView extends FloatSetting implements BlinkListener {
	public final BlinkRateEstimator rateEstimator;
	public final TapDelayBlinker delayer;
	public boolean blinkOn;

	public BlinkView(ChannelBase owner) {
		super(owner);
		rateEstimator = new BlinkRateEstimator();
		delayer = new TapDelayBlinker();
		delayer.owner = this;
	}

	@Override
	public final void setObjectValue(Object value) {
		Parameter2 range = this.range;
		if (range == null)
			return;
		int flags = range.getOptionIndex();
		// Bit 0 of the option index selects tapping; with it clear, the value is ignored.
		boolean tappingMode = (flags & 0x01) != 0;
		if (tappingMode) {
			rateEstimator.sample();
		}
	}

	@Override
	public final boolean shouldOutput(Object value, boolean single) {
		setObjectValue(value);
		return false;
	}

	/**
	 * Releases view resources.
	 */
	@Override
	public final void refresh() {
		TapDelayBlinker delayer = this.delayer;
		delayer.stop();
		Slot<Float> source = delayer.source;
		if (source != null) {
			source.removeListener(delayer);
		}
		super.refresh();
	}

	/**
	 * Sets the value source.
	 *
	 * @param source the value source
	 */
	@Override
	public final void bind(Slot<Float> source) {
		super.bind(source);
		rateEstimator.source = source;
		rateEstimator.curve = source.getParameter();
		delayer.attach(source);
	}

	// BlinkListener iface
	@Override
	public final void setBlinking(boolean on) {
		blinkOn = on;
		model.dispatch(true, false, false, this, 1);
	}

	@Override
	public final boolean hasValue() {
		// Example: with tapping on, blinkOn true and invertOutput true give false.
		return delayer.source == null || (delayer.node.getOptionIndex() & 0x01) == 0 ?
				super.hasValue() : model.invertOutput ^ blinkOn;
	}
}
