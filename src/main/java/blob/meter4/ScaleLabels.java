/*
 * Places six numeric scale labels beside a MeterWidget at positions its segment renderer computes.
 * The constructor styles the labels from the stylesheet rule named by scope. updateLayout asks the
 * renderer for one point in the fixed range, two in the left range and three in the right range,
 * and writes each point's value and position into a label.
 */
package blob.meter4;

import blob.format.SerialHelper;
import blob.f0.Dimens;
import blob.screen.ActivityNavigator;
import blob.render2.BatchRenderer;
import blob.textlabel.TextLabel;
import blob.textures.TextureManager;
import blob.ui3.Widget;

public final class ScaleLabels extends Widget
{
    public final MeterWidget<?> meter;
    public final blob.textlabel.TextLabel[] labels = new blob.textlabel.TextLabel[6];

    public ScaleLabels(ActivityNavigator context, PeakMeter meter)
    {
        // Peak meters use the label meter style rule.
        this(context, meter, "label meter");
    }

    public ScaleLabels(ActivityNavigator context, MeterWidget<?> meter, String scope)
    {
        super(context);
        this.position.y = -1.0F;
        this.position.x = Dimens.unit * 14.0F;
        this.meter = meter;

        final float color = Dimens.colorToFloat(PALETTE.stylesheet.mergedRule(scope).block.getColor("color"));


        for (int i = 0; i < this.labels.length; i++)
        {
            TextLabel label = new TextLabel(context, "", 0, 1);
            label.setColorValue(color);
            label.setFontSize(TextureManager.tinyFontSize);
            this.labels[i] = label;
        }
    }

    @Override
    public final void getRoot()
    {
    }

    @Override
    public final void updateLayout()
    {
        MeterWidget<?> meter = this.meter;
        MeterWidget.SegmentRenderer<?> gauge = meter.segmentRenderer;

        // The arguments are range, segment count, fraction within the range and the number of
        // segments before it, so the right range starts after the fixed plus left segments. The
        // fractions pick the fixed start, the left middle and end, and the right range at 20%, 50%
        // and 80%.
        final MeterWidget.Position[] segments = new MeterWidget.Position[]
                {
                        gauge.computeSegment(meter.fixedRange, meter.fixedSegments, 0.0F, 0),
                        gauge.computeSegment(meter.leftRange, meter.leftSegments, 0.5F, meter.fixedSegments),
                        gauge.computeSegment(meter.leftRange, meter.leftSegments, 1.0F, meter.fixedSegments),
                        gauge.computeSegment(meter.rightRange, meter.rightSegments, 0.2F, meter.fixedSegments + meter.leftSegments),
                        gauge.computeSegment(meter.rightRange, meter.rightSegments, 0.5F, meter.fixedSegments + meter.leftSegments),
                        gauge.computeSegment(meter.rightRange, meter.rightSegments, 0.8F, meter.fixedSegments + meter.leftSegments),
                };

        for (int i = 0; i < 6; i++)
        {
            MeterWidget.Position position = segments[i];
            // Position.x carries the label's y and Position.y the scale value, shown with no
            // decimals; each label is one segment tall.
            float y = position.x;
            TextLabel label = this.labels[i];
            label.setText(SerialHelper.formatFixed(position.y, 0, false));
            label.setBounds(boundsX, y, boundsWidth, meter.segmentSize);
        }
    }

    @Override
    public final boolean onPress(float x, float y, int pointer)
    {
        return false;
    }

    @Override
    public final void onDrag(float x, float y)
    {
    }

    @Override
    public final void onRelease(float x, float y, int pointerId)
    {
    }

    @Override
    public final void render(BatchRenderer g, float delta)
    {
        for (int i = 0; i < this.labels.length; i++)
        {
            this.labels[i].render(g, delta);
        }

    }
}
