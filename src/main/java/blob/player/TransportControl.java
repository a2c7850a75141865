/*
 * A toggle bound to one ButtonState slot: the slot's state sets the toggle's active look, icon and
 * visibility, and a toggle change writes back to the slot. setModel swaps the slot and keeps one
 * listener attached at a time. Visibility changes are passed to the owning ChannelStrip so it can
 * relayout.
 */
package blob.player;

import blob.f0.Dimens;
import blob.listeners.IntListener;
import blob.yx.ImageActor;
import blob.screen.ActivityNavigator;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.toggle.ThemedToggle;
import blob.transport2.ButtonState;

public final class TransportControl extends ThemedToggle {
	public Slot<ButtonState> model;
	public ChannelStrip owner;
	public final StateObserver listener = new StateObserver();

	public TransportControl (ActivityNavigator host) {
		super(host, (String) null, "");
		textLabel.visible = false;
		position.x = Dimens.buttonWidth * 0.7f;
		position.y = Dimens.buttonHeight * 0.7f;
	}

	@Override
	public final void onIntChanged (int button) {
		Slot<ButtonState> model = this.model;
		if (model != null) {
			model.set(null, this);
		}
		IntListener clickListener = this.inputListener;
		if (clickListener != null) {
			clickListener.onIntChanged(highlighted ? 1 : 0);
		}
	}

	public final void setModel (Slot<ButtonState> model) {
		// The old slot loses the listener first so it no longer drives this button; a null model
		// hides the button and attaches nothing.
		Slot<ButtonState> previous = this.model;
		if (previous != null) {
			previous.removeListener(listener);
		}
		this.model = model;
		if (model == null) {
			setVisible(false);
			return;
		}
		final StateObserver listener = this.listener;
		model.addListener(listener);
		// The current state is applied at once instead of waiting for the slot's next change.
		listener.applyState(model.get());
	}

	@Override
	public final void getRoot () {
		Slot<ButtonState> model = this.model;
		if (model != null) {
			model.removeListener(listener);
		}
		super.getRoot();
	}

	@Override
	public final void setVisible (boolean visible) {
		this.visible = visible;
		ChannelStrip host = this.owner;
		if (host != null) {
			host.onStateChanged(visible);
		}
	}

	public final class StateObserver implements Callback {

		@Override
		public final void onValueChanged (Object target, Object arg) {
			applyState((ButtonState) target);
		}

		public final void applyState (ButtonState state) {
			TransportControl host = TransportControl.this;
			ImageActor img = host.slider;
			if (state == null) {
				return;
			}
			host.applyState(state.active);
			int icon = state.icon;
			// Icon 0 hides the image; 1 to 8 each pick an image name, and any other value falls
			// through to the play image.
			switch (icon) {
			case 0:
				img.setVisible(false);
				break;
			default:
				String resource;
				switch (icon) {
				case 1:
				default:
					resource = "play";
					break;
				case 2:
					resource = "play_pause";
					break;
				case 3:
					resource = "stop";
					break;
				case 4:
					resource = "rec";
					break;
				case 5:
					resource = "ffw";
					break;
				case 6:
					resource = "rew";
					break;
				case 7:
					resource = "next_track";
					break;
				case 8:
					resource = "prev_track";
					break;
				}
				img.setImagePath(resource);
				img.setVisible(true);
			}
			host.setVisible(state.visible);
		}
	}
}
