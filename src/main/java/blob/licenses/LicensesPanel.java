/*
 * Shows the user's licenses under three tabs (subscriptions, one-time purchases, active), with the
 * selected tab stored in a shared integer holder. setItems stores a copy of the product list and
 * the listener, shows or hides the reset toggle and its label, and calls refreshItems.
 * refreshItems sets the tab's description text and hands the rebuild of the rows to
 * LicenseRefreshTask. arrange places a left column and a centre box that the row scroll pane and
 * the empty-state label both fill. Row clicks reach the listener together with the clicked
 * product.
 */
package blob.licenses;

import blob.shapes.StyledArea;
import blob.fader2.LabeledFader;
import blob.gesture.SimpleActorGroup;
import blob.remote2.CallbackHandler;
import blob.yx.ImageActor;
import blob.strip5.InputView;
import blob.listing.IndexedCallback;
import blob.listing.Item;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.FlowLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.license.ProductItem;
import blob.license3.LicenseListPage;
import blob.overlay.Overlay;
import blob.content.ContentLayout;
import blob.layout2.DispatchCallback;
import blob.screen.ActivityNavigator;
import blob.scroll.VerticalScrollPane;
import blob.pref.ValueHolder;
import blob.binding7.Slot;
import blob.f0.Dimens;
import blob.table.TableListener;
import blob.tabs.FixedBox;
import blob.tabs.TabBar;
import blob.tabs.TabSpec;
import blob.timing2.BlockingTask;
import blob.textlabel.ListenedLabel;
import blob.textlabel.TextLabel;
import blob.ui3.Widget;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

public final class LicensesPanel<T> extends ContentLayout implements TableListener, IndexedCallback {
    /**
     * Scroll pane that receives every row built by the refresh task and fills the centre area.
     */
    public final VerticalScrollPane header;
    /**
     * Null until setItems runs, so refreshItems must not run before it; the refresh task sorts
     * this list in place.
     */
    public ArrayList items;
    /**
     * Holds the same rows as the scroll pane, in the same order; arrange reads it to flow the
     * rows.
     */
    public final ArrayList rows;
    public final ListenedLabel emptyLabel;
    public final TextLabel actionLabel;
    public final LabeledFader rowToggle;
    public final TextLabel descriptionLabel;
    public final DateFormat dateFormat;
    /**
     * The holder the tab bar is bound to, so its value is the selected tab that refreshItems
     * passes to the task as the filter mode 0, 1 or 2.
     */
    public final Slot<Integer> filterIndex;
    /**
     * Receives the product for row and item clicks; null until setItems is called.
     */
    public LicenseListPage purchaseListener;

    public LicensesPanel(ActivityNavigator frame, ValueHolder src) {
        super(frame, new TabBar(frame, new TabSpec[] {
                new TabSpec(0, "Subscriptions"),
                new TabSpec(1, "One-Time Purchase"),
                new TabSpec(2, "Active") }));

        this.header = new VerticalScrollPane(context);
        this.rows = new ArrayList<>();
        this.emptyLabel = new ListenedLabel(context, "");
        this.actionLabel = new TextLabel(context, "");
        this.rowToggle = new LabeledFader(context);
        this.descriptionLabel = new TextLabel(context, "");
        this.dateFormat = blob.util2.StringUtils.getDateFormat();
        this.filterIndex = src;
        // Binding the tab bar and registering the listener below on the same holder ties the tabs,
        // filterIndex and this panel to one value.
        layout.setSelectionBinding(src);

        // The toggle starts switched on but hidden; setItems reveals it together with actionLabel
        // when given reset text.
        this.rowToggle.setOn(true);
        this.rowToggle.visible = false;
        this.actionLabel.visible = false;

        addActor(this.rowToggle);
        addActor(this.actionLabel);
        addActor(this.descriptionLabel);
        addActor(this.header);
        addActor(this.emptyLabel);

        src.addListener(new blob.surface.MixerActionHandler(7, this));
    }

    @Override
    public final void arrange(float x, float y, float width, float height) {
        BorderLayout layout = new BorderLayout(Dimens.unit);

        // With the toggle shown, the left side is a column of the toggle and the action label;
        // otherwise it is the filter description.
        if (rowToggle.visible) {
            ColumnLayout col = new ColumnLayout(0.0f, 0);
            col.mode = 1;
            float y2 = actionLabel.position.y;
            rowToggle.position.y = y2;
            col.add(rowToggle);
            col.add(actionLabel);
            col.asLayout();
            layout.leftChild = col;
        } else {
            layout.leftChild = descriptionLabel;
        }

        FixedBox panel = new FixedBox(context);
        layout.centerChild = panel;
        layout.setBounds(x, y, width, height);

        FlowLayout flow = new FlowLayout(2);
        flow.lineSpacing = Dimens.unit * 2.0f;
        for (Object rowObj : rows) {
            flow.addChild((LicenseRow) rowObj);
        }
        flow.layoutLines(width);
        float centerWidth = panel.boundsWidth;
        // 2.14748365E9f is about 2^31, which leaves the flow height effectively unbounded.
        flow.setBounds(panel.boundsX, panel.boundsY, centerWidth, 2.14748365E9f);

        // The scroll pane and the empty label get the same centre bounds, so the empty text sits
        // over the list area when shown.
        header.setBounds(panel.boundsX, panel.boundsY, panel.boundsWidth, panel.boundsHeight);
        emptyLabel.setBounds(panel.boundsX, panel.boundsY, panel.boundsWidth, panel.boundsHeight);
    }

    public void setItems(List items, LicenseListPage listener, String resetText) {
        this.purchaseListener = listener;
        // Copying keeps the panel apart from later changes to the caller's list, and the refresh
        // sort reorders only this copy.
        this.items = new ArrayList(items);

        TextLabel actionLabel = this.actionLabel;
        LabeledFader rowToggle = this.rowToggle;
        // A null reset text hides the toggle and its label; any other text shows both, with that
        // text on the label.
        if (resetText == null) {
            rowToggle.visible = false;
            actionLabel.visible = false;
        } else {
            rowToggle.visible = true;
            actionLabel.setText(resetText);
            actionLabel.visible = true;
        }
        refreshItems();
    }

    @Override
    public final void onCellClick(int i, int i2, Object obj) {
    }

    @Override
    public final void onItemChanged(int index, Object item) {
    }

    @Override
    public final void onItemSelected(int index, Object item) {
        // Item values must be ProductItem instances; a selection reaches the listener with code 3,
        // the same number each row's details button passes.
        ProductItem itemObj = (ProductItem) ((Item) item).value;
        purchaseListener.accept(3, itemObj);
    }

    @Override
    public final void accept(int index, Object appState) {
        // Forwards the caller's index unchanged, so the listener tells actions apart by that code.
        ProductItem itemObj = (ProductItem) ((Item) appState).value;
        purchaseListener.accept(index, itemObj);
    }

    public void refreshItems() {
        int filterValue = this.filterIndex.get();
        TextLabel descLabel = descriptionLabel;
        descLabel.setText(describeFilter(filterValue));

        // The task gets the same filter value used for the description, so the text and the rows
        // match.
        BlockingTask task = new BlockingTask(new LicenseRefreshTask(this, filterValue));
        task.runAndWait();
    }

    /**
     * Index 1 returns the one-time text naming the platform, index 0 the subscription text, and
     * any other index, such as 2 for the active tab, an empty string.
     */
    public static String describeFilter(int idx) {
        if (idx == 1) {
            StringBuilder stringBuilder = new StringBuilder("One-Time licenses unlock a single mixer series for your current platform (");
            // An os.name beginning "iOS" lowercases to start with "ios" and selects iOS; a name
            // such as "Linux" falls through to Android.
            String platform = System.getProperty("os.name").toLowerCase();
            String platformName;
            if (platform.startsWith("ios")) {
                platformName = "iOS";
            } else {
                blob.netheader.AppConfigurator.primaryCache.getClass();
                platformName = "Android";
            }

            return blob.handlers.ParamFactory.concat(stringBuilder, platformName, " up to 4 devices)");
        } else {
            if (idx == 0) {
                return "Subscription unlocks all supported mixers, on all platforms (up to 4 devices)";
            }
            return "";
        }
    }

    /**
     * One license card with a title, an optional icon, status text, a separator and Details and
     * action buttons. The button callbacks receive this row and the listener.
     */
    public static final class LicenseRow<T> extends SimpleActorGroup {
        public final TextLabel titleLabel;
        public final ImageActor iconView;
        public final TextLabel statusLabel;
        public final StyledArea separator;
        public final InputView detailsButton;
        public final InputView actionButton;
        public ProductItem<T> license;

        public LicenseRow(ActivityNavigator ctx, LicenseListPage listener) {
            super(ctx);
            this.titleLabel = new TextLabel(context, "");
            this.iconView = new ImageActor(context);
            this.statusLabel = new TextLabel(context, "");
            this.separator = new StyledArea(context);
            this.detailsButton = new InputView(context, "Details", 3);
            this.actionButton = new InputView(context, "", 0);
            // The action button reports through code 7 and the details button through code 3.
            this.actionButton.parentListener = new CallbackHandler(7, this, listener);
            this.detailsButton.parentListener = new blob.presetgrid.CallbackAdapter(3, this, listener);
            addActor(this.separator);
            addActor(this.titleLabel);
            addActor(this.statusLabel);
            addActor(this.actionButton);
            addActor(this.detailsButton);
            addActor(this.iconView);
        }

        @Override
        public final Overlay createDrawable() {
            float statusX = Dimens.scale * 125.0F;
            float statusY = Dimens.spacing * 2.0F;
            Widget status = this.statusLabel;
            status.setPosition(statusX, statusY);

            float iconSize = Dimens.scale * 50.0F;
            Widget icon = this.iconView;
            icon.setPosition(iconSize, iconSize);

            ColumnLayout content = new ColumnLayout(Dimens.unit, 0);
            content.mode = 1;

            Widget visibleIcon = this.iconView;
            // A hidden icon or action button is left out of the layout; the refresh task hides the
            // icon unless exactly one catalog entry matched.
            if (visibleIcon.visible) {
                content.add(visibleIcon);
            }

            Widget visibleStatus = this.statusLabel;
            content.add(visibleStatus);

            ExpandLayout footer = new ExpandLayout(Dimens.unit, 2);
            // Details is added without a visibility check, unlike the action button.
            footer.add(this.detailsButton);
            Widget visibleAction = this.actionButton;
            if (visibleAction.visible) {
                footer.add(visibleAction);
            }
            footer.asLayout();

            content.add(footer);

            ArrayList chain = blob.fxpanel.ObjectFactory.finishLayout(content);
            ColumnLayout column = blob.netheader.MultiFactory.addAndCreateEntry(chain, content, 0, 0.0F);
            column.mode = 2;
            column.alignment = 0;

            // The title is wrapped with zero bottom padding and added to the outer column before
            // the padded block and separator.
            if (this.titleLabel != null) {
                PaddingLayout faderLayout = blob.surface.PaflFactory.createFader(this.titleLabel, 0.0F);
                faderLayout.bottom = 0.0F;
                faderLayout.asLayout();
                column.add(faderLayout);
            }

            // The first entry of the finished chain is padded by one unit and split with the
            // separator.
            Overlay paddedBox = (Overlay) chain.get(0);
            float padAmount = Dimens.unit;

            PaddingLayout padding = new PaddingLayout(paddedBox);
            padding.setPadding(padAmount);
            padding.asLayout();

            SplitLayout splitLayout = new SplitLayout(padding, this.separator);
            column.add(splitLayout);
            column.asLayout();
            float columnHeight = column.size.y;

            return column;
        }
    }
}
