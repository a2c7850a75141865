/*
 * Widget that draws a slider as one mesh quad whose look comes from per-draw mesh attributes.
 * onString loads two KnobSkin themes from the stylesheet, and the active flag chooses which one
 * becomes style. updateLayout derives the inner bounds that render, getThumbSize and layoutThumb
 * all work from. Presses, drags and releases are not handled here, and the nested variants only
 * change how setValue maps its input to value and shade.
 */
package blob.slider.view;

import blob.batch.VertexBatch;
import blob.callback.StringCallback;
import blob.f0.Dimens;
import blob.format.SerialHelper;
import blob.geom.Rect2;
import blob.layer.LayerPolygonSpriteBatch;
import blob.render2.BatchRenderer;
import blob.routing24.Router;
import blob.screen.ActivityNavigator;
import blob.palette3.Palette;
import blob.css.Stylesheet;
import blob.ui3.Widget;

import org.dranevik.mixingstation.core.settings.global.AppSettings;

public class SliderBase extends Widget implements StringCallback {
    public final KnobSkin darkStyle;
    /**
     * Inner rectangle after the padding inset; all drawing and thumb math use this rather than the
     * widget bounds.
     */
    public final Rect2 bounds = new Rect2();
    public final KnobSkin lightStyle;
    /** Styles of the name label and of the value label that the knob lays out with this renderer. */
    public final LabelStyle labelStyle;
    public final LabelStyle valueStyle;
    public boolean active = true;
    public KnobSkin style;
    public float shade = 0.0f;
    public float pivot = 0.0f;
    public Router texture;
    public float value;

    public SliderBase(ActivityNavigator host, SliderBase other) {
        super(host);
        // Assigns references, so both renderers share the same skin and label style objects, and a
        // theme applied to one shows on the other.
        this.darkStyle = other.darkStyle;
        this.lightStyle = other.lightStyle;
        this.labelStyle = other.labelStyle;
        this.valueStyle = other.valueStyle;
        this.texture = host.context.getSceneState().sliderStyle;
        this.style = this.lightStyle;
    }

    @Override
    public void updateLayout() {
        float padding = Dimens.padding;
        // The inset is 2.5% of the height, capped at three paddings: height 100 gives 2.5, and
        // height 1000 with padding 4 gives 12.
        float sliderPadding = Math.min(this.boundsHeight * 0.025f, 3.0f * padding);
        this.bounds.set(this.boundsX + sliderPadding, this.boundsY + sliderPadding, this.boundsWidth - (2.0f * sliderPadding), this.boundsHeight - (2.0f * sliderPadding));
    }

    @Override
    public void render(BatchRenderer renderer, float delta) {
        Router texture2 = this.texture;
        renderer.batch.resolveBatch(null, texture2);
        VertexBatch mesh = renderer.batch.mesh;
        renderer.clipTo(4, 6);

        float x = this.bounds.x;
        float y = this.bounds.y;
        float width = this.bounds.width;
        float height = this.bounds.height;
        // Size, colors, value, shade and pivot go into the mesh attributes before the quad's four
        // vertices are added.
        mesh.attrA[0] = width;
        mesh.attrA[1] = height;
        mesh.attrA[2] = this.style.slotColor;
        mesh.attrA[3] = this.style.lineColor;
        mesh.attrB[0] = this.style.knobColor;
        mesh.attrB[1] = this.value;
        mesh.attrB[2] = this.shade;
        mesh.attrB[3] = this.pivot;
        float col = LayerPolygonSpriteBatch.PACKED_COLORS.nextValue();
        mesh.addIndices(LayerPolygonSpriteBatch.QUAD_INDICES);
        mesh.addVertex(x, y, col, 0.0f, 0.0f, 1.0f);
        mesh.addVertex(x, y + height, col, 0.0f, 1.0f, 1.0f);
        mesh.addVertex(x + width, y + height, col, 0.0f, 1.0f, 0.0f);
        mesh.addVertex(x + width, y, col, 0.0f, 0.0f, 0.0f);
    }

    public void setValue(float value2) {
        this.value = SerialHelper.clamp01(value2);
    }

    @Override
    public final boolean onPress(float x, float y, int button) {
        return false;
    }

    @Override
    public final void onDrag(float startX, float startY) {
    }

    @Override
    public final void onRelease(float x, float y, int button) {
    }

    public SliderBase(ActivityNavigator host) {
        super(host);
        this.lightStyle = new KnobSkin();
        this.darkStyle = new KnobSkin();
        this.labelStyle = new LabelStyle();
        this.valueStyle = new LabelStyle();
        // The skins must exist before onString runs, because it fills them and sets style from
        // active.
        onString("");
        this.texture = host.context.getSceneState().sliderStyle;
        this.style = this.lightStyle;
    }

    @Override
    public void onString(String rule) {
        Palette buffer = Widget.scratchVector;
        // The rule is appended to the base selectors: the rule small reads slider small and slider
        // enabled small.
        Stylesheet.Block theme = buffer.buffer.mergedRule("slider " + rule).block;
        this.darkStyle.applyTheme(theme);
        Stylesheet.Block enabledTheme = buffer.buffer.mergedRule("slider enabled " + rule).block;
        this.lightStyle.applyTheme(enabledTheme);
        if (AppSettings.sliderStyle == 1) {
            this.lightStyle.knobColor = 0.0f;
            this.darkStyle.knobColor = 0.0f;
        }
        this.style = this.active ? this.lightStyle : this.darkStyle;
    }

    @Override
    public final void getRoot() {
    }

    public static final class InvertedSlider extends SliderBase {
        @Override
        public final void setValue(float value) {
            super.setValue(value);
            // Shade follows the unclamped input: a value of 0.3 gives shade 0.7.
            this.shade = 1.0f - value;
        }

        public InvertedSlider(ActivityNavigator host, SliderBase other) {
            super(host, other);
        }
    }

    public static final class HalfRangeSlider extends SliderBase {
        @Override
        public final void setValue(float value) {
            // Maps -1..1 onto 0..1: -1 gives 0, 0 gives 0.5 and 1 gives 1, with shade as its
            // complement.
            float v = (0.5f * value) + 0.5f;
            super.setValue(v);
            this.shade = 1.0f - v;
        }

        public HalfRangeSlider(ActivityNavigator host, SliderBase other) {
            super(host, other);
        }
    }

    public final float getThumbSize() {
        float w = this.bounds.width;
        float h = this.bounds.height;
        // Half the short side, scaled down when the bounds are narrow: 300 by 40 gives 20, while
        // 40 by 300 gives 20 times 0.02, or 0.4.
        return Math.min(w, h) * 0.5f * Math.min(1.0f, 0.15f * (w / h));
    }

    public final void layoutThumb(float value, Rect2 result) {
        float thickness = Dimens.padding * 2.0f;
        // A pivot of 0.25 marks a vertical slider
        if (this.pivot == 0.25f) {
            result.x = this.bounds.x;
            // Value 1 lands one thumb size in from the near end and value 0 one thumb size in from
            // the far end; the bar is centered on that point.
            result.y = ((this.bounds.y + getThumbSize()) + ((this.bounds.height - (2.0f * getThumbSize())) * (1.0f - value))) - (0.5f * thickness);
            result.width = this.bounds.width;
            result.height = thickness;
            return;
        }
        // Horizontal case: bounds x 0, width 300, height 40 (thumb 20), padding 4 and value 0.5
        // give 20 + 260 × 0.5 - 4 = 146.
        result.x = ((this.bounds.x + getThumbSize()) + ((this.bounds.width - (2.0f * getThumbSize())) * value)) - (0.5f * thickness);
        result.y = this.bounds.y;
        result.width = thickness;
        result.height = this.bounds.height;
    }
}
