/*
 * Lays out a knob as a centred circle with an optional ring of tick labels around it, a caption
 * across the bounds and a value label centred in the space the circles leave free. Rendering emits
 * one square quad whose vertex attributes carry the square's size, the knob value and palette
 * entries, so the batch's knob style draws the whole knob from those numbers.
 */
package blob.dial;

import blob.batch.VertexBatch;
import blob.layer.TextureRegion;
import blob.layer.LayerPolygonSpriteBatch;
import blob.radial.RadialLayout;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.routing24.Router;
import blob.stroke.RingBuilder;
import blob.f0.Dimens;
import blob.ui3.Widget;

public final class BarKnob extends StyledKnob {
    public BarKnob(ActivityNavigator scope) {
        super(scope);
        // Picks the plain "knob " stylesheet rule.
        onString("");
    }

    @Override
    public final void updateLayout() {
        float x = this.boundsX;
        this.centerX = x + (0.5f * this.boundsWidth);
        float y = this.boundsY;
        float height = this.boundsHeight;
        this.centerY = y + (0.5f * height);
        // The caption takes 15% of the height; the value label uses the same height.
        this.captionHeight = 0.15f * height;
        float labelHeight = this.captionHeight;
        this.labelOffset = 0.0f;
        float computeRadius;
        // With ticks, the centre is shifted by 5% of the height, the tick ring gets ratio 0.5 and
        // the knob itself 0.3. Without ticks the knob gets 0.4. For example, in 100 by 200 bounds
        // without ticks the radius is min(100, 200 - 60 - 0) × 0.4 = 40.
        if (this.ticks != null) {
            this.labelOffset = 0.05f * height;
            this.centerY += this.labelOffset;
            computeRadius = computeRadius(0.5f);
            RadialLayout.ArcLayout arcLayout = this.ticks;
            TextureRegion renderer = Widget.renderer;
            float tickX = this.centerX;
            float tickY = this.centerY;
            // the tick ring is only rebuilt when its geometry changed
            if (arcLayout.centerX != tickX || arcLayout.centerY != tickY || arcLayout.radius != computeRadius) {
                arcLayout.centerX = tickX;
                arcLayout.centerY = tickY;
                arcLayout.radius = computeRadius;
                arcLayout.layoutItems(arcLayout.items);
                RingBuilder ringBuilder = arcLayout.owner.stage.sceneState.resourcePool;
                // The ring line is 5% of the ring radius, but never thinner than 2dp.
                float lineWidth = Math.max(Dimens.dp * 2.0f, arcLayout.radius * 0.05f);
                arcLayout.view = ringBuilder.buildRing(lineWidth, lineWidth, 380.0f, renderer, 1);
            }
            this.radius = computeRadius(0.3f);
        } else {
            this.radius = computeRadius(0.4f);
            computeRadius = 0.0f;
        }
        float max = Math.max(computeRadius, this.radius);
        // This is the height left between the outer circle and the far edge of the bounds. Because
        // labelHeight equals captionHeight, the y given to the value label below centres it in
        // that gap; for example, with a gap of 60 and a caption of 30 the label's middle sits 30
        // in from the edge.
        float space = height - (this.centerY - y) - max;
        this.valueLabelHolder.setBounds(x, y, this.boundsWidth, labelHeight);
        this.valueLabel.setBounds(x, ((y + height) - ((space - labelHeight) * 0.5f)) - this.captionHeight, this.boundsWidth, this.captionHeight);
        if (this.valueModel == null) {
            applyDisplay(0.0f);
        } else {
            // Reads the model again so the angle and label match the new geometry; this does
            // nothing while the range is unset.
            onValueChanged(this.valueModel.get(), null);
        }
    }

    @Override
    public final void render(BatchRenderer batchRenderer, float delta) {
        if (!this.visible) {
            return;
        }
        // The knob is drawn as a square whose side is the shorter bound, centred in the widget.
        float min = Math.min(this.boundsWidth, this.boundsHeight);
        float half = min * 0.5f;
        float midX = (this.boundsWidth * 0.5f) + this.boundsX;
        float midY = (this.boundsHeight * 0.5f) + this.boundsY;
        float quadX = midX - half;
        float quadY = midY - half;
        {
            Router blendManager = batchRenderer.context.knobStyle;
            batchRenderer.batch.resolveBatch(null, blendManager);
            VertexBatch vertexBatch = batchRenderer.batch.mesh;
            batchRenderer.clipTo(4, 6);
            // First attribute block holds the square's side twice, the current position and the
            // palette's lineWidth; the second holds borderAlpha, knobStart and knobEnd.
            float[] fArr = vertexBatch.attrA;
            fArr[0] = min;
            fArr[1] = min;
            fArr[2] = this.value;
            fArr[3] = this.palette.lineWidth;
            float[] fArr2 = vertexBatch.attrB;
            fArr2[0] = this.palette.borderAlpha;
            fArr2[1] = this.palette.knobStart;
            fArr2[2] = this.palette.knobEnd;
            float colorBits = this.palette.textAlpha;
            float a2 = LayerPolygonSpriteBatch.PACKED_COLORS.nextValue();
            vertexBatch.addIndices(LayerPolygonSpriteBatch.QUAD_INDICES);
            // Four corners with texture coordinates (0,1), (1,1), (1,0) and (0,0);
            // palette.textAlpha goes into each vertex as its colour value.
            vertexBatch.addVertex(quadX, quadY, a2, colorBits, 0.0f, 1.0f);
            quadY += min;
            vertexBatch.addVertex(quadX, quadY, a2, colorBits, 1.0f, 1.0f);
            quadX += min;
            vertexBatch.addVertex(quadX, quadY, a2, colorBits, 1.0f, 0.0f);
            vertexBatch.addVertex(quadX, quadY - min, a2, colorBits, 0.0f, 0.0f);
        }
        this.valueLabelHolder.render(batchRenderer, delta);
        this.valueLabel.render(batchRenderer, delta);
    }
}
