/*
 * Keeps the first tap-option label of each send on a main bus in step with the selected routing
 * option, relabelling it "Tap: <value>" and notifying that send. It subscribes and applies the
 * current value in its constructor, passing itself as the sender.
 */
package blob.eq3;

import blob.bindings3.IndexedChoice;
import blob.track2.MainBusNode;
import blob.binding7.Callback;
import blob.d5.Holder;
import blob.d5.Option;
import blob.mixer15.SendTrack;

public final class TapLabelUpdater implements Callback<Integer> {
	public final IndexedChoice routeParam;
	public final MainBusNode busSection;

	public TapLabelUpdater(final IndexedChoice routingParams, final MainBusNode _busSection) {
		this.routeParam = routingParams;
		this.busSection = _busSection;
		routingParams.addListener(this);
		this.onValueChanged(routingParams.get(), this);
	}

	@Override
	public final void onValueChanged(final Integer newValue, final Object sender) {
		// Looks up the option at the selected index; its value is cast to String when the label is
		// built, so a non-String value throws ClassCastException.
		final Holder prefLabel = this.routeParam.getParameter().getOptionAt(newValue);
		for (SendTrack track : this.busSection.sends) {
			final Option[] tapOptions = track.tap.getParameter().getOptions();
			// A send whose first tap option already has the selected option's value is skipped,
			// with no relabel and no notification.
			if (tapOptions[0].getValue().equals(prefLabel.getValue())) {
				continue;
			}
			tapOptions[0].value = "Tap: " + (String) prefLabel.getValue();
			track.tap.notifyChanged(sender);
		}
	}
}
