/*
 * Builds and lays out the top navigation bar: a header with back arrow and labels, the status icon
 * group, and a row of menu buttons with a "..." button that gathers those that don't fit. The
 * first three children are the header, status group and menu button, and every later child is
 * treated as a ToggleWidget menu button. updateLayout measures the width left after the header and
 * status group and shows as many buttons as fit. It rebuilds the overflow entry's children from
 * the rest. render draws the background, then the children, then a border line at contentBottom.
 */
package blob.menu3;

import blob.f0.Dimens;
import blob.callbacks.SnippetJob;
import blob.remote2.TaggedRunnable;
import blob.tabs.TabArrow;
import blob.layout4.ColumnLayout;
import blob.layout4.BorderLayout;
import blob.textlabel.TextLabel;
import blob.textlabel.TextLabel.BoundsListener;
import blob.strip5.ControlStrip;
import blob.shapes.StyledArea;
import blob.shapes.RoundedBox;
import blob.timing2.BlockingTask;
import blob.render2.BatchRenderer;
import blob.textures.TextureManager;
import blob.geom.Rect2;
import blob.geom.Vec2;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.gesture.SimpleActorGroup;
import blob.gesture.StateListener;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;
import blob.listeners.IntListener;
import blob.sections.OscMessageCodec;
import blob.css.Stylesheet;
import blob.palette3.Palette;

import java.util.ArrayList;

/** Top navigation bar: a header, the app status icons and a row of menu
 *  buttons; buttons that don't fit are moved into an overflow menu.
 */
public final class ItemList extends SimpleActorGroup implements MenuCallback, BoundsListener, StateListener {

    /**
     * Receives every action forwarded by onAction.
     */
    public final OscMessageCodec owner;

    /**
     * The "..." overflow button; updateLayout replaces its config with a fresh entry whenever the
     * overflow is shown.
     */
    public final ToggleWidget menuButton;
    /**
     * Set at the first non-zero width, so the load job is posted only once.
     */
    public       boolean requestedLoad = false;
    public final ItemListRenderer headerView      = new ItemListRenderer(this.context, this);
    /**
     * Count of trailing buttons forced into the overflow menu even when they would fit; above 0
     * the menu button is always shown.
     */
    public       int               overflowStart  = 0;
    public final AppStatusGroup    statusGroup    = new AppStatusGroup(this.context, this);
    public final RoundedBox        background     = new RoundedBox();

    /**
     * Packed color from the "top-nav" border-color, used for the line drawn in render.
     */
    public final float borderColor;

    public ItemList(ActivityNavigator nav, OscMessageCodec owner) {
        super(nav);
        this.owner = owner;

        // addEntry returns the new child, so the bare root entry only serves to create it: label
        // "...", id -1, order 0, no icon key.
        MenuEntry item = new MenuEntry().addEntry("...", -1, 0, null);
        menuButton = new ToggleWidget(nav, item, "menu-item");
        menuButton.stateListener = this;
        menuButton.caption.setFontSize(TextureManager.mediumFontSize);

        Palette d = Widget.scratchVector;
        // "top-nav" supplies the bar's background and border colors; "top-nav back-area" supplies
        // the header text color and the header background style.
        Stylesheet.Rule area = d.buffer.findRule("top-nav");
        Stylesheet.Rule text = d.buffer.findRule("top-nav back-area");
        Stylesheet.Block textStyle = text.block;
        float color = Dimens.colorToFloat(textStyle.getColor("color"));
        headerView.titleLabel.setColorValue(color);
        headerView.subtitleLabel.setColorValue(color);
        headerView.arrow.color = color;
        headerView.background.styles = text;
        headerView.background.setStyle(textStyle);

        Stylesheet.Block areaStyle = area.block;
        this.borderColor = Dimens.colorToFloat(areaStyle.getColor("border-color")) ;

        background.setUniformColor(Dimens.colorToFloat(areaStyle.getColor("background-color")));
        // Flat rectangle with no border and square corners.
        background.borderWidth  = 0;
        background.radiusTopLeft     = 0;
        background.radiusTopRight    = 0;
        background.radiusBottomRight = 0;
        background.radiusBottomLeft  = 0;

        // Order matters: updateLayout reads buttons from child index 3 onward.
        addChild(headerView);
        addChild(statusGroup);
        addChild(menuButton);
    }

    @Override
    public boolean acceptsPoint(float x, float y) {
        // Returns false for every point, whatever the bounds.
        return false;
    }

    /**
     * Y of the bottom border line, boundsY + boundsHeight - 2·density; set in updateLayout and
     * read by render.
     */
    public float contentBottom;

    @Override public void updateLayout() {
        float x = this.boundsX;
        float y = this.boundsY;
        float w = this.boundsWidth;
        float h = this.boundsHeight;
        background.setBounds(x, y, w, h);

        float x0 = this.boundsX;
        float y0 = this.boundsY;
        float w0 = this.boundsWidth;

        ItemListRenderer mainItem = headerView;
        // Width left for buttons: bar width minus the header's measured width.
        float availableWidth = w0 - mainItem.getMetrics().x;
        float top = 2 * Dimens.density;

        BorderLayout bar = new BorderLayout(0f);
        AppStatusGroup statuses = this.statusGroup;
        // When the status group is visible, it is packed beside the header as the bar's top child,
        // and its width is also taken from the available width.
        if (statuses.visible) {
            ExpandLayout groupOvl = new ExpandLayout(Dimens.gap, 0);
            groupOvl.alignment = 1;
            groupOvl.add(mainItem);
            groupOvl.add(statuses);
            groupOvl.pack();
            bar.topChild = groupOvl;
            availableWidth -= statuses.getMetrics().x;
        } else {
            bar.topChild = mainItem;
        }

        ToggleWidget menuBtn = menuButton;
        // The menu button's width is used as the width of every button slot.
        float buttonWidth = menuBtn.position.x;
        ArrayList tabs = this.children;
        int num = tabs.size() - 3; // first 3 children are the header, the status group and the menu button

        boolean inList;
        // Example: with 8 children and overflowStart 2, num is 5 - 2 = 3, so 3 buttons show, 2 go
        // to the overflow, and the menu button is shown.
        int overflowCount = this.overflowStart;
        if (overflowCount > 0) {
            num -= overflowCount;
            inList = true;
        } else {
            inList = false;
        }

        // When the buttons, plus the menu button if one is needed, don't fit, one slot is kept for
        // the menu button. With availableWidth = 300 and buttonWidth = 60 this gives 300 / 60 - 1 = 4 buttons plus
        // the menu button. Math.max keeps the count at 0 when even one button won't fit.
        if ((num + (inList ? 1 : 0)) * buttonWidth > availableWidth) {
            int maxItems = (int) Math.max(availableWidth / buttonWidth - 1, 0);
            num = maxItems;
            inList = true;
        }

        float barHeight = h - top;

        ExpandLayout buttonRow = new ExpandLayout(Dimens.density, 0);
        // Buttons are shown in child order, indices 3 to num+2.
        for (int i = 3  ; i < num+3 ; i++) {
            Widget button = (Widget) tabs.get(i);
            button.setVisible(true);
            buttonRow.add(button);
        }

        menuBtn.visible = inList;
        if (inList) {
            // Rebuild the list of items in the menu
            MenuEntry oldEntry = menuBtn.config;
            int oldId = oldEntry.id;
            String oldLabel = oldEntry.label;
            int oldOrder = oldEntry.order;
            MenuEntry overflowEntry = new MenuEntry(oldLabel, oldId, oldOrder, null);
            menuBtn.config = overflowEntry;

            for (int i = num+3; i < tabs.size() ; i++) {
                ToggleWidget button = (ToggleWidget) tabs.get(i);
                button.visible = false;
                overflowEntry.children.add(button.config);
            }
            buttonRow.add(menuBtn);
        }
        buttonRow.pack();

        bar.rightChild = buttonRow;
        bar.setBounds(x0, y0, w0, barHeight);
        // The bar ends 2·density above the bottom, and the border line sits at that height.
        contentBottom = y0 + boundsHeight - top;
    }

    @Override public void onBoundsChanged(Rect2 rect) {
        // Posts the load job the first time the width is non-zero; later bound changes don't
        // repost it. The rect is unused, so ItemListRenderer passes null.
        if (boundsWidth != 0f && ! requestedLoad) {
            requestedLoad = true;
            new BlockingTask(new TaggedRunnable(16, this)).postToMainThread();
        }
    }

    @Override public void onStateChanged(boolean enabled) {
        // A menu button state change posts job 9 to the main thread instead of acting at once.
        new BlockingTask(new SnippetJob(9, this)).postToMainThread();
    }

    @Override public void render(BatchRenderer batch, float alpha) {
        background.drawBox(batch);
        super.render(batch, alpha);
        // The border color is set only after the children have drawn, then a full-width line one
        // density high is drawn at contentBottom.
        batch.batch.colorBits = borderColor;
        // Border line below the bar
        batch.drawRegion(Widget.renderer, boundsX, contentBottom, boundsWidth, Dimens.density);
    }

    /**
     * Header area: back arrow, title and subtitle labels, a ControlStrip covering the whole area,
     * and a styled background.
     */
    public static final class ItemListRenderer extends SimpleActorGroup
            implements IntListener, BoundsListener {

        public final ItemList list;
        public final TextLabel titleLabel  = new TextLabel(context, "", 1, 1);
        public final TextLabel subtitleLabel  = new TextLabel(context, "", 1, 1);
        public final ControlStrip strip    = new ControlStrip(context);
        public final StyledArea background = new StyledArea(context);
        public final TabArrow arrow        = new TabArrow(context);
        /**
         * Left margin reserved for the arrow when it is visible.
         */
        public final float arrowWidth;

        public ItemListRenderer(ActivityNavigator nav, ItemList owner) {
            super(nav);
            this.list = owner;
            titleLabel.setFontSize(TextureManager.smallFontSize);
            // A click on the strip goes back, as the back key does.
            strip.targetPanel = this;

            addChild(background);
            addChild(strip);
            addChild(arrow);
            addChild(titleLabel    );
            addChild(subtitleLabel );

            arrowWidth = 25 * Dimens.density;
            arrow.scale = 0.5f;
            titleLabel.owner = this;
            subtitleLabel.owner = this;
        }

        /**
         * The padded label column starts after the left margin lm, which is 25·density with the
         * arrow and 4·density without. The arrow gets the margin strip only when visible, and the
         * strip and background cover the whole bounds.
         */
        @Override public void updateLayout() {
            Widget iconOrC = this.arrow;
            float lm = iconOrC.visible
                    ? arrowWidth
                    :  4 * Dimens.density;

            ColumnLayout labels = new ColumnLayout(2.0f, 2);
            labels.alignment = 1;
            labels.add(titleLabel);
            labels.add(subtitleLabel);
            labels.pack();

            PaddingLayout ovl = new PaddingLayout(labels);
            ovl.setPadding(4 * Dimens.density);
            ovl.pack();
            ovl.setBounds(boundsX + lm, boundsY, boundsWidth - lm, boundsHeight);

            if (iconOrC.visible) {
                iconOrC.setBounds(boundsX, boundsY, lm, boundsHeight);
            }
            strip.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
            background.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
        }

        @Override
        public Vec2 getMetrics() {
            // Width is 8·density plus the wider label, but at least 25·density, plus the arrow
            // width or 4·density. At density 1 with labels 100 and 60 wide, that gives 133 with
            // the arrow and 112 without.
            float max = Math.max(25 * Dimens.density, Math.max(titleLabel.bounds.width, subtitleLabel.bounds.width));
            float density = Dimens.density;
            float minTextWidth = 8 * density + max;
            position.x = minTextWidth;
            if (arrow.visible) {
                position.x = minTextWidth + arrowWidth;
                return position;
            }
            position.x = density * 4 + minTextWidth;
            return position;
        }

        @Override public void onBoundsChanged(Rect2 rect) {
            // position.x is read before getMetrics overwrites it, so this compares the old width
            // with the new one and asks the list to relayout only when it changed.
            if (position.x != getMetrics().x) {
                list.onBoundsChanged(null);
            }
        }

        @Override public void onIntChanged(int button) {
            // Any value simply calls ensureActive on the context.
            context.ensureActive();
        }
    }

    @Override
    public void onAction(int listIndex, Widget source) {
        // Forwards menu actions unchanged to the owner.
        owner.onAction(listIndex, source);
    }
}
