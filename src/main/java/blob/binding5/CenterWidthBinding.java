/*
 * Keeps an integer center/width pair (0 to 255 scale) in step with a float low/high pair (0 to 1
 * scale). The constructor listens on center and width itself and hands low and high to a
 * LowHighSync that converts the other way. Both directions share the one Throttle in gate, and the
 * sender argument tells them apart.
 */
package blob.binding5;

import blob.callback2.Throttle;
import blob.format.SerialHelper;
import blob.binding7.Callback;
import blob.binding7.Slot;

public final class CenterWidthBinding implements Callback {
    /**
     * Shared with LowHighSync through owner; both directions consult it before writing to the
     * other pair.
     */
    public final Throttle gate;
    public final Slot<Integer> centerParam;
    public final Slot<Integer> widthParam;
    public final Slot<Float> lowParam;
    public final Slot<Float> highParam;

    public CenterWidthBinding(Slot<Integer> centerParam, Slot<Integer> widthParam, Slot<Float> lowParam, Slot<Float> highParam) {
        this.gate = new Throttle(1);
        this.centerParam = centerParam;
        this.widthParam = widthParam;
        this.lowParam = lowParam;
        this.highParam = highParam;
        centerParam.addListener(this);
        widthParam.addListener(this);
        LowHighSync sync = new LowHighSync(this, lowParam, highParam, widthParam, centerParam);
        lowParam.addListener(sync);
        highParam.addListener(sync);
    }

    @Override
    public final void onValueChanged(Object event, Object sender) {
        Integer newValue = (Integer)event;
        // Acts only on a null sender. LowHighSync always passes this binding as sender, so its
        // writes to center and width do not bounce back here. Example: center 128 and width 64
        // give center 0.502 and half-width 0.125, so low is 0.376 and high is 0.627.
        if (sender == null && !this.gate.isThrottled(null)) {
            float center = SerialHelper.clamp01((float)this.centerParam.get() / 255.0f);
            float width = SerialHelper.clamp01((float)this.widthParam.get() / 255.0f) * 0.5f;
            Float low = SerialHelper.clamp01(center - width);
            // The null sender is passed on, and LowHighSync ignores null senders.
            this.lowParam.set(low, sender);
            Float high = SerialHelper.clamp01(center + width);
            this.highParam.set(high, sender);
        }
    }
}
