/*
 * Relays scroll gestures to a VerticalScrollPane and passes gesture state on to child faders; as a
 * Widget it draws nothing and ignores direct presses. setActive blocks the pane and hands the flag
 * to each child, and released forwards the release, tells each child, then unblocks the pane.
 * ToggleFader wraps another widget and, while a gesture is pending, writes the last flag it
 * received into a Boolean slot when its focus changes.
 */
package blob.fader;

import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.scroll.ScrollListener;
import blob.scroll.ScrollPane;
import blob.scroll.VerticalScrollPane;
import blob.binding7.Slot;
import blob.util2.Supplier;
import blob.ui3.Widget;
import blob.tabs.DelegatingWidget;

import java.util.ArrayList;

/**
 * Forwards scroll gestures to the supplied controller and notifies the child faders.
 */
public final class FaderGroup extends Widget implements ScrollListener {

	/**
	 * Callback for faders that are notified about gestures of the group.
	 */
	public interface FaderListener {
		void setActive(boolean active);

		void onRelease();
	}

	/**
	 * Raw list; each element must implement FaderListener, since setActive and released cast it.
	 */
	public final ArrayList children;
	public final VerticalScrollPane controller;

	public FaderGroup(ActivityNavigator context, VerticalScrollPane controller) {
		super(context);
		children = new ArrayList();
		this.controller = controller;
		controller.listener = this;
	}

	@Override
	public final void render(BatchRenderer renderer, float delta) {

	}

	@Override
	public final void getRoot() {

	}

	@Override
	public final void updateLayout() {

	}

	@Override
	public final boolean onPress(float x, float y, int pointer) {
		return false;
	}

	@Override
	public final void onDrag(float x, float y) {

	}

	@Override
	public final void onRelease(float x, float y, int pointer) {

	}

	public final void setActive(boolean active) {

		// Both pane flags stay set until released clears them, which happens only after the
		// children have been told.
		controller.resumeBlocked = true;
		controller.blocked = true;
		final ArrayList n = children;
		for (Object e : n) {
			FaderListener a = (FaderListener) e;
			a.setActive(active);
		}
	}

	@Override
	public final void pressed(int x, int y, int button, int count) {
		controller.pressed(x, y, button, count);
	}

	@Override
	public final void released(int x, int y, int button, int count) {
		ScrollPane c = controller;
		c.released(x, y, button, count);
		final ArrayList n = children;
		for (Object e : n) {
			FaderListener g = (FaderListener) e;
			g.onRelease();
		}

		c.resumeBlocked = false;
		c.blocked = false;
	}

	@Override
	public final void dragged(int x, int y, int count) {
		controller.dragged(x, y, count);
	}

	public static final class ToggleFader<T extends Widget> extends DelegatingWidget<T> implements FaderListener {

		public final Supplier<Slot<Boolean>> stateSource;
		public boolean lastValue;
		public boolean pendingUpdate;

		public ToggleFader(ActivityNavigator ctx, T delegate, Supplier<Slot<Boolean>> stateSource) {
			super(ctx, delegate);
			this.stateSource = stateSource;
		}

		@Override
		public final void setActive(boolean active) {
			pendingUpdate = true;
			this.lastValue = active;
		}

		@Override
		public final void onFocusChanged(boolean focused) {
			super.onFocusChanged(focused);
			final Slot<Boolean> slot = stateSource.get();
			// Writes only between setActive and the next onRelease, and only when the supplier
			// yields a slot.
			if (!pendingUpdate || slot == null) {
				return;
			}
			final Boolean value = slot.get();
			// The slot value is unboxed for this comparison, so it must be non-null; an equal
			// value skips a redundant set.
			if (value == lastValue) {
				return;
			}
			slot.set(lastValue, this);
		}

		@Override
		public final void onRelease() {
			pendingUpdate = false;
		}

		@Override
		public final boolean isContainer() {
			return true;
		}
	}


}
