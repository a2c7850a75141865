/*
 * Pairs a ValueMeter with an arrow pointer to its right and moves the arrow vertically to where a
 * parameter value sits on the meter's scale. The value comes from a Slot that notifies this object
 * as a listener. updateLayout sizes both children and repositions the arrow, and getRoot removes
 * the listener.
 */
package blob.meter4;

import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.effects16.EffectModelAdapter;
import blob.gesture.SimpleActorGroup;
import blob.tabs.TabArrow;
import blob.f0.Dimens;
import blob.screen.ActivityNavigator;
import blob.param.curve.SegmentedCurve.Segment;
import blob.param4.Parameter2;

public final class PointerSlider extends SimpleActorGroup implements Callback<Float>
{
    public final ValueMeter meter;
    public final TabArrow pointer = new TabArrow(context, 0);
    public Slot<Float> valueSource;

    public PointerSlider(ActivityNavigator activity, ValueMeter meter)
    {
        super(activity);
        this.meter = meter;

        addChild(meter);
        addChild(pointer);
        this.visible = this.meter.visible;
    }

    @Override
    public final void updateLayout()
    {
        float parentWidth = this.boundsWidth;
        // The arrow column is 30% of the width, capped at 20 units, and the arrow is square.
        float width = Math.min(Dimens.unit * 20.0f, parentWidth * 0.3F);
        float meterWidth = parentWidth - width;

        this.meter.setBounds(boundsX, boundsY, meterWidth, boundsHeight);
        this.pointer.setBounds(boundsX + meterWidth, boundsY, width, width);

        if (this.valueSource != null)
        {
            this.onValueChanged(this.valueSource.get(), null);
        }
    }

    @Override
    public final void getRoot()
    {
        super.getRoot();
        if (this.valueSource != null)
        {
            this.valueSource.removeListener(this);
        }
    }

    @Override
    public final void onValueChanged(Float newValue, Object source)
    {
        // The newValue argument is unused; the slot is read again and converted through its
        // parameter.
        Parameter2 param = this.valueSource.getParameter();
        float adaptedValue = EffectModelAdapter.convertValue(this.valueSource.get(), param);

        ValueMeter meter = this.meter;

        float y = meter.boundsY;
        float height = meter.boundsHeight;

        float realY = y + height;

        float segmentHeight = height / (float) meter.totalSegments;
        Segment top = meter.rightRange;
        float bottom;

        // Ranges are tried from the bottom of the meter up: rightRange, then leftRange, then
        // fixedRange, and each step moves the base up past the segments below. A value above all
        // three leaves the arrow at the top of the fixed part.
        if (adaptedValue <= top.end)
        { // value is in upper range
            bottom = MeterWidget.fractionInRange(adaptedValue, top);
            // Example: a height of 300 over 30 segments gives 10 per segment; with 10 right
            // segments and a fraction of 0.5, the offset is 50 above the bottom.
            bottom = segmentHeight * meter.rightSegments * bottom;
        }
        else
        {
            realY -= segmentHeight * meter.rightSegments;
            top = meter.leftRange;

            if (adaptedValue <= top.end)
            { // value is in middle range
                bottom = MeterWidget.fractionInRange(adaptedValue, top);
                bottom = segmentHeight * meter.leftSegments * bottom;
            }
            else
            {
                realY -= segmentHeight * meter.leftSegments;
                top = meter.fixedRange;

                if (adaptedValue <= top.end)
                { // value is in lower range
                    bottom = MeterWidget.fractionInRange(adaptedValue, top);
                    bottom = segmentHeight * meter.fixedSegments * bottom;
                } else
                {
                    bottom = 0;
                }
            }
        }

        // Centers the arrow on the computed height.
        this.pointer.boundsY = realY - bottom - (this.pointer.boundsHeight * 0.5F);
    }
}
