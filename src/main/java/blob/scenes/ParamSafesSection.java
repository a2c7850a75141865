package blob.scenes;

import blob.arrange.Cell;
import blob.layout4.FlowLayout;
import blob.arrange.Layered;
import blob.arrange.LinearLayout;
import blob.binding4.StringMatchProperty;
import blob.mixer14.CellFactory;
import blob.components.Panel;
import blob.decor.Background;
import blob.label.Label;
import blob.layoutkit.LayoutSplitter;
import blob.layoutkit.RowBuilder;
import blob.menu2.MenuModel;
import blob.uihints.AndroidMeterView;
import blob.f0.Dimens;
import blob.nodes.LayoutNode;
import blob.binding7.Slot;
import blob.content.ContentLayout;
import blob.screen.ActivityNavigator;
import blob.scroll.ScrollContainer;
import blob.storage.StorageEntry;
import blob.storage.StorageManager;
import blob.storage.StorageProvider;
import blob.tabs.TabSpec;
import blob.toggles.ToggleRow;

import java.util.ArrayList;
import java.util.Iterator;

public final class ParamSafesSection extends SafesSectionBase {
    public StorageProvider safeSet;
    public ParamSafeList paramSafes;

    @Override
    public final void onEnter() {
        final ActivityNavigator nav = navigator;
        nav.setScreenName("Param safes");
        super.onEnter();

        final MenuModel showData = this.showData;
        if (showData == null) {
            return;
        }

        final StorageProvider defaultItem = showData.getDisplayInfo();
        // Stored even when null, so safeSet always reflects the latest entry.
        this.safeSet = defaultItem;
        // Without display info there are no storages to list, so the screen closes.
        if (defaultItem == null) {
            nav.close();
        } else {
            final ParamSafeList paramSafeList = new ParamSafeList(nav, this.buildTabs(), defaultItem.getStorages());
            this.paramSafes = paramSafeList;
            nav.setContent(paramSafeList);
        }
    }

    @Override
    public final void onExit() {
        // Release once and clear the field, so a repeated exit does nothing.
        if (this.paramSafes != null) {
            this.paramSafes.release();
            this.paramSafes = null;
        }
    }

    public ParamSafesSection(final AndroidMeterView androidMeterView, final int n) {
        super(androidMeterView, n);
    }

    /**
     * One ParamSafeItem per storage manager, stacked inside a scroll container. safeItems keeps
     * them in creation order for layout.
     */
    public static final class ParamSafeList extends ContentLayout {
        public final ArrayList safeItems;
        public final ScrollContainer scroll;

        public ParamSafeList(final ActivityNavigator navigator, final TabSpec[] array, final StorageManager[] array2) {
            super(navigator, array);
            this.safeItems = new ArrayList();
            this.scroll = new ScrollContainer(this.navigator);
            this.addChild(this.scroll);
            for (final StorageManager storageManager : array2) {
                final ParamSafeItem paramSafeItem = new ParamSafeItem(navigator, storageManager);
                this.scroll.addChild(paramSafeItem);
                this.safeItems.add(paramSafeItem);
            }
        }

        @Override
        public final void arrange(final float n, final float n2, final float n3, final float n4) {
            // Items are added to the flow in the order they were created.
            final FlowLayout flow = new FlowLayout(1);
            final Iterator<ParamSafeItem> iterator = this.safeItems.iterator();
            while (iterator.hasNext()) {
                flow.add(iterator.next());
            }
            flow.measure(n3);
            // The height is about 2^31, so it never limits the flow. Only the scroll container is
            // held to the visible height.
            flow.setBounds(n, n2, n3, 2.14748365E9f);

            this.scroll.setBounds(n, n2, n3, n4);
        }
    }

    /**
     * Panel for one storage manager: a header background, one toggle row per storage entry, and
     * the name label.
     */
    public static final class ParamSafeItem extends Panel {
        public final Background header;
        public final Label nameLabel;
        public final ArrayList blocks;

        public ParamSafeItem(final ActivityNavigator navigator, final StorageManager storageManager) {
            super(navigator);
            final ActivityNavigator panelNavigator = this.navigator;
            this.header = new Background(panelNavigator);
            this.blocks = new ArrayList();
            this.addChild(this.header);
            // source must be a String and holder an ArrayList of StorageEntry, or these casts
            // throw ClassCastException.
            this.nameLabel = new Label(navigator, (String) storageManager.source);
            final ArrayList list = (ArrayList) storageManager.holder;
            for (int size = list.size(), i = 0; i < size; ++i) {
                final StorageEntry entry = (StorageEntry) list.get(i);
                final ToggleRow row = new ToggleRow(navigator, entry.label);
                final Slot<Boolean> enabled = entry.enabled;
                // The caption toggle is bound to entry.enabled, and its text shows "Block" or "-"
                // from the same slot.
                row.caption.bind(enabled, true);
                row.caption.label.bindText(new StringMatchProperty(enabled, "Block", "-"));
                this.blocks.add(row);
                this.addChild(row);
            }
            this.addChild(this.nameLabel);
        }

        @Override
        public final LayoutNode createDrawable() {
            final LinearLayout linearLayout = new LinearLayout(Dimens.padding, 0);
            final ArrayList<ToggleRow> blocks = this.blocks;
            for (int size = blocks.size(), i = 0; i < size; ++i) {
                linearLayout.add(blocks.get(i));
            }

            final float n = Dimens.spacing * 2.0f;
            final Label nameLabel = this.nameLabel;
            // The label is indented by twice the spacing; a spacing of 6 gives 12.
            nameLabel.insets.left = n;
            // split must return at least one part, or row.get(0) below throws
            // IndexOutOfBoundsException.
            final ArrayList row = LayoutSplitter.split(linearLayout);
            final LinearLayout row2 = RowBuilder.build(row, linearLayout, 0, 0.0f);
            row2.columns = 2;
            row2.rows = 0;
            // The label cell gets no stretch and is packed to its own size.
            final Cell labelCell = CellFactory.wrap(nameLabel, 0.0f);
            labelCell.stretch = 0.0f;
            labelCell.pack();
            row2.add(labelCell);

            // the first split part is padded and drawn over the header background
            final Cell cell = new Cell((LayoutNode) row.get(0));
            cell.pad(Dimens.padding);
            cell.pack();
            row2.add(new Layered(cell, this.header));
            row2.pack();

            final float height = row2.size.height;
            return row2;
        }
    }
}
