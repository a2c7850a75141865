/*
 * Provides a layout element whose control is a list view of the bound parameter's assignment
 * bands, or a single "Unassigned" band when no parameter is bound. createWidget wraps a new
 * BaseListView in an AssignmentHolder. The holder refreshes the list when a value change is
 * flagged or when it becomes active. It hides itself while a bound parameter is inactive or has no
 * editor options. startLoad hangs a callback on the base class's loader and returns that same
 * loader.
 */
package blob.widgets2;

import blob.queue.Deferred;
import blob.digico.ActionCallback;
import blob.param4.Parameter2;
import blob.mixer9.Element;
import blob.mixer9.PanelControl;
import blob.form.FormGroup;
import blob.form.FormGroupList;
import blob.geom.Vec2;
import blob.pref.ValueHolder;
import blob.labels2.ItemLabels;
import blob.controls5.BaseListView;
import blob.screen.ActivityNavigator;
import blob.e4.ObservingInfo;
import blob.param3.AbstractParameter;
import blob.f0.Dimens;
import blob.ui3.Widget;

public final class AssignmentWidget extends Element {
	@SuppressWarnings("unchecked")
	@Override
	public final PanelControl<?, ?> createWidget(ActivityNavigator navigator, boolean createSettings, Object context) {
		BaseListView widget = new BaseListView(navigator);
		return new AssignmentHolder(navigator, this, widget);
	}

	public AssignmentWidget(ItemLabels labels) {
		super(labels);
	}

	public static final class AssignmentHolder extends PanelControl<BaseListView, Element> {
		public AssignmentHolder(ActivityNavigator navigator, Element element, BaseListView widget) {
			super(navigator, element, widget);
		}

		@Override
		public final void onValueChanged(Object value, int key, boolean change) {
			if (change) {
				refreshAssignment();
			}
		}

		@Override
		public final Deferred<Void> startLoad() {
			Deferred<Void> loader = super.startLoad();
			// The callback is added to the deferred from the base class, and that same deferred is
			// returned so callers still wait on the base load.
			loader.addListener(new ActionCallback(6, this));
			return loader;
		}

		@Override
		public final boolean isVisibleNow() {
			// With no parameter bound the control stays visible so the Unassigned placeholder can
			// show. A bound parameter must be active and expose an editor whose options are
			// non-null.
			if (super.isVisibleNow()) {
				final AbstractParameter surface = this.parameter;
				if (surface != null) {
					if (!surface.active) {
						return false;
					}
					Parameter2 state = surface.getEditor();
					if (state == null || state.getOptions() == null) {
						return false;
					}
				}
				return true;
			}
			return false;
		}

		public final void refreshAssignment() {
			AbstractParameter surface = this.parameter;
			Widget widget = this.delegate;

			// The placeholder binds a one-entry band list, "Unassigned", with the selection holder
			// set to index 0.
			if (surface == null) {
				this.delegate.getRoot();
				this.delegate.bindBands(new ValueHolder<Integer>(Integer.valueOf(0)), new String[] { "Unassigned" });
				return;
			}

			final BaseListView view = (BaseListView) widget;
			view.refreshBands();
		}

		@Override
		public final void onActiveChanged(boolean active) {
			// Refreshing happens only on activation, but visibility is recomputed both ways
			// because isVisibleNow reads the parameter's active flag.
			if (active) {
				refreshAssignment();
			}
			updateVisibility();
		}
	}

	@Override
	public final FormGroupList createSettingsPanel(ObservingInfo observer) {
		FormGroupList list = new FormGroupList();
		FormGroup layoutGroup = new FormGroup("Layout");

		addEditorFields(layoutGroup, observer, false);

		list.add(layoutGroup);
		return list;
	}

	@Override
	public final Vec2[] getHandlePositions() {
		return new Vec2[] { new Vec2(Dimens.width, Dimens.height) };
	}
}
