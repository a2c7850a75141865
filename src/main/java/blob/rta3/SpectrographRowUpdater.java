/*
 * Produces one spectrograph row each time it executes. Each normalized level in the painter's
 * lastValues is mapped to a color on the painter's gradient and stored, packed, into the oldest
 * row of the history ring buffer, which then becomes the newest row. head and tail are advanced
 * together, so the painter's draw starts from the oldest row.
 */
package blob.rta3;

import blob.util2.Action;
import blob.queue.RingBuffer;
import blob.gradient.StopList;
import blob.f0.Dimens;

import org.dranevik.data.paint.Color;

public final class SpectrographRowUpdater implements Action {
    public final RtaView.SpectrographPainter painter;

    public SpectrographRowUpdater(RtaView.SpectrographPainter painter) {
        this.painter = painter;
    }

    @Override
    public final void execute() {
        RtaView.SpectrographPainter p = this.painter;
        RingBuffer<float[]> history = p.history;
        // The slot after head holds the oldest row; it is overwritten in place and reused rather
        // than allocated.
        float[] row = history.items[(history.head + 1) == history.items.length ? 0 : history.head + 1];
        float[] values = p.lastValues;
        StopList.Stop lower, upper;
        int r, g, b, a;
        float value, low, high, grad;
        Color color, highColor, lowColor;
        for(int i = 0; i < values.length; i++) {
            value = values[i];
            lower = null;
            upper = null;
            color = Color.fromAbgrInt(0x00000000);

            StopList stops = p.gradient;

            for (int j = 0; j < stops.stops.length; j++) {
                StopList.Stop stop = stops.stops[j];

                // Stops are scanned in their ascending order: the first stop at or above value
                // becomes upper, and the one before it becomes lower. With value 0.3, stops 0.24
                // and 0.36 bracket it and grad is 0.5, halfway between their colors.
                if (stop.position < value) {
                    lower = stop;
                    continue;
                } else {
                    // A value at or below the first stop's position takes that stop's color
                    // unchanged, because lower stays null.
                    upper = stop;
                    color = upper.color;
                }

                // interpolate between the surrounding gradient stops
                if (lower != null) {
                    low = lower.position;
                    high = upper.position;
                    grad = (value - low) / (high - low);
                    lowColor = lower.color;
                    highColor = color;
                    // Alpha comes from the lower stop alone; every stop got the same alpha scale
                    // in the painter's constructor.
                    a = lowColor.alpha();
                    r = (int) (lowColor.red() + (highColor.red() - lowColor.red()) * grad);
                    g = (int) (lowColor.green() + (highColor.green() - lowColor.green()) * grad);
                    b = (int) (lowColor.blue() + (highColor.blue() - lowColor.blue()) * grad);
                    color = Color.fromRgbaComponents(a, r, g, b);
                }

                break;
            }

            row[i] = Dimens.toPackedColor(color);
        }

        {
            RingBuffer<float[]> history2 = p.history;
            int newHead = (history2.head + 1) == history2.items.length ? 0 : history2.head + 1;
            history2.items[newHead] = row;
            history2.head = newHead;

            newHead++;
            // tail points one past the new head, at the oldest row, and wraps to 0 at the end.
            history2.tail = newHead == history2.items.length ? 0 : newHead;
        }

    }
}
