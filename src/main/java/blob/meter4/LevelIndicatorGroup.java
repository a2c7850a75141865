/*
 * Shows or hides a list of child widgets by comparing a polled channel value with a threshold
 * stored for each child. addEntry registers views in order, and setLevels assigns thresholds by
 * position. Each render reads the source, applies its mapper, tests every entry with the current
 * Comparison and then renders all entries. The comparison defaults to value >= level and can be
 * switched to value <= level.
 */
package blob.meter4;

import blob.annotation.RuntimeMethodOrParamTag;
import blob.annotation.RuntimeMethodTag;
import blob.layout4.LayoutBox;
import blob.screen.ActivityNavigator;
import blob.render2.BatchRenderer;
import blob.send.ChannelSend;
import blob.ui3.Widget;

import java.util.ArrayList;

public class LevelIndicatorGroup extends Widget
{
    /**
     * Decides whether an entry is on for a given value and threshold.
     */
    public static interface Comparison
    {
        boolean test(float value, float level);
    }

    public static final class GreaterOrEqual implements Comparison
    {
        @Override
        public final boolean test(float value, float level)
        {
            return value >= level;
        }
    }

    public static final class LessOrEqual implements Comparison
    {
        @Override
        public final boolean test(float value, float level)
        {
            return value <= level;
        }
    }

    public static final class Equal implements Comparison
    {
        @Override
        public final boolean test(float value, float level)
        {
            // Exact float equality, so an entry is on only when the mapped value equals its level
            // exactly.
            return value == level;
        }
    }

    public static final class LevelEntry
    {
        public final Widget view;
        /**
         * Threshold compared against the value; 0 until setLevels assigns it.
         */
        public float level;

        public LevelEntry(Widget view)
        {
            this.view = view;
        }
    }

    public Comparison comparison = new GreaterOrEqual();
    public final ArrayList<LevelEntry> entries = new ArrayList<LevelEntry>(0);
    public ChannelSend source;
    /**
     * Must be assigned before updateLayout runs, which passes the whole bounds to it.
     */
    public LayoutBox renderer2;

    public LevelIndicatorGroup(ActivityNavigator context)
    {
        super(context);
    }

    @Override
    public void updateLayout()
    {
        renderer2.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
    }

    @Override
    public final void getRoot()
    {
        source = null;
    }


    @RuntimeMethodTag
    public final void addEntry(Widget view)
    {
        LevelEntry entry = new LevelEntry(view);
        entries.add(entry);
    }

    @RuntimeMethodOrParamTag
    public final void useLessOrEqualMode()
    {
        comparison = new LessOrEqual();
    }

    public final void setLevels(float[] levels)
    {
        int count = levels.length;
        // The array is applied only when its length equals the entry count; otherwise it is
        // ignored and every threshold stays as it was. Index i goes to the i-th added entry.
        if (count == entries.size())
        {
            for (int i=0; i<levels.length; i++)
            {
                entries.get(i).level = levels[i];
            }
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
        // Without a source, for example after getRoot, visibility stays as last set, but the
        // entries are still rendered.
        if (source != null)
        {
            float value = source.value();

            if (source.mapper != null)
            {
                value = source.mapper.mapValue(value);
            }

            for (int i=0, count=entries.size(); i<count; i++)
            {
                LevelEntry entry = entries.get(i);
                boolean on = comparison.test(value, entry.level);
                entry.view.setVisible(on);
            }
        }

        for (int i=0, count=entries.size(); i<count; i++)
        {
            entries.get(i).view.render(g, delta);
        }
    }

}
