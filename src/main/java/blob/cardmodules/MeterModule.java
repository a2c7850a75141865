package blob.cardmodules;

import blob.battery.DeferredTask;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.f0.Dimens;
import blob.gesture.SimpleActorGroup;
import blob.screen.ActivityNavigator;
import blob.textlabel.TextLabel;
import blob.timing2.BlockingTask;
import blob.ui3.Widget;
import blob.util2.Supplier;

import java.util.ArrayList;

/**
 * The session position slider with the marker numbers above it. rangeSource holds the marker count, which
 * DeferredTask kind 1 applies to meters on the main thread; mapping gives the time of marker i,
 * and countSource the session length, so each number sits at time / length across the slider.
 */
public final class MeterModule extends SimpleActorGroup implements Callback<Integer> {
    public final GainSliderModule slider;
    public final ArrayList<TextLabel> meters = new ArrayList<>();
    public Slot<Integer> rangeSource;
    public Slot<Integer> countSource;
    public Supplier.Mapper mapping;

    public MeterModule(ActivityNavigator context, GainSliderModule slider) {
        super(context);
        this.slider = slider;
        addChild(slider);
        // One text line for the numbers above the slider's own height.
        position.y = slider.position.y + Dimens.lineHeight;
    }

    @Override
    public final void onValueChanged(Integer count, Object origin) {
        // The labels change on the main thread, and the numbers are placed again right after.
        DeferredTask resize = new DeferredTask(1, this, count);
        new BlockingTask(() -> {
            resize.run();
            if (boundsWidth > 0.0f) {
                updateLayout();
            }
        }).runOnMainThread();
    }

    @Override
    public final void updateLayout() {
        // The slider and the labels in meters are the children; labels dropped from meters are
        // released.
        for (Object child : new ArrayList<Object>(children)) {
            if (child != slider && !meters.contains(child)) {
                removeChild((Widget) child);
            }
        }
        for (TextLabel label : meters) {
            if (!children.contains(label)) {
                addChild(label);
            }
        }
        float top = Dimens.lineHeight;
        slider.setBounds(boundsX, boundsY + top, boundsWidth, boundsHeight - top);
        int length = countSource == null ? 0 : countSource.get();
        for (int i = 0; i < meters.size(); i++) {
            TextLabel label = meters.get(i);
            float width = label.getMetrics().x;
            float x = boundsX;
            if (length > 0 && mapping != null) {
                int time = (Integer) mapping.get(i);
                x += boundsWidth * Math.min(1.0f, Math.max(0.0f, time / (float) length)) - width / 2.0f;
            }
            label.setBounds(x, boundsY, width, top);
        }
    }
}
