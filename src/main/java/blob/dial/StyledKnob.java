/*
 * Adds round-knob geometry and stylesheet colours to AbstractKnob. The position maps to an angle
 * that starts at 136 degrees and sweeps 270. onString chooses the rule "knob " plus an element
 * name, and refreshVisuals applies that rule's ":hover" block while the knob is dragged, hovered
 * or focused, otherwise its base block, filling the shared KnobPalette. When a tick ring is
 * present, setRange rebuilds its items with text labels holding range values, which subclasses
 * position and draw.
 */
package blob.dial;

import blob.callback.StringCallback;
import blob.format.SerialHelper;
import blob.param4.Parameter2;
import blob.radial.RadialLayout;
import blob.screen.ActivityNavigator;
import blob.css.Stylesheet;
import blob.textlabel.TextLabel;
import blob.textures.TextureManager;
import blob.f0.Dimens;
import blob.ui3.Widget;

import org.dranevik.data.paint.Color;

public abstract class StyledKnob extends AbstractKnob implements StringCallback {
    public float radius;
    public final KnobPalette palette;
    public float angle;
    public RadialLayout.ArcLayout ticks;
    public float labelOffset;
    public float centerX, centerY;
    public float startAngle, sweepAngle;
    public float captionHeight;
    public Stylesheet.Rule stateStyle;

    public StyledKnob(ActivityNavigator scope) {
        super(scope);
        this.startAngle = 136.0f;
        this.sweepAngle = 270.0f;
        this.palette = new KnobPalette();
        this.position.x = Dimens.knobPositionX;
        this.position.y = Dimens.knobPositionY;
    }

    @Override
    public final void onString(String element) {
        // Caches the merged rule so that refreshVisuals only switches blocks and does not look the
        // rule up again.
        this.stateStyle = Widget.scratchVector.stylesheet.mergedRule("knob " + element);
        refreshVisuals();
    }

    @Override
    public final float getSensitivity() {
        // Multiplied by the user's knob ratio in setRange to set drag sensitivity.
        return 0.09f;
    }

    @Override
    public void applyDisplay(float f) {
        // For example, a position of 0.5 gives 136 + 135 = 271 degrees.
        this.angle = this.startAngle + (this.sweepAngle * f);
    }

    @Override
    public final void setRange(Parameter2 range) {
        super.setRange(range);
        if (this.ticks != null) {
            RadialLayout.ArcLayout arcLayout = this.ticks;
            int totalLabels = arcLayout.itemCount;
            RadialLayout.RadialItem[] buffer = new RadialLayout.RadialItem[totalLabels];
            int maxItems = arcLayout.maxItems;
            // every maxItems-th tick gets a text label, spread evenly over the range
            int numMajorSpans = (int) Math.ceil(((float) totalLabels) / ((float) maxItems));
            float spanFraction = numMajorSpans == 1 ? 1.0f : 1.0f / (numMajorSpans - 1);
            float currentFraction = 0.0f;
            for (int i = 0; i < totalLabels; i++) {
                RadialLayout.RadialItem layoutItem = new RadialLayout.RadialItem();
                if (i % maxItems == 0) {
                    layoutItem.item = new TextLabel(
                            arcLayout.owner,
                            SerialHelper.formatFixed(range.denormalize(currentFraction), 0, false),
                            0,
                            1);
                    layoutItem.item.setFontSize(TextureManager.labelFontSize);
                    currentFraction += spanFraction;
                }
                buffer[i] = layoutItem;
            }
            arcLayout.layoutItems(buffer);
            // The new items are laid out before they replace the old array.
            arcLayout.items = buffer;
            RadialLayout radialLayout = this.ticks;
            // Tick labels take the caption holder's current text colour.
            float sharedTextAlpha = this.valueLabelHolder.colorValue;
            for (int i = 0; i < radialLayout.items.length; i++) {
                TextLabel label = radialLayout.items[i].item;
                if (label != null) {
                    label.setColorValue(sharedTextAlpha);
                }
            }
        }
    }

    @Override
    public final void refreshVisuals() {
        boolean highlighted = this.dragging2 || this.hovered || this.focused;
        Stylesheet.Rule rule = this.stateStyle;
        if (highlighted) {
            applyStyle(rule.subBlockOrSelf(":hover"));
        } else {
            applyStyle(rule.block);
        }
    }

    public float computeRadius(float maxRatio) {
        // Reserves two caption heights plus labelOffset from the height. For example, 100 by 200
        // bounds with a caption of 30 and no offset gives min(100, 140) × ratio.
        return Math.min(this.boundsWidth, (this.boundsHeight - (this.captionHeight * 2.0f)) - this.labelOffset) * maxRatio;
    }

    public void setValue(float value) {
        // Text colour goes to the caption, the value label and every tick label.
        this.valueLabelHolder.setColorValue(value);
        this.valueLabel.setColorValue(value);
        if (this.ticks != null) {
            RadialLayout.ArcLayout arcLayout = this.ticks;
            for (int i = 0; i < arcLayout.items.length; i++) {
                TextLabel textLabel = arcLayout.items[i].item;
                if (textLabel != null) {
                    textLabel.setColorValue(value);
                }
            }
        }
    }

    public void applyStyle(Stylesheet.Block block) {
        KnobPalette palette = this.palette;
        Color block2 = block.getColor("slot-color");
        // The slot colour is stored in the palette field named lineWidth, and BarKnob passes it to
        // the shader in that slot.
        palette.lineWidth = Dimens.colorToFloat(block2);
        palette.textAlpha = Dimens.colorToFloat(block.getColor("color"));
        palette.borderAlpha = Dimens.colorToFloat(block.getColor("border-color"));
        Color[] blocks = block.getColors("knob-color");
        // One knob colour fills both ends; a second colour replaces the end colour. An empty list
        // leaves the previous ends unchanged.
        if (blocks.length != 0) {
            float dataAsFloatBi;
            palette.knobEnd = dataAsFloatBi = Dimens.colorToFloat(blocks[0]);
            palette.knobStart = dataAsFloatBi;
            if (blocks.length > 1) {
                palette.knobEnd = Dimens.colorToFloat(blocks[1]);
            }
        }
        Color block4 = block.getColor("text-color");
        // Text colours are only changed when the block defines text-color.
        if (block4 != null) {
            setValue(Dimens.colorToFloat(block4));
        }
    }
}
