/*
 * Base for popups that have a header with a title and a row of item buttons above a content area,
 * which subclasses fill in layoutItems. removeFromParent turns the entries added in addItems into
 * buttons, plus a trailing menu button. updateLayout then sizes the popup from computeWidth and
 * computeHeight, wraps the buttons into rows from right to left, shifts the popup back inside the
 * available area and places the title, background, buttons and content. While pinned, the popup
 * keeps a full-area overlay among its children, allows dragging and wraps its rendering in
 * discardEntry and pop calls. Unpinning removes the overlay.
 */
package blob.popup;

import blob.headamp.ActionDispatcher;
import blob.f0.Dimens;
import blob.geom.Vec2;
import blob.layer.Mesh;
import blob.pref.ValueHolder;
import blob.menu3.MenuEntry;
import blob.menu3.MenuCallback;
import blob.menu3.ToggleWidget;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.stroke.QuadBuffer;
import blob.textlabel.TextLabel;
import blob.shapes.StyledArea;
import blob.ui3.Widget;
import blob.textures.TextureManager;
import blob.overlay.Overlay;

public abstract class PopupMenu extends BasePopup implements MenuCallback {
    /**
     * Item buttons, with the menu button in the last slot. This stays null until removeFromParent
     * builds it, and updateLayout reads its length.
     */
    public Widget[] items;
    public final TextLabel titleLabel;
    public MenuButton menuButton;
    /**
     * True while a press that began in the header band is being dragged.
     */
    public boolean dragging5;
    /**
     * Starts true and decides whether the overlay is present, whether dragging is allowed, whether
     * rendering is wrapped and whether the Pin entry is offered.
     */
    public boolean pinned;
    /**
     * Set by updateLayout. contentY also marks the bottom of the draggable header in onPress, and
     * render draws its strip from these values.
     */
    public float contentX, contentY, contentWidth;
    public final StyledArea overlay;
    /**
     * Packed colour taken from the popup header background and used for the strip that render
     * draws.
     */
    public final float overlayAlpha;
    public final ValueHolder pinnedState = new ValueHolder(Boolean.FALSE);

    /**
     * Last pointer position during a drag. Each onDrag moves the popup by the change from this
     * point.
     */
    public final Vec2 dragStart;

    public PopupMenu(ActivityNavigator navigator) {
        super(navigator);
        this.pinned = true;
        this.titleLabel = new TextLabel(context, "", 1, 0);
        this.dragStart = new Vec2(0, 0);
        this.overlay = new StyledArea(navigator, Widget.scratchVector.stylesheet.mergedRule("popup overlay"));
        // The overlay is drawn as a plain rectangle with no border and square corners.
        overlay.paint.borderWidth = 0;
        overlay.paint.radiusTopLeft = 0;
        overlay.paint.radiusTopRight = 0;
        overlay.paint.radiusBottomRight = 0;
        overlay.paint.radiusBottomLeft = 0;
        // The overlay is inserted at index 0, ahead of the title and everything added later.
        children.add(0, overlay);

        titleLabel.setFontSize(TextureManager.smallFontSize);
        overlayAlpha = Dimens.colorToFloat(Widget.scratchVector.stylesheet.mergedRule("popup header").block.getColor("background-color"));
        addChild(titleLabel);
    }

    @Override
    public final void updateLayout() {
        overlay.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
        float itemSize = Dimens.itemSize * 1.6f;
        // Space offered to subclasses is the full width less 6 units and the full height less the
        // header allowance.
        float width = boundsWidth - 6f * Dimens.unit;
        float height = boundsHeight - (itemSize + 5f * Dimens.unit);
        float preferredWidth = computeWidth(width, height);
        // Popup width is the preferred width plus 6 units of padding, capped at the available
        // width. For example, with boundsWidth 1000 and unit 10, width is 940, the default
        // preferred width is 564, the clamped width is 624 and contentWidth is 564.
        float clampedWidth = Math.min(boundsWidth, preferredWidth + 6f * Dimens.unit);
        bounds.width = clampedWidth;
        contentWidth = bounds.width - 6f * Dimens.unit;

        float preferredheight = computeHeight(width, height);
        int rows = 1;
        Vec2[] locs = new Vec2[items.length];
        // margin becomes the title width. It is labelWidth when the buttons need more than one
        // row, otherwise the space left of the leftmost button.
        float rowY = 0, margin = Dimens.labelWidth, x = bounds.width - itemSize - Dimens.margin * 4;
        final float rowStartX = x;
        final float border = Dimens.labelWidth + 3 * Dimens.unit;
        float gap = Dimens.unit * 4f;
        // item buttons are placed right to left, wrapping to a new row once they pass the left border
        for (int i = items.length - 1; i >= 0; i--) {
            locs[i] = new Vec2(x, rowY);
            if (i > 0) {
                // Wrapping is checked only when another item follows, so a new row is never left
                // empty. For example, with rowStartX 500, itemSize 50, gap 40 and border 200,
                // items 4 to 1 get x values 500, 410, 320 and 230. The next step gives 140, which
                // is below 200, so item 0 starts a second row at 500.
                x -= itemSize + gap;
                if (x < border) {
                    rowY += itemSize;
                    rows++;
                    x = rowStartX;
                }
            }
        }
        final float rowsHeight = itemSize * rows;
        // with a single row the title only gets the space left of the items
        if (rows == 1)
            margin = x;
        // Header overhead is 5 units plus one itemSize per row. The popup height is the preferred
        // height plus this overhead, capped at the available height.
        float overhead = 5f * Dimens.unit + rowsHeight;
        bounds.height = Math.min(boundsHeight, preferredheight + overhead);
        float innerHeight = bounds.height - overhead;

        layoutContent();

        // When the right or bottom edge passes the available area, both the drag offset and the
        // bounds are moved back by the overflow, so the next drag starts from the corrected
        // position.
        float overflow = bounds.width + bounds.x - boundsWidth;
        if (overflow > boundsX) {
            offset.x -= overflow;
            bounds.x -= overflow;
        }
        overflow = bounds.height + bounds.y - boundsHeight;
        if (overflow > boundsY) {
            offset.y -= overflow;
            bounds.y -= overflow;
        }

        titleLabel.setFontSize(TextureManager.smallFontSize);
        titleLabel.setBounds(bounds.x + 3f * Dimens.unit, bounds.y, margin, rowsHeight);
        background.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);

        Vec2 pt;
        // Content starts one unit below the button rows.
        contentY = bounds.y + rowsHeight + Dimens.unit;
        contentX = bounds.x + 3f * Dimens.unit;
        // Buttons sit half a unit below the popup top, at their row positions relative to the
        // popup origin.
        float rowYPlus = bounds.y + 0.5f * Dimens.unit;
        for (int i = items.length - 1; i >= 0; i--) {
            Widget item = items[i];
            pt = locs[i];
            item.setBounds(pt.x + bounds.x, pt.y + rowYPlus, itemSize, itemSize);
        }

        // Subclass content gets a further 3 units of top inset and a height one unit less than
        // what remains.
        float innerY = contentY + 3f * Dimens.unit;
        float innerXBounds = contentWidth;
        layoutItems(contentX, innerY, innerXBounds, innerHeight - Dimens.unit);
    }

    public abstract void layoutItems(float x, float y, float width, float height);

    /**
     * The default asks for 60% of the offered size; subclasses override it.
     */
    public float computeWidth(float width, float height) {
        return width * 0.6f;
    }

    public float computeHeight(float width, float height) {
        return height * 0.6f;
    }

    /**
     * Hook for subclasses to add entries that become item buttons; the base adds none.
     */
    public void addItems(MenuEntry entry) {
    }

    /**
     * Adds a Pin entry with action id 41 only while pinned; onAction toggles pinning on that id.
     */
    public void addPinOption(MenuEntry log) {
        if (!pinned)
            return;
        log.add("Pin", 41, 0, "pin");
    }

    /**
     * Builds the item buttons before delegating to the superclass: one ToggleWidget per entry from
     * addItems, each reporting to this popup, then the menu button.
     */
    public void removeFromParent() {
        int i = 0;
        MenuEntry entry = new MenuEntry();
        addItems(entry);
        // The one extra slot holds the menu button.
        Widget[] wid = new Widget[entry.children.size() + 1];
        for (Object en : entry.children) {
            ToggleWidget btn = new ToggleWidget(context, (MenuEntry) en, "popup menu-item");
            btn.stateListener = this;
            addChild(btn);
            wid[i++] = btn;
        }
        menuButton = new MenuButton(context, new MenuEntry(), "popup menu-item");
        menuButton.icon = menuButton.context.context.getSceneState().defaultRegion;
        menuButton.stateListener = new ActionDispatcher(5, this);
        // The menu button shows only while the popup is touch-enabled, and setActive keeps it in
        // step.
        menuButton.visible = touchEnabled;
        addChild(menuButton);
        wid[i] = menuButton;
        items = wid;
        super.removeFromParent();
    }

    public final void setActive(boolean active) {
        this.touchEnabled = active;
        // The menu button does not exist until removeFromParent has run, hence the null check.
        if (menuButton != null)
            menuButton.visible = active;
    }

    /**
     * Does nothing when the state is unchanged. Otherwise pinnedState's transfer is called with
     * the previous value. Pinning puts the overlay back at index 0 and passes this popup to
     * stage.loadDetail, and unpinning removes the overlay.
     */
    public void setPinned(boolean state) {
        boolean old = pinned;
        if (old == state) return;

        Boolean oldVal = !state;
        pinnedState.transfer(oldVal, this, pinnedState);
        pinned = state;
        if (state) {
            children.add(0, overlay);
            context.stage.loadDetail(this);
        } else
            removeChild(overlay);
    }

    @Override
    public final Overlay createContent() {
        return null;
    }

    @Override
    public final boolean isDragEnabled() {
        return pinned;
    }

    public final void setTitle(String title) {
        this.titleLabel.setText(title);
    }

    @Override
    public void render(BatchRenderer renderer, float w) {
        // While pinned, drawing is bracketed by discardEntry with batch.begin and a matching pop.
        if (pinned) {
            renderer.discardEntry();
            renderer.batch.begin();
        }
        super.render(renderer, w);
        renderer.batch.colorBits = overlayAlpha;
        // After the children are drawn, a strip of height Dimens.margin is drawn at contentY
        // across the content width in the header colour.
        renderer.drawRegion(Widget.renderer, contentX, contentY, contentWidth, Dimens.margin);
        if (pinned)
            renderer.pop();
    }

    @Override
    public final boolean onPress(float x, float y, int pointer) {
        // Press coordinates are shifted by boundsX and boundsY before being tested against the
        // popup bounds. A press inside the header band, between the popup top and contentY and
        // within its width, starts a drag and is consumed. Any other press clears the flag and
        // goes to the superclass.
        float percentX = x + boundsX, percentY = y + boundsY;
        if (percentY >= contentY || percentY < bounds.y || (percentX < bounds.x || percentX > bounds.x + bounds.width))
            dragging5 = false;
        else {
            dragging5 = true;
            dragStart.x = x;
            dragStart.y = y;
            return true;
        }
        return super.onPress(x, y, pointer);
    }

    @Override
    public final boolean handlePress(int x, int y, int pointer, int button) {
        // The press counts as handled whenever a header drag is active, even if the superclass did
        // not handle it.
        boolean result = super.handlePress(x, y, pointer, button);
        return dragging5 || result;
    }

    @Override
    public final void onDrag(float x, float y) {
        if (!dragging5)
            return;
        // The offset is clamped to half the free space on each axis. For example, an available
        // width of 1000 and a popup width of 600 allow offset.x between -200 and 200.
        float dragAreaX = 0.5f * boundsWidth - 0.5f * bounds.width;
        float dragAreaY = 0.5f * boundsHeight - 0.5f * bounds.height;
        float totalOffsetX = offset.x + x - dragStart.x;
        float totalOffsetY = offset.y + y - dragStart.y;
        offset.x = Math.min(dragAreaX, Math.max(-dragAreaX, totalOffsetX));
        offset.y = Math.min(dragAreaY, Math.max(-dragAreaY, totalOffsetY));
        dragStart.x = x;
        dragStart.y = y;
        updateLayout();
    }

    @Override
    public void onAction(int id, Widget widget) {
        // Only id 41, the Pin entry, is handled.
        switch (id) {
            case 41:
                setPinned(!pinned);
                break;
            default:
                break;
        }
    }

    /**
     * Toggle button that draws a cross made of two thick lines over the middle 40% of its square,
     * rebuilt on each layout.
     */
    public static final class MenuButton extends ToggleWidget {
        public Mesh icon;

        public MenuButton(ActivityNavigator navigator, MenuEntry entry, String style) {
            super(navigator, entry, style);
        }

        @Override
        public final void updateLayout() {
            touchState.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
            // For example, a 50 by 40 button uses size 40, so the lines run from 12 to 28 on both
            // axes.
            float size = Math.min(boundsWidth, boundsHeight);
            float iconStart = size * 0.3f;
            float iconEnd = size * 0.7f;
            QuadBuffer buffer;
            (buffer = new QuadBuffer(2)).addThickLine(iconStart, iconStart, iconEnd, iconEnd, Dimens.margin);
            buffer.addThickLine(iconEnd, iconStart, iconStart, iconEnd, Dimens.margin);
            icon = buffer.toMesh(Widget.renderer);
        }

        @Override
        public final void onIntChanged(int pointer) {
            // Forwards its selectedIndex to the state listener as an action id, with no widget.
            stateListener.onAction(selectedIndex, null);
        }

        @Override
        public final void render(BatchRenderer renderer, float w) {
            if (!visible)
                return;
            touchState.drawBox(renderer);
            renderer.batch.colorBits = knob.alpha;
            renderer.draw(icon, boundsX, boundsY);
        }
    }
}
