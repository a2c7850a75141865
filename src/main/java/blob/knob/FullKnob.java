/*
 * Full-size popup knob with the formatted value on the left and a TickSlider in the centre. Its
 * menu offers batch edit, text input, reset and a fine toggle. The fine flag is one static
 * ValueHolder shared by every FullKnob, and each instance listens to it through throttle from
 * construction until dispose. Unpinning replaces it with a CompactKnob that carries over enabled,
 * unit, binding and offset.
 */
package blob.knob;

import blob.binding.CommandCallback;
import blob.pref.ValueHolder;
import blob.layout4.BorderLayout;
import blob.layout4.PaddingLayout;
import blob.menu3.MenuEntry;
import blob.screen.ActivityNavigator;
import blob.slider.view.KnobWidget;
import blob.slider.view.TickSlider;
import blob.f0.Dimens;

import org.dranevik.mixingstation.core.settings.model.KnobSettings;

public class FullKnob extends KnobBase<KnobWidget> {
	
	/**
	 * Added to sharedFlag in the constructor; dispose must run to take it off again.
	 */
	public final CommandCallback throttle = new CommandCallback(8, this);
	/**
	 * Static and raw-typed; its value is cast to Boolean when a knob is built.
	 */
	public static final ValueHolder sharedFlag = new ValueHolder<Boolean>(Boolean.FALSE);

	public FullKnob(ActivityNavigator screen) {
		// Used when no KnobSettings are given.
		this(screen, new KnobSettings(0, 2, 0));
	}
	
	public FullKnob(ActivityNavigator screen, KnobSettings settings) {
		super(screen);
		final TickSlider r = createView();
		this.view = r;
		r.settings = settings;
		r.locked = true;
		r.drawRing = true;
		final ValueHolder flag = sharedFlag;
		// The assignment in the condition stores the flag in compact and picks the branch. In fine
		// mode drag sensitivity drops to 0.2; otherwise the view's own range is set again when it
		// has one.
		if (r.compact = (Boolean) flag.value) {
			r.dragHandler.sensitivity = 0.2F;
		} else {
			if (r.range != null) {
				r.setRange(r.range);
			}
		}
		addChild(view);
		flag.addListener(throttle);
	}	
	
	public TickSlider createView() {
		return new TickSlider(context);
	}

	@Override
	public void addItems(MenuEntry labelSource) {
		addPinOption(labelSource);
		// label is set by bind, so Batch appears only for a bound knob with a label.
		if (label != null) {
			// Ids 2, 1 and 0 are the cases KnobBase.onAction handles.
			labelSource.addItem("Batch", 2, 0, "layers");
		}
		labelSource.addItem("Input", 1, 0, "text_input");
		labelSource.addItem("Reset", 0, 0, "undo");
		// Id 3 has no case in onAction; this item works through its binding to sharedFlag instead.
		labelSource.addItem("Fine", 3, 0, null).binding = sharedFlag;
	}

	@Override
	public float computeHeight(float maxWidth, float maxHeight) {
		return Dimens.knobHeight * 2F;
	}

	@Override
	public float computeWidth(float maxWidth, float maxHeight) {
		return Dimens.knobWidth * 6F;
	}

	@Override
	public void layoutItems(float left, float top, float width, float height) {
		// The layout is rebuilt on every call: value text on the left, slider in the centre with
		// four padding units on each side.
		final BorderLayout container = new BorderLayout(0.0F);
		container.leftChild = display;
		final PaddingLayout r = new PaddingLayout(view);
		r.left2 = r.right = Dimens.padding * 4F;
		r.asLayout();
		container.centerChild = r;
		container.setBounds(left, top, width, height);
	}

	@Override
	public final void setPinned(boolean pin) {
		if (!pin) {
			// replace this knob by the compact knob
			CompactKnob k = new CompactKnob(context);
			k.enabled = enabled;
			k.unit = unit;
			k.bind(slot, formatter);
			k.offset.set(offset);
			k.show();
			dismiss();
		} else {
			super.setPinned(true);
		}
	}
	
	@Override
	public void dispose() {
		super.dispose();
		// Runs after super.dispose so this knob stops following the shared flag.
		sharedFlag.removeListener(throttle);
	}
}
