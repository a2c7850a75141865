/*
 * Draws a needle whose angle follows a channel value, mapped through a table of value ranges and
 * matching angle ranges. updateLayout derives a radius and a pivot center from the bounds and
 * rebuilds the needle. setAngle turns an angle into a thick line from the circle edge toward the
 * center, cut off at a horizontal line. render finds the zone holding the value, interpolates its
 * angle and draws the mesh at the center; zones must be set whenever a source is.
 */
package blob.meter4;

import blob.annotation.RuntimeMethodOrParamTag;
import blob.f0.Dimens;
import blob.screen.ActivityNavigator;
import blob.param.curve.SegmentedCurve;
import blob.param.curve.SegmentedCurve.Segment;
import blob.render2.BatchRenderer;
import blob.send.ChannelSend;
import blob.ui3.Widget;

public class NeedleMeter extends Widget
{
    /**
     * Pairs value ranges (stops) with angle ranges (starts) by index; the constructor takes stops
     * first.
     */
    public static final class ZoneTable
    {
        public final SegmentedCurve.Segment starts[];
        public final SegmentedCurve.Segment stops[];

        public ZoneTable(final SegmentedCurve.Segment stops[], final SegmentedCurve.Segment starts[])
        {
            this.stops = stops;
            this.starts = starts;
        }
    }

    /**
     * Center of rotation as fractions of the bounds width and height.
     */
    public blob.geom.Vec2 pivot = new blob.geom.Vec2(0.0F, 0.0F);
    /**
     * Height of the horizontal line that trims the needle's inner end, as a fraction of the bounds
     * height.
     */
    public float heightFactor;

    public final blob.stroke.QuadBuffer needleShape = new blob.stroke.QuadBuffer(1);
    public blob.layer.Mesh needleView;
    public float angle;
    public float centerX;
    public float centerY;
    public float radius;
    public float scale = 1.0F;

    public ChannelSend source;
    public ZoneTable zones;
    public float color;

    public final blob.geom.Vec2 tmpRect = new blob.geom.Vec2(0.0F, 0.0F);

    public NeedleMeter(ActivityNavigator context)
    {
        super(context);
        color = Dimens.packArgbToFloat(0, 0, 0, 255);
    }


    @Override
    public final void updateLayout()
    {
        float min = Math.min(boundsWidth, boundsHeight);
        // Radius is half the shorter side times scale: bounds of 200 by 100 with scale 1 give 50.
        radius = min * this.scale * 0.5F;

        float x = boundsX;
        float y = boundsY;
        blob.geom.Vec2 pivot = this.pivot;

        centerX = x + boundsWidth * pivot.x;
        centerY = y + boundsHeight * pivot.y;


        // Rebuilds the needle for the new radius at the current angle.
        setAngle(angle);
    }

    @RuntimeMethodOrParamTag
    public final void setPivot(@RuntimeMethodOrParamTag float x, @RuntimeMethodOrParamTag float y)
    {
        pivot = new blob.geom.Vec2(x,y);
    }

    public final void setAngle(float degrees)
    {
        this.angle = degrees;
        final double radians = degrees * 0.017453292519943295;

        // The tip lies radius units from the pivot along the angle: 90 degrees with radius 50
        // gives about (0, 50).
        float x2 = (float) ((double) this.radius * Math.cos(radians));
        float y2 = (float) ((double) this.radius * Math.sin(radians));

        float y3 = this.boundsHeight * this.heightFactor;
        float radius = this.radius;

        blob.geom.Vec2 resRect = tmpRect;
        // Intersects the needle with the horizontal segment at y3 spanning the circle width; if
        // they cross, the needle ends there, otherwise it runs to the pivot.
        resRect = blob.format.SerialHelper.segmentIntersection(x2, y2, 0.0F, 0.0F, -radius, y3, radius, y3, resRect);
        blob.stroke.QuadBuffer sh = this.needleShape;

        if (resRect != null)
        {
            sh.addThickLine(x2, y2, resRect.x, resRect.y, Dimens.unit * 1.5F);
        }
        else
        {
            sh.addThickLine(x2, y2, 0.0F, 0.0F, Dimens.unit * 1.5F);
        }

        // needleView is built only on the first call; it draws needleShape's own vertex array, so
        // later calls, which rewrite that array and reset the buffer count, move the needle.
        if (this.needleView == null)
        {
            this.needleView = sh.toMesh(renderer);
        }
        else
        {
            sh.count = 0;
        }
    }

    @Override
    public final void getRoot()
    {
        this.source = null;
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
        if (!this.visible)
        {
            return;
        }

        if (this.source != null)
        {
            final ChannelSend s = this.source;
            float value = s.value();
            if (s.mapper != null)
            {
                value = s.mapper.mapValue(value);
            }

            final ZoneTable zone = this.zones;
            final Segment[] stops = zone.stops;

            int i;
            for (i = 0; i < stops.length; i++)
            {
                final Segment stop = stops[i];

                // Stops at the first zone whose end exceeds the value, which also catches a value
                // below that zone's start; past the last zone the index is clamped to the last
                // one.
                if ((value < stop.start) || ((value >= stop.start) && (value < stop.end)))
                {
                    break;
                }
            }

            i = Math.min(stops.length - 1, i);
            Segment range = stops[i];
            float distance = value - range.start;

            // The position within the zone, clamped to 0..1, is mapped onto the matching angle
            // range: zones [0,10] and [10,20] with angles [-135,-45] and [-45,45] turn a value of
            // 15 into 0 degrees.
            value = distance / (range.end - range.start);
            value = blob.format.SerialHelper.clamp01(value);

            Segment segment = zone.starts[i];
            float angleRange = (segment.end - segment.start);
            value = segment.start + value * angleRange;

            this.setAngle(value);
        }

        float color = this.color;
        g.batch.colorBits = color;
        g.draw(this.needleView, this.centerX, this.centerY);
    }
}
