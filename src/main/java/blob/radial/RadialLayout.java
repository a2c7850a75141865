/*
 * Holds a centre, a radius and items for placing controls around a point, and ArcLayout places
 * them on an arc. layoutItems writes each item's x and y on an inner circle of 0.75 times the
 * radius. When an item has a label, it also sets the label's square bounds centred on the full
 * radius.
 */
package blob.radial;

import blob.layer.Mesh;
import blob.screen.ActivityNavigator;
import blob.textlabel.TextLabel;

public class RadialLayout
{
    public float centerX;
    public float centerY;
    public float radius;
    public RadialItem[] items = new RadialItem[0];
    public final ActivityNavigator owner;
    public final int itemCount;
    public final int maxItems;

    public RadialLayout(ActivityNavigator owner, int itemCount, int maxItems)
    {
        this.owner = owner;
        this.itemCount = itemCount;
        this.maxItems = maxItems;
    }

    public static final class RadialItem
    {
        public float x;
        public float y;
        public TextLabel item;
    }

    public static final class ArcLayout extends RadialLayout
    {
        public Mesh view;

        public ArcLayout(ActivityNavigator owner, int itemCount, int maxItems)
        {
            super(owner, itemCount, maxItems);
        }

        // Spreads the items evenly over a 270 degree arc starting at 136 degrees.
        public final void layoutItems(RadialItem[] items)
        {
            float startAngle = (float) Math.toRadians(136.0f);
            // Step is 270 degrees over the gaps between items: 4 items give 90 degrees and angles
            // 136, 226, 316 and 406, the last being 46. A single item gives an infinite double
            // step, but the loop ends after placing it at 136.
            float angleRange = (float) Math.toRadians(270.0 / (items.length - 1));
            float arcRadius = this.radius * 0.75f;
            int i = 0;
            for (float angle = startAngle; i < items.length; ++i)
            {
                double x = Math.cos(angle);
                double y = Math.sin(angle);
                items[i].x = (float) ((double) arcRadius * x + (double) this.centerX);
                items[i].y = (float) ((double) arcRadius * y + (double) this.centerY);
                // The label is a square with side 0.3 times the radius, shifted by half its side
                // so its centre sits on the circle.
                float arcButtonSize = this.radius * 0.3f;
                if (items[i].item != null)
                    items[i].item.setBounds((float) ((double) this.radius * x + (double) this.centerX) - 0.5f * arcButtonSize,
                            (float) ((double) this.radius * y + (double) this.centerY) - 0.5f * arcButtonSize,
                            arcButtonSize, arcButtonSize);
                angle += angleRange;
            }
        }

    }
}
