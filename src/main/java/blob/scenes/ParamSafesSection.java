/*
 * Shows one card for each storage manager of the current show item's display info. Each card has a
 * name label and one switch row per named flag, and the row text reads "Block" or "-" from the
 * flag's enabled slot. onEnter names the screen and runs the base setup, then builds a scrolling
 * list of cards, or closes the navigator when there is no display info. onExit releases the list.
 * safeSet keeps the provider found on entry.
 */
package blob.scenes;

import blob.layout4.PaddingLayout;
import blob.layout4.FlowLayout;
import blob.layout4.SplitLayout;
import blob.layout4.ColumnLayout;
import blob.binding4.StringMatchProperty;
import blob.gesture.SimpleActorGroup;
import blob.shapes.StyledArea;
import blob.textlabel.TextLabel;
import blob.util2.ListUtils;
import blob.netheader.MultiFactory;
import blob.menu2.MenuModel;
import blob.uihints.AndroidMeterView;
import blob.f0.Dimens;
import blob.overlay.Overlay;
import blob.binding7.Slot;
import blob.content.ContentLayout;
import blob.screen.ActivityNavigator;
import blob.scroll.VerticalScrollPane;
import blob.storage.NamedFlag;
import blob.storage.StorageManager;
import blob.storage.StorageProvider;
import blob.tabs.TabSpec;
import blob.prefs.SwitchRow;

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
        // Stored before the null check, so safeSet is null after an entry that found no display
        // info.
        this.safeSet = defaultItem;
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
        if (this.paramSafes != null) {
            this.paramSafes.release();
            this.paramSafes = null;
        }
    }

    public ParamSafesSection(final AndroidMeterView androidMeterView, final int n) {
        super(androidMeterView, n);
    }

    public static final class ParamSafeList extends ContentLayout {
        public final ArrayList safeItems;
        public final VerticalScrollPane scroll;

        public ParamSafeList(final ActivityNavigator navigator, final TabSpec[] array, final StorageManager[] array2) {
            super(navigator, array);
            this.safeItems = new ArrayList();
            // Each card becomes a child of the scroll pane, and safeItems keeps the same cards in
            // order for arrange.
            this.scroll = new VerticalScrollPane(this.context);
            this.addChild(this.scroll);
            for (final StorageManager storageManager : array2) {
                final ParamSafeItem paramSafeItem = new ParamSafeItem(navigator, storageManager);
                this.scroll.addChild(paramSafeItem);
                this.safeItems.add(paramSafeItem);
            }
        }

        @Override
        public final void arrange(final float x, final float y, final float width, final float height) {
            // A flow holding the cards in order is laid out for the given width with an unbounded
            // height. The scroll pane itself gets only the visible area.
            final FlowLayout flow = new FlowLayout(1);
            final Iterator<ParamSafeItem> iterator = this.safeItems.iterator();
            while (iterator.hasNext()) {
                flow.addChild(iterator.next());
            }
            flow.layoutLines(width);
            flow.setBounds(x, y, width, Integer.MAX_VALUE);

            this.scroll.setBounds(x, y, width, height);
        }
    }

    public static final class ParamSafeItem extends SimpleActorGroup {
        public final StyledArea header;
        public final TextLabel nameLabel;
        public final ArrayList blocks;

        public ParamSafeItem(final ActivityNavigator navigator, final StorageManager storageManager) {
            super(navigator);
            final ActivityNavigator panelNavigator = this.context;
            // The header is added before the switch rows and the name label, and createDrawable
            // later uses it as the background part of the split.
            this.header = new StyledArea(panelNavigator);
            this.blocks = new ArrayList();
            this.addChild(this.header);
            // source must be a String and holder an ArrayList of NamedFlag, or these casts
            // throw ClassCastException.
            this.nameLabel = new TextLabel(navigator, (String) storageManager.source);
            final ArrayList list = (ArrayList) storageManager.holder;
            for (int size = list.size(), i = 0; i < size; ++i) {
                final NamedFlag entry = (NamedFlag) list.get(i);
                // Each flag gets its own row captioned with the flag's label, and the row's state
                // is bound to the flag's enabled slot.
                final SwitchRow row = new SwitchRow(navigator, entry.label);
                final Slot<Boolean> enabled = entry.enabled;
                row.caption.bindStateAndShow(enabled, true);
                // The row text maps the flag's enabled slot to "Block" or "-".
                row.caption.textLabel.setTextSource(new StringMatchProperty(enabled, "Block", "-"));
                this.blocks.add(row);
                this.addChild(row);
            }
            this.addChild(this.nameLabel);
        }

        @Override
        public final Overlay createDrawable() {
            final ColumnLayout linearLayout = new ColumnLayout(Dimens.padding, 0);
            final ArrayList<SwitchRow> blocks = this.blocks;
            for (int size = blocks.size(), i = 0; i < size; ++i) {
                linearLayout.addChild(blocks.get(i));
            }

            final float indent = Dimens.spacing * 2.0f;
            final TextLabel nameLabel = this.nameLabel;
            final ArrayList row = ListUtils.newArrayList(linearLayout);
            final ColumnLayout row2 = MultiFactory.addAndCreateEntry(row, linearLayout, 0, 0.0f);
            row2.alignment = 2;
            row2.fill = 0;
            final PaddingLayout labelCell = new PaddingLayout(nameLabel);
            // Only the left side of the label is padded, by twice the spacing.
            labelCell.left2 = indent;
            labelCell.pack();
            row2.addChild(labelCell);

            // the first split part is padded and drawn over the header background
            final PaddingLayout cell = new PaddingLayout((Overlay) row.get(0));
            cell.setPadding(Dimens.padding);
            cell.pack();
            row2.addChild(new SplitLayout(cell, this.header));
            // Packed after all children are added, so size.y holds the final height.
            row2.pack();

            final float height = row2.size.y;
            return row2;
        }
    }
}
