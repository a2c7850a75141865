/*
 * Points the label, source-label and mode bindings of a module's EqParams at a linked source, or
 * clears them. A listener on the linkCustToSrc flag is installed only if the settings hold that
 * key. Its changes come back through onValueChanged, which passes its first argument to
 * applyRouteInfo as the match to use.
 */
package blob.eq3;

import blob.rack2.ControlListener;
import blob.module.ProcessorModule;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.pref.ValueHolder;
import blob.session12.ChannelLinkSession;
import blob.routing13.RouteSelector;
import blob.routing13.SignalSource;
import blob.routing13.Match;
import blob.wing.ForwardingSource;
import blob.wing.WingChannel;
import blob.derived.SwitchedBinding;

public final class LinkSrcBinder implements Callback {
	public RouteSelector routeSource;
	public final EqParams params;

	public LinkSrcBinder(final ProcessorModule module, final ChannelLinkSession routingGraph) {
		// The module's settings must be an EqParams, or this cast throws ClassCastException.
		this.params = (EqParams) module.settings;
		final Slot<Boolean> linkCondition = this.params.getTyped(EqParams.linkCustToSrcParam);
		if (linkCondition != null) {
			linkCondition.addListener(new ControlListener(this, routingGraph, module, 1));
		}
	}

	@Override
	public final void onValueChanged(final Object oldValue, final Object newValue) {
		this.applyRouteInfo((Match<SignalSource>) oldValue);
	}

	/**
	 * All three bindings share one active holder set to true, so they switch on together. If the
	 * match is null or its source has no name, all three bindings get null sources instead.
	 */
	public final void applyRouteInfo(final Match<SignalSource> linkedSource) {
		ValueHolder<Boolean> activityEnabled = null;
		final EqParams d = this.params;
		if (linkedSource != null) {
			final SignalSource curState = linkedSource.item;
			if (curState.resolveName() != null) {
				activityEnabled = new ValueHolder<Boolean>(true);
				d.labelParam.setSources(activityEnabled, curState.resolveName());
				final SwitchedBinding<String> sourceLabelParam = d.sourceLabelParam;
				final WingChannel sourceValue = curState.sourceType;
				ForwardingSource forwardingSource;
				// Source-label candidates are tried in order: the source's own channel, then the
				// settings source of its module, then null.
				if (sourceValue != null) {
					forwardingSource = sourceValue;
				} else {
					final ProcessorModule sourceRef = curState.sourceRef;
					if (sourceRef != null) {
						forwardingSource = sourceRef.settings.source;
					} else {
						forwardingSource = null;
					}
				}
				sourceLabelParam.setSources(activityEnabled, forwardingSource);
				d.modeParam.setSources(activityEnabled, curState.resolveColor());
				// Returning here skips the clearing below, which runs only when there is no named
				// source.
				return;
			}
		}
		d.labelParam.setSources(null, null);
		d.sourceLabelParam.setSources(null, null);
		d.modeParam.setSources(null, null);
	}
}
