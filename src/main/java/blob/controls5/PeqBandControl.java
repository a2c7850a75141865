package blob.controls5;

import blob.callback.StringCallback;
import blob.param4.Parameter2;
import blob.d5.Holder;
import blob.d5.Option;
import blob.stroke.LineStroke;
import blob.licensing.ActivationResult;
import blob.strip5.SoloButton;
import blob.geom.FloatBounds;
import blob.geom.Rect2;
import blob.mixer28.AbstractMixerScreen;
import blob.layer.Mesh;
import blob.mixsession.MixerBase;
import blob.model.Node2;
import blob.tabs.DelegatingWidget;
import blob.ui3.Widget;
import blob.listeners.IntListener;
import blob.listeners.IntValueListener;
import blob.yx.ImageActor;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.channel.ParamFactory;
import blob.host.LauncherDelegate;
import blob.batchedit.BatchEditWindow;
import blob.remote2.RequestCallbacks;
import blob.popup.ChoicePopup;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.f0.Dimens;
import blob.module.LabelSource.WrappedSource;

/**
 * Band selector over a button: shows the selected band's text, opens a choice popup on click and
 * the batch editor on long click.
 */
public class PeqBandControl<T extends SoloButton> extends DelegatingWidget<T> implements Callback<Integer>,
		IntListener, IntValueListener, StringCallback {
	/** Receives clicks in place of the default band editor when set. */
	public IntListener clickListener;

	/** The wrapped widget (the delegate), under the name the subclasses read it by. */
	public final T content;

	/**
	 * The list of band labels.
	 */
	public Holder<String>[] bands;

	/** Local reference to the current 'get' source. */
	public Slot<Integer> valueSource;

	/** Index of the currently selected option in {@code #bands}. */
	public int selectedBand;

	/**
	 *  Label shown in the selection screen header.
	 */
	public String label = "";

	/** Source of the name used to open the batch editor on long click. */
	public WrappedSource labelSource;

	/**
	 * Maps option ids to indices in bands, so it must be given the same list each time bands
	 * changes.
	 */
	public final ActivationResult indexMapper = new ActivationResult();

	public PeqBandControl(ActivityNavigator navigator, String label, final T widget) {
		super(navigator, widget);
		this.content = widget;

		// the listener is created but never registered
		new BandsListener();

		widget.textLabel.alignMode = 3;
		this.label = label;

		// Input on the wrapped widget is routed to this control.
		widget.inputListener = this;
	}

	public static Holder<String>[] toBandArray(String[] array) {
		final Holder<String>[] bands = new Holder[array.length];

		for (int i = 0; i < array.length; i++) {
			final Holder<String> holder = Holder.of(array[i]);
			bands[i] = holder;
		}

		return bands;
	}

	/**
	 * Binds the value of the child node at the given path.
	 */
	public final void bindPreset(final Node2 p, final String path) {
		// A missing child hides the control. A found child supplies the label and label source
		// before binding.
		final Node2 r = p.getChild(path);

		if (r == null) {
			bindValueSource(null);
		} else {
			label = r.getModel().getDisplayName();
			labelSource = new WrappedSource(r);

			final Slot bind = r.getValueBinding();
			bindValueSource(bind);
		}
	}

	/**
	 * Binds the specified setter. The label source and bands can be obtained from the provided binding info.
	 */
	public void bindValueSource(final Slot<Integer> source) {
		if (valueSource != null) {
			valueSource.removeListener(this);
		}
		valueSource = source;

		if (source == null) {
			setVisible(false);
			return;
		}

		// A label source is derived from the slot only when none is set, so one set by bindPreset
		// wins.
		if (labelSource == null) {
			labelSource = ParamFactory.wrapRootKey(source);
		}

		source.addListener(this);

		refreshBands();
		setVisible(true);
	}

	public final void bindSourceWithBands(final Slot<Integer> source, Holder<String>[] bands) {
		if (valueSource != null) {
			valueSource.removeListener(this);
		}
		this.valueSource = source;

		if (source == null) {
			setVisible(false);
		} else {
			setVisible(true);

			setBands(bands);
			source.addListener(this);
		}
	}

	public Mesh curve;
	public float peakLevel;

	@Override public void setBounds(float x, float y, float width, float height) {
		clearPadding();

		super.setBounds(x, y, width, height);

		// update mesh
		final LineStroke stroke = new LineStroke(Dimens.unit, 2);

		final SoloButton btn = delegate;
		final ImageActor indicator = btn.menuIndicator;

		// The indicator's alpha becomes the color used to draw the marker in render.
		peakLevel = indicator.alpha;

		final Rect2 ref = btn.computeButtonBounds();

		// Capped at 20 units or a quarter of the width; a width of 40 units gives size 10 units
		// and amount 3.5 units.
		final float size = Math.min(Dimens.unit * 20, width * 0.25F);
		final float amount = size * 0.35F;

		final float x2 = ref.x;
		final float bottom2 = ref.y + Dimens.unit * 2;

		float sx = x2;
		float sy = bottom2;

		// With the indicator visible, the marker starts a button height further along y.
		if (indicator.visible) {
			sy += ref.height;
		}

		// two-segment marker starting at the button's left edge
		stroke.lastX = sx;
		stroke.lastY = sy;

		// The middle point sits at half the size, offset by amount; the end returns to the start's
		// y.
		stroke.appendLine(sx + size * 0.5F, sy + amount);

		stroke.appendLine(sx + size, sy);

		curve = stroke.toMesh(Widget.renderer);
	}

	/**
	 * Binds the given source with a fixed list of band labels.
	 */
	public void bindBands(final Slot<Integer> source, final String[] bands) {
		bindSourceWithBands(source, toBandArray(bands));
	}

	@Override public void onString(String string) {
		delegate.onString(string);
	}

	@Override public void onValueChanged(Integer integer, Object o) {
		final Parameter2 bandInfo = this.bandInfo;
		// With a parameter, the raw value goes through toLinear then denormalize and is rounded to
		// an option id. Without one, the raw value is used as the id.
		int value = bandInfo != null ? Math.round(bandInfo.denormalize(bandInfo.toLinear(integer))) : integer;

		selectBand(value);
	}

	public void openEditor(int localValue) {
		String message = label;

		// An empty label falls back to the parameter's unit.
		if (message.isEmpty()) {
			if (bandInfo != null) {
				message = bandInfo.getUnit();
			}
		}

		final Holder<String>[] bands = this.bands;
		final RequestCallbacks cb = new RequestCallbacks(18, this);

		ChoicePopup popup = new ChoicePopup(context, message, bands, cb);
		popup.content4.setSelectedIndex(localValue, true);

		popup.removeFromParent();
	}

	/**
	 * Loads the band options from the bound parameter and refreshes the selection.
	 */
	public void refreshBands() {
		final Slot<Integer> source = this.valueSource;

		if (source != null) {
			// Without a parameter or options, bands and bandInfo keep their earlier values. Null
			// options return before the selection is refreshed.
			final Parameter2 bandInfo = source.getParameter();
			if (bandInfo != null) {
				Option[] bands = bandInfo.getOptions();
				if (bands == null) {
					return;
				}

				indexMapper.setRecords(bands);
				this.bands = bands;
				this.bandInfo = bandInfo;
				setVisible(true);
			}

			// This checks the field, so the selection refreshes whenever any band list is set,
			// including an earlier one.
			if (bands != null) {
				onValueChanged(source.get(), null);
			}
		}
	}

	public Holder<String> selectBand(int id) {
		final int index = indexMapper.indexOfId(id);
		Holder<String>[] bands = this.bands;

		// Unknown ids or out-of-range indices return null and leave the selection and text
		// unchanged.
		if (bands != null && index >= 0 && index < bands.length) {
			this.selectedBand = index;
			final Holder<String> value = bands[index];
			// A band with a null value shows the literal text "null".
			if (value.getValue() == null) {
				delegate.setText("null");
			} else {
				delegate.setText(value.getValue());
			}
			return value;
		}
		return null;
	}

	public Parameter2 bandInfo;

	/**
	 * Populates #bands and refreshes the selection.
	 */
	public final void setBands(Holder<String>[] list) {
		this.bands = list;
		indexMapper.setRecords(list);

		final Slot<Integer> getter = this.valueSource;

		if (getter != null) {
			onValueChanged(getter.get(), null);
		}
	}

	public final class BandsListener implements Callback<Holder[]> {
		@Override public final void onValueChanged(Holder[] holders, Object o) {
			setBands(holders);
		}
	}

	/**
	 * Sets the bound value from the given option index.
	 */
	public void pushValue(int enumIndex) {
		// Focus is cleared before the value is written.
		onFocusChanged(false);

		if (valueSource != null) {
			// The reverse of onValueChanged: index to id, then normalize and fromLinear, rounded to
			// the nearest whole value.
			int value = indexMapper.idAt(enumIndex);
			final Parameter2 bandInfo = this.bandInfo;

			if (bandInfo != null) {
				value = Math.round(bandInfo.fromLinear(bandInfo.normalize(value)));
			}

			// Passes this as the origin of the change.
			valueSource.set(value, this);
		}
	}

	public void clearPadding() {
		delegate.padding = new FloatBounds(0, 0, 0, 0);
	}

	@Override public void onIntChanged(int idx) {
		final IntListener cb = this.clickListener;

		// A click listener replaces the editor entirely.
		if (cb != null) {
			cb.onIntChanged(idx);
		} else {
			// Clicks are ignored until bands are set.
			if (bands == null) {
				return;
			}

			openEditor(selectedBand);
		}
	}

	@Override public void getRoot() {
		delegate.getRoot();

		// The listener is removed before the slot reference is dropped.
		if (valueSource != null) {
			valueSource.removeListener(this);
			valueSource = null;
		}

		labelSource = null;
	}

	/** Whether the view can be the target of an input. */
	@Override public final boolean isFocusable() {
		delegate.isFocusable();
		return true;
	}

	@Override public void render(BatchRenderer batch, float refTime) {
		if (visible) {
			delegate.render(batch, refTime);

			final Mesh curve = this.curve;

			// The curve stays null until the first setBounds.
			if (curve != null) {
				batch.batch.colorBits = peakLevel;
				batch.draw(curve, 0, 0);
			}
		}
	}

	@Override public void onIntValue(int id) {
		final WrappedSource labelSrc = this.labelSource;
		// Long click does nothing without a label source.
		if (labelSrc != null) {
			final String label2 = labelSrc.getLabel3();

			ActivityNavigator navigator = context;
			LauncherDelegate app = navigator.app;
			AbstractMixerScreen screen = (AbstractMixerScreen) app.context;
			MixerBase session = app.config.currentSession;

			BatchEditWindow parentPanel = new BatchEditWindow(session, navigator, label2);
			parentPanel.removeFromParent();
		}
	}
}
