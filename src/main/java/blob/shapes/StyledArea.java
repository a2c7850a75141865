/*
 * Shows a background-and-border box styled from a stylesheet rule and painted by its own
 * RoundedBox, which follows the widget's bounds. The rule is either merged from the selector "area
 * " plus a style name or passed in directly. Its base block is applied at construction and
 * whenever focus is lost, and its ":hover" sub-block is applied while the widget has focus.
 * Presses are never consumed.
 */
package blob.shapes;

import blob.callback.StringCallback;
import blob.f0.Dimens;
import blob.layout4.FlowLayout2;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.css.Stylesheet;
import blob.ui3.Widget;

public final class StyledArea extends Widget implements StringCallback {
    
    // current style (changes with the hover state)
    public Stylesheet.Block currentStyle;
    /**
     * Constructors and onString always set this rule, and onFocusChanged relies on it not being
     * null.
     */
    public Stylesheet.Rule styles;
    
    // draws background and border
    public final RoundedBox paint = new RoundedBox();
    
    public boolean hovered = false;
    
    @Override
    public final boolean isContainer() {
        return hovered;
    }
    
    @Override
    public final boolean onPress(float x, float y, int id) {
        return false;
    }
    
    @Override
    public final void onDrag(float x, float y) {}
    
    @Override
    public final void onFocusChanged(boolean hasFocus) {
        // use the ":hover" block while focused
        if(hasFocus)
            setStyle(styles.subBlockOrSelf(":hover"));
        else
            setStyle(styles.block);
    }
    
    @Override
    public final void onRelease(float x, float y, int id) {}
    
    public final void setStyle(Stylesheet.Block style) {
        // The identity check skips reapplying the same block, so repeated focus events do not
        // recompute colours and radii.
        if(currentStyle==style) return;
        currentStyle = style;
        paint.applyStyle(style);
    }
    
    @Override
    public final void onString(String style) {
        // Changing the style name replaces the whole rule and applies its base block, so any hover
        // styling is dropped.
        styles = Widget.scratchVector.stylesheet.mergedRule("area "+style);
        setStyle(styles.block);
    }
    
    public final void applyLayout(FlowLayout2 l) {
        final float pad = Dimens.gap;
        // The layout rectangle is grown by Dimens.gap on every side. For example, with a gap of 8,
        // left 100 and width 50 become x 92 and width 66.
        setBounds(l.left-pad, l.top-pad, l.width+pad*2, l.height+pad*2);
    }

    /** applyLayout under the name ActionPage calls it by. */
    public final void add(FlowLayout2 l) {
        applyLayout(l);
    }
    
    public StyledArea(ActivityNavigator screen, String style) {
        super(screen);
        styles = Widget.scratchVector.stylesheet.mergedRule("area "+style);
        setStyle(styles.block);
    }
    
    public StyledArea(ActivityNavigator screen, Stylesheet.Rule style) {
        super(screen);
        styles = style;
        setStyle(style.block);
    }
    
    public StyledArea(ActivityNavigator screen) {
        this(screen, "");
    }
    
    @Override
    public final void updateLayout() {
        // The painted box is kept aligned with the widget's bounds on each layout pass.
        paint.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
    }
    
    @Override
    public final void render(BatchRenderer g, float t) {
        if(!visible) return;
        paint.drawBox(g);
    }
    
    @Override
    public final void dispose() {}
}
