package blob.textlabel;

import android.graphics.Paint;

import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.css.Stylesheet;
import blob.f0.Dimens;
import blob.geom.Rect2;
import blob.geom.Vec2;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.textures.TextureManager;
import blob.ui3.Widget;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

import org.dranevik.data.paint.Color;

/**
 * One or more lines of text placed in the widget's bounds. alignMode places the text (0 centre,
 * 1 left, 2 right, 3 top left) and sizeMode fits it (0 scaled down to fit, 1 fixed size, 2
 * wrapped at the bounds' width). The text may follow a slot given to setTextSource.
 */
public class TextLabel extends Widget implements TextHolder, Callback<String> {
    /** Where the text sits: 0 centre, 1 left, 2 right, 3 top left. */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FitMode {
    }

    /** How the text fits: 0 scale down, 1 fixed, 2 wrap. */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AlignMode {
    }

    public interface BoundsListener {
        void onBoundsChanged(Rect2 bounds);
    }

    public String text;
    public Slot<String> textSource;
    public int fontSize = TextureManager.mediumFontSize;
    public float colorValue;
    public float styleColor;
    public int alignMode;
    public int sizeMode;
    public int labelStyleIndex;
    /** Decimal places a value shown in this label keeps (the reverb panel's level fader sets 3). */
    public int decimals;
    /** The box the text takes, in the widget's coordinates once laid out. */
    public final Rect2 bounds = new Rect2();
    public BoundsListener boundsListener;
    /** Laid out again whenever the text changes its size. */
    public Widget owner;
    public final ArrayList<String> lines = new ArrayList<>();
    public float textScale = 1.0F;
    /** Set by setPrefSize: getMetrics then keeps position as it is. */
    public boolean fixedSize;
    /**
     * The size getMetrics last wrote to position. A width or height that a caller wrote to
     * position differs from it, and getMetrics keeps it.
     */
    public float measuredWidth, measuredHeight;
    /**
     * When set, the label is at least as wide as this text, e.g. "-10.0" for a value label, so
     * its width stays put while the value changes.
     */
    public String sizingText;
    public final Paint paint = new Paint();

    public TextLabel(ActivityNavigator context, String text) {
        this(context, text, 0, 0);
    }

    public TextLabel(ActivityNavigator context, String text, @FitMode int alignMode, @AlignMode int sizeMode) {
        super(context);
        this.alignMode = alignMode;
        this.sizeMode = sizeMode;
        this.styleColor = this.colorValue = Widget.PALETTE.white;
        this.text = text == null ? "" : text;
        this.measuredWidth = position.x;
        this.measuredHeight = position.y;
        measure();
    }

    @Override
    public void setText(String newText) {
        if (newText == null) {
            newText = "";
        }
        if (newText.equals(text)) {
            return;
        }
        text = newText;
        float width = bounds.width;
        float height = bounds.height;
        updateLayout();
        if (owner != null && (width != bounds.width || height != bounds.height)) {
            owner.invalidate();
        }
    }

    @Override
    public String getText() {
        return text;
    }

    public void setFontSize(int size) {
        fontSize = size;
        updateLayout();
    }

    public void setTextSize(int size) {
        setFontSize(size);
    }

    /**
     * Fixes the size the label asks its layout for, whatever its text.
     */
    public void setPrefSize(float width, float height) {
        fixedSize = true;
        position.x = width;
        position.y = height;
    }

    public void setSize(float width, float height) {
        setPrefSize(width, height);
    }

    public void clear() {
        setText("");
    }

    public void setColorValue(float color) {
        colorValue = color;
    }

    public void setColor(Color color) {
        colorValue = Dimens.colorToFloat(color);
    }

    /** Back to the colour of the current style. */
    public void resetColor() {
        colorValue = styleColor;
    }

    public void setColorInherit() {
        resetColor();
    }

    /**
     * Takes the text colour of the "text NAME" rule; an empty name or a rule without a colour
     * gives the default colour.
     */
    public void setStyle(String name) {
        Color color = null;
        if (name != null && !name.isEmpty()) {
            Stylesheet.Rule rule = Widget.PALETTE.buffer.mergedRule("text " + name);
            if (rule != null) {
                color = rule.block.getColor("color");
            }
        }
        styleColor = color == null ? Widget.PALETTE.white : Dimens.colorToFloat(color);
        colorValue = styleColor;
    }

    public void setStyleName(String name) {
        setStyle(name);
    }

    /**
     * Shows the slot's value and follows its changes until getRoot or another source.
     */
    public void setTextSource(Slot<String> source) {
        if (textSource != null) {
            textSource.removeListener(this);
        }
        textSource = source;
        if (source != null) {
            source.addListener(this);
            setText(source.get());
        }
    }

    @Override
    public void onValueChanged(String value, Object source) {
        setText(value);
    }

    /**
     * Stops following the text source.
     */
    @Override
    public void getRoot() {
        if (textSource != null) {
            textSource.removeListener(this);
            textSource = null;
        }
    }

    public void release() {
        getRoot();
    }

    public float fontPixels() {
        return fontSize * Dimens.density;
    }

    public float lineHeight() {
        paint.setTextSize(fontPixels());
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return metrics.descent - metrics.ascent;
    }

    /**
     * Breaks the text into lines (at line breaks, and in wrap mode at spaces once a line gets
     * wider than maxWidth) and stores their size, unscaled, in bounds.
     */
    public final void measure(float maxWidth) {
        paint.setTextSize(fontPixels());
        lines.clear();
        float width = 0;
        for (String paragraph : text.split("\n", -1)) {
            if (sizeMode == 2 && maxWidth > 0) {
                String line = "";
                for (String word : paragraph.split(" ", -1)) {
                    String next = line.isEmpty() ? word : line + " " + word;
                    if (!line.isEmpty() && paint.measureText(next) > maxWidth) {
                        lines.add(line);
                        width = Math.max(width, paint.measureText(line));
                        line = word;
                    } else {
                        line = next;
                    }
                }
                paragraph = line;
            }
            lines.add(paragraph);
            width = Math.max(width, paint.measureText(paragraph));
        }
        if (sizingText != null) {
            width = Math.max(width, paint.measureText(sizingText));
        }
        bounds.width = width;
        bounds.height = lineHeight() * lines.size();
    }

    public final void measure() {
        measure(boundsWidth);
    }

    @Override
    public Vec2 getMetrics() {
        if (fixedSize) {
            return position;
        }
        measure(sizeMode == 2 ? boundsWidth : 0);
        // A negative size asks the layout for all the room there is, and stays; so does a size
        // that a caller set.
        if (position.x >= 0 && position.x == measuredWidth) {
            position.x = measuredWidth = bounds.width;
        }
        if (position.y >= 0 && position.y == measuredHeight) {
            position.y = measuredHeight = bounds.height;
        }
        return position;
    }

    @Override
    public void updateLayout() {
        measure();
        float width = bounds.width;
        float height = bounds.height;
        textScale = 1.0F;
        if (sizeMode == 0 && width > 0 && height > 0 && boundsWidth > 0 && boundsHeight > 0) {
            textScale = Math.min(1.0F, Math.min(boundsWidth / width, boundsHeight / height));
            width *= textScale;
            height *= textScale;
        }
        float x;
        float y;
        switch (alignMode) {
            case 1:
                x = boundsX;
                y = boundsY + (boundsHeight - height) * 0.5F;
                break;
            case 2:
                x = boundsX + boundsWidth - width;
                y = boundsY + (boundsHeight - height) * 0.5F;
                break;
            case 3:
                x = boundsX;
                y = boundsY;
                break;
            default:
                x = boundsX + (boundsWidth - width) * 0.5F;
                y = boundsY + (boundsHeight - height) * 0.5F;
                break;
        }
        bounds.set(x, y, width, height);
        if (boundsListener != null) {
            boundsListener.onBoundsChanged(bounds);
        }
    }

    @Override
    public void render(BatchRenderer renderer, float alpha) {
    }

    @Override
    public boolean onPress(float x, float y, int pointer) {
        return false;
    }

    @Override
    public void onDrag(float x, float y) {
    }

    @Override
    public void onRelease(float x, float y, int pointer) {
    }
}
