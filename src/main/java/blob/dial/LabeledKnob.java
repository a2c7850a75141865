/*
 * Draws a knob as a pointer line that rotates about a centre, with a rounded box behind it while
 * the knob is dragged, hovered or focused, and optional tick labels drawn in white. `labelSide`
 * decides the layout: 0 puts the centre one radius from the bounds' y and the value label at the
 * opposite edge, 1 swaps them, and -1 leaves no caption space. `offset`, when set, places the
 * centre as fractions of the bounds instead. `inverted` mirrors both the drawn angle and the
 * scroll direction.
 */
package blob.dial;

import blob.shapes.RoundedBox;
import blob.geom.Vec2;
import blob.layer.LayerPolygonSpriteBatch;
import blob.layer.Mesh;
import blob.annotation.RuntimeMethodOrParamTag;
import blob.radial.RadialLayout;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.stroke.QuadBuffer;
import blob.css.Stylesheet;
import blob.textlabel.TextLabel;
import blob.f0.Dimens;
import blob.ui3.Widget;

public class LabeledKnob extends StyledKnob {
    public final RoundedBox box;
    /**
     * Layout code: 0 or 1 picks the edge for the label and circle, and -1 drops the caption from
     * the radius.
     */
    public int labelSide;
    public boolean inverted;
    public Mesh arcPath;
    public Vec2 offset;
    public float glowColor;
    /**
     * Multiplies the radius computed from the bounds.
     */
    public float scale;
    /**
     * Fraction of the radius at which the pointer line starts; at the default of 0 the line starts
     * at the centre.
     */
    public float angleSpan;

    public LabeledKnob(ActivityNavigator scope) {
        super(scope);
        this.scale = 1.0f;
        this.glowColor = Dimens.packArgbToFloat(0, 0, 0, 255);
        this.box = new RoundedBox();
        this.labelSide = 0;
        this.inverted = false;
        onString("gen");
        // Only the value label is drawn visibly; the caption holder is hidden.
        this.valueLabelHolder.visible = false;
    }

    @Override
    public void updateLayout() {
        float x = this.boundsX;
        float y = this.boundsY;
        float width = this.boundsWidth;
        float height = this.boundsHeight;
        this.box.setBounds(x, y, width, height);
        this.captionHeight = Dimens.labelHeight;
        float computeRadius = computeRadius(0.5f);
        this.radius = computeRadius;
        if (this.offset != null) {
            // Offset is a fraction of the bounds. For example, (0.5, 0.25) in 100 by 200 bounds
            // puts the centre at x + 50, y + 50.
            this.centerX = (this.offset.x * width) + x;
            this.centerY = (height * this.offset.y) + y;
        } else {
            this.centerX = (0.5f * width) + x;
            this.centerY = (0.5f * height) + y;
            if (this.labelSide == 0) {
                this.centerY = y + computeRadius;
            }
            if (this.labelSide == 1) {
                this.centerY = (y + height) - computeRadius;
            }
        }
        float pointerStart = this.angleSpan * computeRadius;
        // The pointer is built once per layout along the positive x axis from pointerStart out to
        // the radius, then rotated by `angle` at draw time. Its thickness is 3.1% of the radius
        // with a floor of 1.5dp.
        QuadBuffer buffer = new QuadBuffer(1);
        buffer.addThickLine(pointerStart, 0.0f, this.radius, 0.0f, Math.max(this.radius * 0.031f, Dimens.dp * 1.5f));
        this.arcPath = buffer.toMesh(Widget.renderer);
        if (this.labelSide == 0) {
            this.valueLabel.setBounds(x, (y + height) - this.captionHeight, width, this.captionHeight);
        } else if (this.labelSide == 1) {
            this.valueLabel.setBounds(x, y, width, this.captionHeight);
        }
    }

    @Override
    public void applyDisplay(float f) {
        if (this.inverted) {
            // Mirrors the position. For example, 0.25 becomes 0.75, which gives an angle of 136 +
            // 270 × 0.75 = 338.5.
            f = 1.0f - f;
        }
        this.angle = this.startAngle + (this.sweepAngle * f);
    }

    @Override
    public final void onFloat(float scrollAmount) {
        // Negating the scroll keeps the wheel direction matched to the mirrored drawing.
        super.onFloat(this.inverted ? -scrollAmount : scrollAmount);
    }

    @Override
    public final float computeRadius(float scaleRate) {
        float shortSide;
        // Unlike the StyledKnob version, this subtracts the caption once and ignores labelOffset.
        if (this.labelSide == -1) {
            shortSide = Math.min(this.boundsWidth, this.boundsHeight) * this.scale;
        } else {
            shortSide = Math.min(this.boundsWidth, this.boundsHeight - this.captionHeight) * this.scale;
        }
        return shortSide * scaleRate;
    }

    @Override
    @RuntimeMethodOrParamTag
    public final void setValue(float f) {
        // Recolours only the value label, so tick labels keep the colour taken from the caption
        // holder in setRange.
        this.valueLabel.setColorValue(f);
    }

    @Override
    public final void applyStyle(Stylesheet.Block block) {
        super.applyStyle(block);
        this.box.applyStyle(block);
    }

    @RuntimeMethodOrParamTag
    public final void setOffset(@RuntimeMethodOrParamTag float x, @RuntimeMethodOrParamTag float y) {
        this.offset = new Vec2(x, y);
    }

    @Override
    public void render(BatchRenderer batchRenderer, float delta) {
        if (!this.visible) {
            return;
        }
        if (this.dragging2 || this.hovered || this.focused) {
            // The rounded box is drawn only while the knob is dragged, hovered or focused.
            this.box.drawBox(batchRenderer);
        }
        float color = this.glowColor;
        LayerPolygonSpriteBatch batch = batchRenderer.batch;
        batch.colorBits = color;
        batch.drawMeshRotated(this.arcPath, batchRenderer.context.textStyle, this.centerX, this.centerY, this.angle);
        this.valueLabelHolder.render(batchRenderer, delta);
        this.valueLabel.render(batchRenderer, delta);
        RadialLayout.ArcLayout arcLayout = this.ticks;
        if (arcLayout != null) {
            LayerPolygonSpriteBatch layerPolygonSpriteBatch3 = batchRenderer.batch;
            int white = (int) 255.0f;
            // Tick marks and labels are drawn in white whatever the palette holds.
            layerPolygonSpriteBatch3.colorBits = Dimens.packArgbToFloat(white, white, white, white);

            for (int i = 0; i < arcLayout.items.length; i++) {
                RadialLayout.RadialItem radialItem = arcLayout.items[i];
                batchRenderer.draw(arcLayout.view, radialItem.x, radialItem.y);
                TextLabel textLabel = radialItem.item;
                if (textLabel != null) {
                    textLabel.render(batchRenderer, 1.0f);
                }
            }
        }
    }
}
