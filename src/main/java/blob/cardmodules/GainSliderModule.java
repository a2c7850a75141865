package blob.cardmodules;

import blob.binding7.Callback;
import blob.param.curve.SteppedCurve;
import blob.param4.Parameter2;
import blob.recorder2.UsbRecorder;
import blob.screen.ActivityNavigator;
import blob.slider.view.DualSlider;

/**
 * Position slider over the current XLive session. Its range runs from the session offset to the
 * offset plus the session length; both listeners rebuild that range from the recorder.
 */
public final class GainSliderModule extends DualSlider {
    public UsbRecorder source;
    public Parameter2 scale = new SteppedCurve(0.0f, 1000.0f, 1.0f);
    public final GainSelectListener valueListener = new GainSelectListener();
    public final ModeListener modeListener = new ModeListener();

    public GainSliderModule(ActivityNavigator context) {
        super(context);
    }

    /**
     * Reads offset and length from the recorder; a length below 1 keeps the range one unit wide.
     */
    public final void updateScale() {
        if (source == null) {
            return;
        }
        int offset = source.sessionOffset.get();
        int length = Math.max(1, source.sessionLen.get());
        scale = new SteppedCurve(offset, offset + length, 1.0f);
        setRange(scale);
    }

    /** Follows the session length. */
    public final class GainSelectListener implements Callback<Integer> {
        public final void onScaleSelected(Integer length, Object origin) {
            updateScale();
        }

        @Override
        public final void onValueChanged(Integer value, Object origin) {
            onScaleSelected(value, origin);
        }
    }

    /** Follows the session offset and span. */
    public final class ModeListener implements Callback<Integer> {
        public final void onModeSelected(Integer value, Object origin) {
            updateScale();
        }

        @Override
        public final void onValueChanged(Integer value, Object origin) {
            onModeSelected(value, origin);
        }
    }
}
