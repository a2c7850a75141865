/*
 * Draws a stack of bars, one per entry of a level table, and colors each bar by whether the
 * current value lies below its level, with optional text labels beside chosen bars. buildBars
 * fills the table and the label array from CurveOptions. updateLayout splits the bounds height
 * into one slot per level and places the labels. render polls the ChannelSend through updateValue,
 * then draws the bars in table order from boundsY and the labels over them. setSource controls
 * visibility, and render draws nothing while the graph is hidden.
 */
package blob.meter4;

import blob.format.SerialHelper;
import blob.screen.ActivityNavigator;
import blob.param.curve.CurveOptions;
import blob.render2.BatchRenderer;
import blob.send.ChannelSend;
import blob.css.Stylesheet;
import blob.textlabel.TextLabel;
import blob.textures.TextureManager;
import blob.ui3.Widget;

public class BarGraph extends Widget {

    /**
     * Threshold table from CurveOptions; its length sets how many bars are drawn and how the
     * height is divided.
     */
    public float[] levels;
    public float barSize = 0.0f;
    public float barWidth = 0.0f;
    public float value = 0.0F;
    public final ColorScheme colors = new ColorScheme();
    public float gap = 0.0f;
    /**
     * Labels placed beside bars; null when labels were not requested, and then render draws bars
     * only.
     */
    public TextLabel bars[];
    public ChannelSend source;
    /**
     * Number of bar slots between consecutive labels, used by updateLayout as the label stride.
     */
    public int barCount;

    public BarGraph(ActivityNavigator context)
    {
        this(context, (CurveOptions) null, false);
        // The delegated constructor skipped buildBars, so an empty table is set here and render
        // then draws no bars.
        this.levels = new float[] {};
    }

    public BarGraph(ActivityNavigator context, final CurveOptions levels, final boolean createLabels)
    {
        super(context);

        final Stylesheet.Block colors = PALETTE.stylesheet.mergedRule("meter").block;
        this.colors.loadColors(colors);

        position.x = 20.0F;
        position.y = -1.0F;

        if (levels == null)
        {
            return;
        }

        this.buildBars(levels, createLabels);
    }

    public final void buildBars(final CurveOptions options, final boolean createLabels)
    {
        this.levels = options.getTableValues();

        // Without labels only the table is replaced; any existing bars array is kept.
        if (!createLabels)
        {
            return;
        }

        String[] labels = options.getLabels();
        ActivityNavigator navigator = super.context;
        int i;
        TextLabel bar;

        // With labels given there is one label per entry, and the stride is the level count over
        // the label count, rounded: 12 levels and 4 labels give a stride of 3.
        if (labels != null)
        {
            int length = labels.length;
            TextLabel[] bars = new TextLabel[length];

            for (i = 0; i < length; i++)
            {
                bar = new TextLabel(navigator, "", 0, 1);
                bar.setFontSize(TextureManager.labelFontSize);
                bars[i] = bar;
            }

            for (i = 0; i < length; i++)
            {
                bar = bars[i];
                bar.setText(labels[i]);
            }

            this.bars = bars;
            this.barCount = (int) Math.round((double) this.levels.length / labels.length);
        }
        else
        {
            // Without labels, every second level gets a label showing that level's value, so the
            // stride is 2 and there are length / 2 labels.
            this.barCount = 2;

            int barCount = this.levels.length / 2;
            TextLabel[] bars = new TextLabel[barCount];

            for (i = 0; i < barCount; i++)
            {
                bar = new TextLabel(navigator, "", 0, 1);
                bar.setFontSize(TextureManager.labelFontSize);
                bars[i] = bar;
            }

            for (i = 0; i < barCount; i++)
            {
                bar = bars[i];
                // Label i shows odd entry 2i+1 with no decimals, the same slot updateLayout gives
                // label i.
                bar.setText(SerialHelper.formatFixed(this.levels[2 * i + 1], 0, false));
            }

            this.bars = bars;
        }
    }

    @Override
    public final void updateLayout()
    {
        // Each level gets an equal slot of the height, 80% bar and 20% gap: a height of 100 with
        // 10 levels gives bars of 8 and gaps of 2.
        float barSize = this.boundsHeight / (float) this.levels.length;
        this.gap = barSize * 0.2F;
        this.barSize = barSize * 0.8F;
        barWidth = this.boundsWidth;
        if (this.bars != null)
        {
            float size = this.barSize + this.gap;
            float sizeX2 = this.barCount * size;

            float x = this.boundsX;
            // The first label sits in slot barCount - 1 and each next one barCount slots further,
            // so with a stride of 2 label i lands in slot 2i+1.
            float y = this.boundsY + (float) (this.barCount - 1) * size;

            for (int i = 0; i < this.bars.length; i++)
            {
                TextLabel bar = this.bars[i];
                bar.setBounds(x, y, barWidth, this.barSize);
                y += sizeX2;
            }
        }
    }

    @Override
    public final void getRoot()
    {
    }

    public void updateValue()
    {
        if (this.source == null)
        {
            return;
        }
        this.value = this.source.value();

        if (this.source.mapper != null)
        {
            this.value = this.source.mapper.mapValue(this.value);
        }
    }

    @Override
    public final void render(BatchRenderer g, float delta)
    {
        if (!this.visible)
        {
            return;
        }


        this.updateValue();

        float x = this.boundsX;
        float y = this.boundsY;
        float size = this.barSize;

        float[] levels = this.levels;
        for (int i = 0; i < levels.length; i++)
        {
            float level = levels[i];


            // A bar takes the on color while the value is below its level and the off color
            // otherwise.
            float color = this.value < level ? this.colors.redOn : this.colors.redOff;
            g.batch.colorBits = color;

            g.drawRegion(renderer, x, y, this.barWidth, this.barSize);
            y += size + this.gap;
        }

        if (this.bars != null)
        {
            for (int i = 0; i < this.bars.length; i++)
            {
                TextLabel bar = this.bars[i];
                bar.render(g, delta);
            }
            return;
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

    /**
     * A null source hides the graph but leaves the previous source field in place.
     */
    public final void setSource(final ChannelSend source)
    {
        if (source != null)
        {
            this.source = source;
            this.visible = true;
        }
        else
        {
            this.visible = false;
        }
    }
}
