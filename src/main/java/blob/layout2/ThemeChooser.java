/*
 * Lists layout themes of one type, tracks which one is selected, and lets the user add, edit or
 * delete custom themes. refreshThemes must run first. It fills items with the project's custom
 * themes that the ThemeSource accepts, followed by the caller's extra themes. It then binds their
 * names to the grid and selects the entry whose class selector matches the listener's current
 * value. A change of selectedIndex reports the selected theme's selector back to that listener.
 * Opening the editor shows a ThemeSelectionDialog whose rows and buttons call onItemValue with an
 * action code: 0 creates, 1 edits, 2 deletes.
 */
package blob.layout2;

import blob.rows.ActionGroupPage;
import blob.remote2.ActionHandler;
import blob.remote2.ListenerAdapter;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.observable.ObservableList;
import blob.notify.MixService;
import blob.css.Stylesheet;
import blob.routing.DispatchAdapter;
import blob.gesture.SimpleActorGroup;
import blob.d5.Holder;
import blob.listing.IndexedCallback;
import blob.listing.Item;
import blob.host.LauncherDelegate;
import blob.listeners.ItemValueListener;
import blob.controls5.BaseListView;
import blob.menu3.MenuEntry;
import blob.screen.ActivityNavigator;
import blob.overlay.Overlay;
import blob.palette3.Palette;
import blob.popup.PopupMenu;
import blob.mixer28.AbstractMixerScreen;
import blob.table.ColumnSpec;
import blob.table.SelectableTable;
import blob.table.TableListener;
import blob.themeeditor.LayoutThemeEditor;
import blob.util.Ids;
import blob.pref.ValueHolder;
import blob.ui3.Widget;

import java.util.ArrayList;
import java.util.List;

import org.dranevik.mixingstation.gdx.app.customization.layout.LayoutTheme;

public final class ThemeChooser extends SimpleActorGroup implements ItemValueListener<LayoutTheme>, Callback {

    /**
     * Supplies what differs by theme kind: which custom themes to list, how to seed a new theme's
     * rules, the new theme's type tag and the control selector the editor opens with.
     */
    public interface ThemeSource {
        String getDefaultSelector();
        void initTheme(LayoutTheme theme, String parentSelector, Stylesheet stylesheet);
        boolean includesTheme(LayoutTheme theme);
        String getThemeType();
    }

    public final ThemeSource delegate;
    public final ObservableList<LayoutTheme> items;
    public final BaseListView themeGrid;
    public final MixService project;
    /**
     * Index into items, starting at 0; getSelectedTheme treats any out-of-range value as no
     * selection.
     */
    public final ValueHolder selectedIndex = new ValueHolder(0);
    /**
     * Extra themes set by refreshThemes and appended after the custom ones; editing one of them
     * produces a custom copy instead of changing it in place.
     */
    public List<LayoutTheme> themes;
    /**
     * Receives the class selector of the selected or newly created theme, and its current value
     * drives the initial selection in refreshThemes.
     */
    public Slot<String> selectionListener;

    public ThemeChooser(ActivityNavigator context, String fieldProperties, ThemeSource delegate) {
        super(context);
        this.items = new ObservableList<>();
        this.delegate = delegate;
        LauncherDelegate launcherDelegate = context.app;
        AbstractMixerScreen screen = (AbstractMixerScreen) launcherDelegate.context;
        project = launcherDelegate.config;
        themeGrid = new BaseListView(context, fieldProperties) {

            @Override
            public void openEditor(int rowIndex) {
                // Picking a row in the dialog hands that item's index in the shared items list to
                // an adapter built around this grid.
                ThemeSelectionDialog dialog = new ThemeSelectionDialog(this.context, items, themes, getSelectedTheme(), new ListenerAdapter(11, this), ThemeChooser.this);
                dialog.removeFromParent();
            }

        };
        addChild(themeGrid);
        selectedIndex.addListener(this);
    }

    @Override
    public final Overlay createDrawable() {
        return themeGrid;
    }

    @Override
    public final void onValueChanged(Object oldValue, Object newValue) {
        int newIndex = (Integer) oldValue;
        if (newValue != this) {
            LayoutTheme item = getSelectedTheme();
            // An out-of-range index yields no theme, and then nothing is reported.
            if (item != null) {
                Slot<String> listener = selectionListener;
                if (listener != null) listener.set(item.classSelector, this);
            }
        }
    }

    public final void refreshThemes(Slot<String> listener, List<LayoutTheme> themes) {
        selectionListener = listener;
        this.themes = themes;
        ObservableList<LayoutTheme> items = this.items;
        // The list is rebuilt from scratch on every call, so repeated calls do not duplicate
        // entries.
        items.clear();
        MixService model = project;

        for (Object entry : model.customLayouts.themes) {
            LayoutTheme theme = (LayoutTheme) entry;
            if (delegate.includesTheme(theme)) items.add(theme);
        }

        // Extra themes always follow the accepted custom themes, so every index below the custom
        // count refers to a custom theme.
        items.addAll(themes);
        Holder[] holders = new Holder[items.size()];

        for (int i = 0; i < items.size(); ++i) {
            holders[i] = Holder.of(items.get(i).name);
        }

        BaseListView listView = themeGrid;
        listView.getRoot();
        ValueHolder selection = selectedIndex;
        listView.bindSourceWithBands(selection, holders);
        // The listener and its value must be non-null because equals is called on the value. If no
        // selector matches, the selection is left unchanged; if several match, the last one wins.
        String value = listener.get();

        for (int i = 0; i < items.size(); ++i) {
            if (value.equals(items.get(i).classSelector)) selection.transfer(i, this, selection);
        }
    }

    public final LayoutTheme getSelectedTheme() {
        int idx = (Integer) selectedIndex.value;
        // For example, with three items an index of 3 or -1 returns null.
        return idx >= 0 && idx < items.size() ? items.get(idx) : null;
    }

    @Override
    public final void onItemValue(int action, LayoutTheme item) {
        MixService model = this.project;
        ActivityNavigator context = this.context;
        ThemeSource source = this.delegate;
        ArrayList<LayoutTheme> themes = model.customLayouts.themes;
        if (action == 0) {
            LayoutTheme nwTheme = new LayoutTheme();
            // The default name counts the existing custom themes, so with four already present the
            // new one is Custom-4; uniqueness is not checked.
            nwTheme.name = "Custom-"+themes.size();
            nwTheme.themeType = source.getThemeType();
            nwTheme.classSelector = Ids.generate();
            Palette styles = Widget.scratchVector;
            // With no item, or an item outside the extra list, the new theme is seeded with an
            // empty parent selector. A theme from the extra list becomes the parent and is named
            // in the copy, e.g. copying Dark with two custom themes gives Custom-Dark-2.
            if (item == null || !this.themes.contains(item)) {
                source.initTheme(nwTheme, "", styles.buffer);
            } else {
                nwTheme.name = "Custom-"+item.name+"-"+themes.size();
                source.initTheme(nwTheme, item.classSelector, styles.buffer);
            }
            // The theme is stored in the project and its rules are merged into the shared
            // stylesheet buffer before the listener and the editor are pointed at its selector.
            themes.add(nwTheme);
            styles.buffer.rules.addAll(nwTheme.rules);
            selectionListener.set(nwTheme.classSelector, this);
            // page 76 is the layout theme editor
            LayoutThemeEditor editor = (LayoutThemeEditor) context.app.getComponent(76);
            editor.cssSelector = nwTheme.classSelector;
            editor.controlType = source.getDefaultSelector();
            context.navigate(editor);
        } else if (action == 1) {
            if (item == null) return;
            // A theme from the extra list is never opened directly; editing it goes through action
            // 0, which makes a custom copy and opens that copy instead.
            if (this.themes.contains(item)) {
                onItemValue(0, item);
                return;
            }
            LayoutThemeEditor editor = (LayoutThemeEditor) context.app.getComponent(76);
            editor.cssSelector = item.classSelector;
            editor.controlType = source.getDefaultSelector();
            context.navigate(editor);
        } else if (action == 2) {
            // Deletion goes through the editor's confirmation step, with an ActionHandler built on
            // this chooser as the follow-up.
            LayoutThemeEditor.confirmDelete(context, model.customLayouts, item, new ActionHandler(10, this));
        }
    }

    /**
     * A popup that lists the chooser's items in a selectable table with per-row Edit and Delete
     * actions and an Add menu entry. It changes no themes itself and reports every choice to the
     * chooser or to the onPick adapter.
     */
    public static final class ThemeSelectionDialog extends PopupMenu implements TableListener, IndexedCallback {
        public final SelectableTable<Item<LayoutTheme>> selectorPanel;
        public final ObservableList<LayoutTheme> themes;
        public final ItemValueListener<LayoutTheme> chooser;
        public final ListenerAdapter onPick;

        public ThemeSelectionDialog(ActivityNavigator context, ObservableList<LayoutTheme> themes, List<LayoutTheme> themes2, LayoutTheme selectedTheme, ListenerAdapter onPick, ItemValueListener<LayoutTheme> controller) {
            super(context);
            this.selectorPanel = new SelectableTable<>(this.context);
            this.themes = themes;
            this.onPick = onPick;
            this.chooser = controller;
            setTitle("Theme Selection");
            addChild(selectorPanel);
            MenuEntry[] actions = {
                    new MenuEntry("Edit", 0, 0, "gear"),
                    new MenuEntry("Delete", 1, 0, "trash")
            };
            selectorPanel.listener = this;
            selectorPanel.setColumns(new ColumnSpec(0.7f, "Theme", true), ActionGroupPage.createActionsSpec(actions, 0.5f));
            // Kind 0 makes the factory build ExcludingSelectionDialog rows, so themes in the extra
            // list have their primary action hidden.
            selectorPanel.itemFactory = new DispatchCallback(this, actions, themes2, 0);

            ThemeItemFactory factory = new ThemeItemFactory();
            factory.bind(themes);
            selectorPanel.selectable = true;
            selectorPanel.setSource((blob.listing.ItemList) factory);
            selectorPanel.bindSelection(new ValueHolder(0), new DispatchAdapter(12, selectedTheme));
        }

        @Override
        public void onAction(int id, Widget view) {
            if (id == 0) {
                // The Add entry (id 0) creates a theme with no parent, because the item is null.
                chooser.onItemValue(0, null);
            }
        }

        @Override
        public void layoutItems(float x, float y, float width, float height) {
            selectorPanel.setBounds(x, y, width, height);
        }

        @Override
        public void onItemSelected(int columnId, Object viewHolder) {
            Item<LayoutTheme> itemAction = (Item<LayoutTheme>) viewHolder;
            // The pick is reported as a position in the shared items list, and the popup then
            // closes.
            int index = themes.indexOf(itemAction.value);
            onPick.onIntChanged(index);
            dismiss();
        }

        @Override
        public void onItemChanged(int columnId, Object item) {

        }

        @Override
        public void onCellClick(int id, int index, Object item) {

        }

        @Override
        public void accept(int id, Object arg) {
            Item<LayoutTheme> itemAction = (Item<LayoutTheme>) arg;
            ItemValueListener<LayoutTheme> controller = chooser;
            // The row's Edit action (id 0) becomes chooser action 1, and Delete (id 1) becomes
            // action 2.
            if (id == 0)
                controller.onItemValue(1, itemAction.value);
            else if (id == 1)
                controller.onItemValue(2, itemAction.value);
        }

        @Override
        public void addItems(MenuEntry fields) {
            fields.addEntry("Add", 0, 0, "new");
        }

    }
}
