/*
 * Builds a source strip with a secondary text label and an image tooltip. bindRoute sets the
 * primary text from the group and source, ties the secondary label and color to the source, and
 * shows the tooltip when the source's group span leads to an effect with a subtitle. layoutLabel
 * either stacks the name above the secondary label and spreads the tooltip over the strip, or,
 * when the tooltip is shown and the label hidden, hands both to ThemedToggle.drawInsetContent.
 * createStrips makes one strip per source and adds each to a list.
 */
package blob.channelstrip4;

import blob.binding.Effect;
import blob.f0.Dimens;
import blob.geom.FloatBounds;
import blob.yx.ImageActor;
import blob.mixer14.StringList;
import blob.mixsession.MixerBase;
import blob.render2.BatchRenderer;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.screen.ActivityNavigator;
import blob.strip5.SourceStrip;
import blob.css.Stylesheet;
import blob.textlabel.TextLabel;
import blob.toggle.ThemedToggle;
import blob.ui3.Widget;

public class ChannelStripBase extends SourceStrip implements RouteBinder {
    public final TextLabel label;
    public final ImageActor tooltip;
    /**
     * Extra insets added to the content insets when placing the tooltip.
     */
    public FloatBounds padding2;

    public ChannelStripBase(ActivityNavigator navigator) {
        super(navigator, "");
        this.label = new TextLabel(this.context, "", 0, 0);
        this.tooltip = new ImageActor(this.context, null);
        this.padding2 = new FloatBounds();
        // Stays hidden until bindRoute finds an effect subtitle.
        this.tooltip.setVisible(false);
    }

    public static void createStrips(ActivityNavigator navigator, StringList list, SignalSource[] sources, MixerBase mixer) {
        // Each strip gets its position in sources as index, and a null group.
        int index = 0;
        for (SignalSource source : sources) {
            ChannelStripBase strip = new ChannelStripBase(navigator);
            strip.bindRoute(source, null, index, mixer);
            list.addCell(strip);
            index++;
        }
    }

    @Override
    public final void layoutLabel() {
        // computePadding can be overridden, so in a ChannelStrip the right inset already includes
        // the panel column.
        FloatBounds insets = this.computePadding();
        insets.add(this.padding);
        ImageActor tip = this.tooltip;
        boolean tooltipVisible = tip.visible;
        Widget labelWidget = this.label;
        // The stacked layout is used unless the tooltip is shown while the secondary label is
        // hidden; only that case goes to drawInsetContent.
        if (!tooltipVisible || labelWidget.visible) {
            boolean labelVisible = labelWidget.visible;
            float height = this.boundsHeight;
            // With a secondary label the name takes at most the upper half
            if (labelVisible) {
                // Example: boundsHeight 80 and smallGap 30 give a band of 30; the name fills the
                // top band minus insets, and the secondary label takes the bottom 30 from boundsY
                // + 50, aligned with the name's x and width.
                height = Math.min(height * 0.5F, Dimens.smallGap);
            }
            float x = this.boundsX;
            float left = insets.left;
            float y = this.boundsY;
            float top = insets.top;
            float w = this.boundsWidth - left - insets.right;
            float h = height - top - insets.bottom;
            this.textLabel.setBounds(x + left, y + top, w, h);
            if (labelWidget.visible) {
                labelWidget.setBounds(this.textLabel.boundsX, (this.boundsY + this.boundsHeight) - height, this.textLabel.boundsWidth, height);
            }
            // The tooltip spans the full strip minus horizontal padding and padding2, since
            // getContentInsets zeroes top and bottom.
            FloatBounds contentInsets = this.getContentInsets();
            contentInsets.add(this.padding2);
            float x2 = this.boundsX;
            float left2 = contentInsets.left;
            float y2 = this.boundsY;
            float top2 = contentInsets.top;
            tip.setBounds(x2 + left2, y2 + top2, this.boundsWidth - left2 - contentInsets.right, this.boundsHeight - top2 - contentInsets.bottom);
        } else {
            float x = this.boundsX;
            float y = this.boundsY;
            float width = this.boundsWidth;
            float height = this.boundsHeight;
            FloatBounds extra = new FloatBounds();
            ThemedToggle.drawInsetContent(tip, this.textLabel, 1.0F, x, y, width, height, extra, insets);
        }
    }

    @Override
    public void bindRoute(SignalSource source, SignalGroup<?> group, int index, MixerBase<?> mixer) {
        this.index = index;
        // group may be null, which is what createStrips passes.
        String labelText = SignalSource.describeWithGroup(group, source);
        this.textLabel.setText(labelText);
        TextLabel textLabel = this.label;
        // A null source keeps the primary text but hides the secondary label and skips color,
        // tooltip and relayout.
        if (source == null) {
            textLabel.visible = false;
        } else {
            textLabel.setTextSource(source.resolveLabel());
            this.bindIndex(source.resolveColor());
            SignalSource.Span span = source.groupRef;
            if (span != null) {
                // span.start indexes the mixer's effect list, and that effect's subtitle is used
                // as the tooltip image path.
                String subtitle = ((Effect) mixer.effects.effects.get(span.start)).getSubtitle();
                if (subtitle != null) {
                    ImageActor tip = this.tooltip;
                    tip.setImagePath(subtitle);
                    tip.setVisible(true);
                }
            }
            // Relayout is skipped while boundsWidth is zero or negative.
            if (this.boundsWidth > 0.0F) {
                this.layoutLabel();
            }
        }
    }

    @Override
    public void applyStyle(Stylesheet.Block block) {
        super.applyStyle(block);
        TextLabel textLabel = this.label;
        // The field is null until this class's constructor assigns it, so the check covers style
        // calls made before then; the secondary label copies the primary label's color.
        if (textLabel != null) {
            textLabel.setColorValue(this.textLabel.colorValue);
        }
    }

    public FloatBounds getContentInsets() {
        FloatBounds insets = this.computePadding();
        return new FloatBounds(insets.left, 0.0F, insets.right, 0.0F);
    }

    @Override
    public void getRoot() {
        super.getRoot();
        ImageActor imageActor = this.tooltip;
        imageActor.getClass();
        this.label.getRoot();
    }

    @Override
    public void disposeAll() {
        super.disposeAll();
        this.tooltip.disposeAll();
        this.label.disposeAll();
    }

    @Override
    public void render(BatchRenderer renderer, float alpha) {
        super.render(renderer, alpha);
        this.label.render(renderer, alpha);
        this.tooltip.render(renderer, alpha);
    }
}
