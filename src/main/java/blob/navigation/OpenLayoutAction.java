/*
 * Opens a stored custom layout on the screen with component id 30, and returns from it. activate
 * runs only when a layout id was loaded. It creates a ConditionBinding for screen 30 and listens
 * to it. That binding's Boolean then drives hasValue and the on/off text, and each change
 * re-dispatches through onValueChanged. On a true state, computeOutput gives the layout id to
 * screen 30 and navigates there. On a false state it reloads the current screen if that screen is
 * 30. deactivate stops listening and clears the active flag.
 */
package blob.navigation;

import blob.netheader.NetHeaderBase;
import blob.screen.ActivityNavigator;
import blob.yy.ConditionBinding;
import blob.yy.ObservableBinding;
import blob.binding7.Callback;
import blob.devson.DevsonObject;
import blob.events.Tagged;
import blob.notify.AppComponents;
import blob.settings7.NamedList;
import blob.channeltree.ChannelNode;
import blob.notify.MixService;
import blob.host.LauncherDelegate;
import blob.layouts.CustomLayoutScreen;
import blob.orientation.AbstractScreen;
import org.dranevik.mixingstation.gdx.app.customization.layout.CustomLayout;

import java.util.ArrayList;

public final class OpenLayoutAction extends NavAction implements Callback, ConditionBinding.Owner {

	/**
	 * Layout id, stored under "id". While it is null, activate leaves the action inactive.
	 */
	public String layoutId;

	/**
	 * Stored under "windowId" and defaults to 0 on load.
	 */
	public int windowId;

	/**
	 * Created by activate. It stays null until then, so hasValue stays false.
	 */
	public ConditionBinding request;

	@Override
	public final NamedList<ChannelNode> getLabelSource() {
		NamedList<ChannelNode> super2 = super.getLabelSource();
		ChannelNode node = ChannelNode.createWithName("Layout");
		node.path = "id";
		MixService model = (MixService) host.getModel();
		ArrayList arrayList = model.customLayouts.layouts;
		int size = arrayList.size();
		int index = 0;

		// Builds a "Layout" node bound to the "id" path. It has one child per custom layout,
		// skipping the layout whose id is "mixer", and each child is keyed by the layout's id.
		while (true) {
			if (index >= size) {
				super2.add(node);
				LauncherDelegate delegate = model.delegate;
				if (delegate != null) {
					delegate.serviceHost.getClass();
				}

				return super2;
			}

			Object item = arrayList.get(index);
			++index;
			CustomLayout layout = (CustomLayout) item;
			if (!"mixer".equals(layout.id)) {
				ChannelNode child = ChannelNode.createWithName(layout.getName());
				child.key3 = layout.id;
				node.addChild(child);
			}
		}
	}

	@Override
	public final void onValueChanged(Object value, Object source) {
		Boolean state = (Boolean) value;
		dispatch(true, true, false, source, 0);
	}

	@Override
	public final String getValueText() {
		return NetHeaderBase.onOff(hasValue());
	}

	@Override
	public final void loadSettings(DevsonObject devsonObject, boolean readSubset) {
		layoutId = devsonObject.getString("id", null);
		windowId = devsonObject.getInt(0, "windowId");
	}

	@Override
	public final void setObjectValue(Object o) {
		shouldOutput(this, !hasValue());
	}

	@Override
	public final void saveSettings(DevsonObject devsonObject) {
		devsonObject.putString("id", layoutId);
		devsonObject.putInt(windowId, "windowId");
	}

	@Override
	public final boolean computeOutput(Object o, boolean state) {
		ActivityNavigator navigator = target;
		if (navigator != null) {
			Tagged tagged = navigator.context.getHost();
			ActivityNavigator current = target;

			// A false state does not navigate anywhere. It only reloads the current screen when
			// that screen is the layout screen (id 30), then dispatches and reports true.
			if (!state) {
				tagged.getClass();
				AbstractScreen screen = current.currentActivity;
				if (screen != null) {
					if (screen.screenId == 30) {
						current.reload();
					}
				}

				dispatch(true, false, false, o, 0);
				return true;
			}

			// Component 30 is cast to CustomLayoutScreen. layoutId must be set before navigate so
			// the screen knows which layout to show.
			CustomLayoutScreen layoutScreen = (CustomLayoutScreen) current.app.getComponent(30);
			if (layoutScreen != null) {
				layoutScreen.layoutId = layoutId;
				tagged.getClass();
				target.navigate(layoutScreen);
				return true;
			}
		}

		return false;
	}

	@Override
	public final void deactivate() {
		ObservableBinding binding = request;
		if (binding != null) {
			binding.removeListener(this);
		}

		setActive(false);
	}

	@Override
	public final void activate() {
		if (layoutId == null) {
			;
		} else {
			super.activate();
			ConditionBinding binding = new ConditionBinding(target.app.serviceHost, 30, this, null);
			request = binding;
			binding.pending = true;
			request.addListener(this);
			setActive(true);
		}
	}

	@Override
	public final String getName2() {
		return "Open layout";
	}

	@Override
	public final boolean hasValue() {
		ConditionBinding binding = request;
		return binding != null && binding.get();
	}

	@Override
	public final void notifyValue(float f, Object source) {
	}

	public OpenLayoutAction(String string, AppComponents components) {
		super(string, components);
	}
}
