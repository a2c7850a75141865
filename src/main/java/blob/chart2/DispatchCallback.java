package blob.chart2;

import blob.binding7.Callback;

/**
 * Callback that handles a value change according to kind. Kind 8 is the limiter enabled listener
 * of a LabeledSliderPanel: true gives the limiter handle and line the enabled diagram colours.
 */
public final class DispatchCallback implements Callback<Boolean> {
	public final int kind;
	public final Object target;

	public DispatchCallback(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onValueChanged(Boolean value, Object source) {
		if (kind == 8) {
			LabeledSliderPanel panel = (LabeledSliderPanel) target;
			panel.labelState.loadColors(value ? panel.colorDiagramEnabled : panel.colorDiagram);
		}
	}
}
