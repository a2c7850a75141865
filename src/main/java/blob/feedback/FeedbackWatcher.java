package blob.feedback;

import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.slider2.SliderView;

/**
 * Follows a channel's feedback monitor value for its feedback analyzer: each change the console
 * reports redraws the analyzer's curve, unless the analyzer is frozen.
 */
public final class FeedbackWatcher implements Callback<Integer> {
    public final Slot<Integer> monitor;
    public final SliderView analyzer;

    public FeedbackWatcher(Slot<Integer> monitor, SliderView analyzer) {
        this.monitor = monitor;
        this.analyzer = analyzer;
        monitor.addListener(this);
    }

    @Override
    public void onValueChanged(Integer value, Object source) {
        if (analyzer.frozen != null && Boolean.TRUE.equals(analyzer.frozen.get())) {
            return;
        }
        // Band 0's gain carries the curve listeners, as in SliderView.onValueChanged; the bands
        // are set after the watcher is created.
        if (analyzer.bands != null && analyzer.bands.length > 0) {
            analyzer.bands[0].gain.notifyChanged(source);
        }
    }
}
