/*
 * Shows an image whose path follows a string slot. bind registers the label as a listener and
 * applies the slot's current value, onValueChanged applies each later value, and getRoot
 * unregisters it. A non-empty value sets the image and shows the actor, while a null or empty
 * value hides it.
 */
package blob.layout;

import blob.yx.ImageActor;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.screen.ActivityNavigator;

public final class BoundTextLabel extends ImageActor implements Callback {
	
	public Slot<String> binding;
	public boolean bound;
	
	public BoundTextLabel(ActivityNavigator navigator, String text) {
		super(navigator, text);
	}

	
	/**
	 * bound is set before the null check, so even a null slot enables setAlpha2. A null slot only
	 * hides the label and registers nothing.
	 */
	public final void bind(Slot<String> title, boolean isStatic) {
		bound = true;
		binding = title;
		if(title == null) {
			this.setVisible(false);
			return;
		}
		binding.addListener(this);
		
		String value = binding.get();
		if(value != null && !value.isEmpty()) {
			this.setImagePath(value);
			this.setVisible(true);
		} else {
			this.setVisible(false);
		}
	}
	
	@Override
	public final void getRoot() {
		// The guard lets a repeated call, or a call before bind, return without touching a slot.
		if(binding == null) return; 
		binding.removeListener(this);
		binding = null;
	}
	
	@Override
	public final void onValueChanged(Object old, Object source) {
		// The first parameter carries the value applied here, with the same show or hide rule as
		// bind.
		String value = (String) old;
		if(value != null && !value.isEmpty()) {
			this.setImagePath(value);
			this.setVisible(true);
		} else {
			this.setVisible(false);
		}
	}
	
	@Override
	public final void setAlpha2(float a) {
		// Alpha changes are ignored until bind has run at least once.
		if(!bound) return;
		this.alpha = a;
	}
	
}
