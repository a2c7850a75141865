/*
 * Timer action that samples a StereoPeakMeter's left and right signals, pushes each as a value
 * from 0 to 1 into the meter's two rings, and rebuilds both drawn paths from 100 popped samples
 * each. Returns early when the left signal has been cleared.
 */
package blob.channelview;

import blob.send.ChannelSend;
import blob.queue.FloatRing;
import blob.param.curve.FloatMapper;
import blob.util2.Action;
import blob.format.SerialHelper;
import blob.stroke.LineStroke;
import blob.stroke.StrokeCursor;
import blob.ui3.Widget;

public final class MeterUpdater implements Action {
public final PeakMeter owner;
public MeterUpdater(PeakMeter owner) { this.owner = owner; }
@Override public final void execute() {
    StereoPeakMeter meter = (StereoPeakMeter) owner;
    // Left samples go into the meter's peakHold and right samples into its levelHold; the local
    // names follow that swap.
    FloatRing levelBuffer = meter.peakHold;
    FloatRing peakHold = meter.levelHold;
    ChannelSend ls = meter.leftSignal;
    if (ls == null) return;
    float v = ls.read();
    // Normalized as 1 - clamp01((v - minValue) / maxValue); e.g. minValue 0, maxValue 10 and v 5
    // give 0.5. Only the right value goes through its mapper first.
    levelBuffer.push(1f - SerialHelper.clamp01((v - meter.minValue) / meter.maxValue));
    ls = meter.rightSignal;
    v = ls.read();
    FloatMapper vm = ls.mapper;
    if (vm != null) v = vm.mapValue(v);
    peakHold.push(1f - SerialHelper.clamp01((v - meter.minValue) / meter.maxValue));
    levelBuffer.readIndex = levelBuffer.writeIndex;
    StrokeCursor trail = meter.trail;
    trail.reset();
    trail.baseY = meter.boundsHeight;
    float x = meter.meter.view.contentArea.width;
    // The trail starts on the base line, so its first segment rises straight up to the newest
    // level; each later point moves left by decay.
    trail.moveTo(x, trail.baseY);
    int i = 1; while (i < 100) {
        float level = levelBuffer.pop();
        trail.appendLine(x, level * meter.boundsHeight);
        x -= meter.decay; i += 1;
    }
    meter.leftPaint = trail.stroke.toMesh(Widget.whiteRegion);
    peakHold.readIndex = peakHold.writeIndex;
    LineStroke tail = meter.tail;
    tail.reset();
    x = meter.meter.view.contentArea.width;
    float y = peakHold.pop() * meter.boundsHeight;
    tail.lastX = x; tail.lastY = y;
    i = 1; while (i < 100) {
        y = peakHold.pop() * meter.boundsHeight;
        tail.appendLine(x, y);
        x -= meter.decay; i += 1;
    }
    meter.rightPaint = tail.toMesh(Widget.whiteRegion);
}
}
