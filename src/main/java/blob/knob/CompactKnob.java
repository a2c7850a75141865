/*
 * Small unpinned popup knob that draws its value as a BarKnob and writes no value text. Pinning
 * swaps it for a FullKnob that carries over enabled, unit, binding and offset, then dismisses this
 * popup. Unpinning just forwards to the base class.
 */
package blob.knob;

import blob.dial.BarKnob;
import blob.menu3.MenuEntry;
import blob.screen.ActivityNavigator;
import blob.f0.Dimens;

public final class CompactKnob extends KnobBase<BarKnob> {

	public CompactKnob(ActivityNavigator screen) {
		super(screen);
		// The inherited text display is hidden because onValueChanged here never fills it.
		display.visible = false;
		final BarKnob r = new BarKnob(screen);
		addChild(this.view = r);
		super.setPinned(false);
	}

	@Override
	public final void onValueChanged(Float v, Object src) {
		// the compact knob shows no value text
	}
	
	@Override
	public final void addItems(MenuEntry labelSource) {
		addPinOption(labelSource);
	}

	@Override
	public final float computeHeight(float maxWidth, float maxHeight) {
		// Size is fixed at 1.3 bar heights by 1.4 bar widths, whatever space is offered.
		return Dimens.barHeight * 1.3F;
	}

	@Override
	public final float computeWidth(float maxWidth, float maxHeight) {
		return Dimens.barWidth * 1.4F;
	}

	@Override
	public final void layoutItems(float left, float top, float width, float height) {
		view.setBounds(left, top, width, height);
	}

	@Override
	public final void setPinned(boolean b) {
		if (b) {
			// replace this knob by the full-size knob
			FullKnob k = new FullKnob(context);
			// enabled also decides whether the full knob's view is centered.
			k.enabled = enabled;
			k.view.setCentered(enabled);
			k.unit = unit;
			// bind makes the new knob the slot's listener; offset is copied before show.
			k.bind(slot, formatter);
			k.offset.set(offset);
			k.show();
			dismiss();
		} else {
			super.setPinned(false);
		}
	}	
}
