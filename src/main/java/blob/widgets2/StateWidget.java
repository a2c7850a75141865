/*
 * An element that shows a PeakMeter inside a StateView. StateViewBase runs syncState on every
 * value change and records whether the delegate ended up visible. isVisibleNow passes the base
 * check, and then, when a parameter is bound, also needs a non-null payload and that recorded
 * visibility. StateView feeds the meter from a ChannelSend payload and hides the meter for any
 * other payload, null included.
 */
package blob.widgets2;

import blob.f0.Dimens;
import blob.screen.ActivityNavigator;
import blob.geom.Vec2;
import blob.meter4.PeakMeter;
import blob.send.ChannelSend;
import blob.ui3.Widget;
import blob.queue.Deferred;
import blob.action.ActionCallback;
import blob.param3.AbstractParameter;
import blob.mixer9.Element;
import blob.mixer9.PanelControl;
import blob.form.FormGroup;
import blob.form.FormGroupList;
import blob.e4.ObservingInfo;
import blob.labels2.ItemLabels;

public final class StateWidget extends Element {
	public static final class StateView extends StateViewBase<PeakMeter> {
		public StateView(ActivityNavigator navigator, Element element, PeakMeter widget) {
			super(navigator, element, widget);
		}

		@Override
		public final void syncState() {
			Object payload = this.parameter.getPayload();
			boolean isChannelSend = payload instanceof ChannelSend;
			Widget widget = this.delegate;
			if (isChannelSend) {
				((PeakMeter) widget).setSource((ChannelSend) payload);
				return;
			}
			((PeakMeter) widget).visible = false;
		}
	}

	public static abstract class StateViewBase<T extends Widget> extends PanelControl<T, Element> {
		/**
		 * Starts false, so a view with a bound parameter reports itself as not visible until its
		 * first value change.
		 */
		public boolean wasVisible;

		public StateViewBase(ActivityNavigator navigator, Element element, T widget) {
			super(navigator, element, widget);
		}

		@Override
		public final void onValueChanged(Object value, int index, boolean flag) {
			syncState();
			// Taken after syncState, so it reflects whatever the subclass just decided.
			this.wasVisible = this.delegate.isVisible();
		}

		@Override
		public final Deferred<Void> startLoad() {
			Deferred<Void> deferred = super.startLoad();
			// Attaches a callback to the base load result and returns that same deferred.
			deferred.addListener(new ActionCallback(2, this));
			return deferred;
		}

		@Override
		public final boolean isVisibleNow() {
			if (!(super.isVisibleNow())) {
				return false;
			}
			AbstractParameter parameter = this.parameter;
			// With no bound parameter, only the base visibility check applies.
			if (parameter == null) {
				return true;
			}
			return parameter.getPayload() != null && this.wasVisible;
		}

		public abstract void syncState();
	}

	@Override
	public final PanelControl<?, ?> createWidget(ActivityNavigator navigator, boolean flag, Object data) {
		PeakMeter meter = new PeakMeter(this.host.getMixer(), navigator);
		return new StateView(navigator, this, meter);
	}

	@Override
	public final Vec2[] getHandlePositions() {
		float size;
		// Both handles are sideSize wide and eight times sideSize tall.
		return new Vec2[]{new Vec2(size = Dimens.sideSize, size * 8.0f), new Vec2(size, 8.0f * size)};
	}

	@Override
	public final FormGroupList createSettingsPanel(ObservingInfo info) {
		FormGroupList groups = new FormGroupList();
		FormGroup layout = new FormGroup("Layout");
		addEditorFields(layout, info, false);
		groups.add(layout);
		return groups;
	}

	public StateWidget(ItemLabels labels) {
		super(labels);
	}
}
