/*
 * Shows the scenes of the current show: a title bar, a list menu, an optional row of show-mode
 * buttons and a details panel for the selected scene. onCreateScreen builds a SceneListView once,
 * binds it to showData and the session, and listens to the session's selection slot. When that
 * slot changes, UiTask kind 0 rebuilds the view for the session's default item on the main thread.
 * Inside the view, the model's cursor slot drives onSelectionChanged, and SceneNameAdapter updates
 * the panel when the selected scene is renamed.
 */
package blob.scenes;

import blob.content.ContentLayout;
import blob.f0.Dimens;
import blob.listing.IndexedCallback;
import blob.listing.Item;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.listmenu.ListMenuPanel;
import blob.menu2.MenuItem;
import blob.menu2.MenuItemList;
import blob.menu2.MenuModel;
import blob.menu3.MenuEntry;
import blob.e4.Named;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.screen.ActivityNavigator;
import blob.sections.Section;
import blob.slider.SliderValueLabel;
import blob.tabs.TabSpec;
import blob.timing2.BlockingTask;
import blob.ui3.Widget;
import blob.prefs.ValuePanel;
import blob.uihints.AndroidMeterView;

import java.util.ArrayList;

public final class SceneListScreen extends SafesSectionBase implements Callback {
    public SceneListView listView;
    public Slot<Integer> selection;

    @Override
    public final void onCreateScreen() {
        this.controller.setTitle(null);
        super.onCreateScreen();
        // Without showData, no view is built or bound and no selection listener is registered.
        if (this.showData != null) {
            // The view is created only on the first create; later creates reuse it and just rebind
            // it.
            if (this.listView == null) {
                TabSpec[] tabs = buildTabs();
                this.listView = new SceneListView(this.controller, tabs);
            }
            this.selection = this.session.getSelectionObservable();
            this.listView.bindSource(this.showData, this.session);
            this.controller.setOverlay(this.listView);
            Slot<Integer> selectionObservable = this.selection;
            // A null selection slot means session changes are not followed.
            if (selectionObservable != null) {
                selectionObservable.addListener(this);
            }
        }
    }

    @Override
    public final void onValueChanged(Object obj, Object obj2) {
        Integer index = (Integer) obj;
        // The new index is not used. The rebuild always takes the session's default item and is
        // run through BlockingTask on the main thread.
        new BlockingTask(new UiTask(0, this)).runOnMainThread();
    }

    @Override
    public final void onDestroyScreen() {
        Slot<Integer> slot = this.selection;
        if (slot != null) {
            slot.removeListener(this);
        }
        // Once listView is nulled, a still-pending UiTask kind 0 returns without rebuilding.
        SceneListView sceneListView = this.listView;
        if (sceneListView != null) {
            sceneListView.release();
            this.listView = null;
        }
    }

    public SceneListScreen(AndroidMeterView androidMeterView, int i) {
        super(androidMeterView, i);
    }

    public static final class SceneListView extends ContentLayout implements IndexedCallback, Callback<Integer> {
        public MenuModel sceneSource;
        public Slot<Integer> selection;
        public final SliderValueLabel titleBar = new SliderValueLabel(this.context);
        public final ValuePanel<SceneItem> list = new ValuePanel<>(this.context, this);
        public final ListMenuPanel sourceView = new ListMenuPanel(this.context);
        public final SceneModeView modeView = new SceneModeView(this.context);
        /**
         * Field initialisers run in order, so list already exists when the adapter is handed it.
         */
        public final SceneNameAdapter nameAdapter = new SceneNameAdapter(this.list);

        public SceneListView(ActivityNavigator controller, TabSpec[] tabs) {
            super(controller, tabs);
            addChild(this.sourceView);
            addChild(this.titleBar);
            addChild(this.list);
            addChild(this.modeView);
        }

        @Override
        public final void arrange(float left, float top, float width, float height) {
            BorderLayout d = new BorderLayout(Dimens.context);
            d.direction = 1;
            d.leftChild = this.titleBar;
            d.centerChild = this.sourceView;
            ColumnLayout column = new ColumnLayout(Dimens.context, 0);
            Widget modeView = this.modeView;
            // The mode row takes space only when visible; bindSource hides it when the items have
            // no selection slot.
            if (modeView.visible) {
                column.addChild(modeView);
            }
            ValuePanel<SceneItem> list = this.list;
            list.getMetrics();
            list.position.y = -1.0F;
            column.addChild(list);
            column.asLayout();
            d.rightChild = column;
            d.setBounds(left, top, width, height);
        }

        public final void bindSource(MenuModel model, MenuItemList items) {
            this.sceneSource = model;
            Slot<Integer> modeSlot = items.getSelectionObservable();
            Widget modeView = this.modeView;
            if (modeSlot == null) {
                modeView.visible = false;
            } else {
                // BoundTask kind 0 creates one button per option of the mode slot, run through
                // runAndWait before the rest of the binding.
                new BlockingTask(new BoundTask(0, modeView, modeSlot)).runAndWait();
            }
            this.titleBar.bind(model);
            this.sourceView.bind(model, model.cursorPosition());
            // The cursor slot drives both the scene list and the details panel. The direct call
            // fills the panel for the starting cursor without waiting for a change.
            this.selection = model.cursorPosition();
            this.selection.addListener(this);
            onSelectionChanged(this.selection.get(), null);
        }

        @Override public final void onValueChanged(Integer selection, Object origin) { onSelectionChanged(selection, origin); }
        public final void onSelectionChanged(Integer selection, Object origin) {
            int index = selection;
            SceneNameAdapter adapter = this.nameAdapter;
            // A cursor outside 0 to depth-1, such as -1, takes the lower path and shows the "-"
            // placeholder.
            if (index >= 0 && selection.intValue() < this.sceneSource.getDepth()) {
                MenuItem item = this.sceneSource.getItem(selection);
                Slot<String> nameBinding = adapter.nameBinding;
                // The listener on the previous scene's name is removed first, so renaming an old
                // scene no longer redraws the panel.
                if (nameBinding != null) {
                    nameBinding.removeListener(adapter);
                }
                adapter.scene = item;
                // A null item gets no name listener, and its SceneItem shows "-".
                if (item != null) {
                    adapter.nameBinding = item.getName();
                    adapter.nameBinding.addListener(adapter);
                }
                ValuePanel panel = adapter.list;
                MenuEntry menu = this.sourceView.buildMenu(this.sceneSource, adapter.scene);
                panel.setSelection(menu);
                SceneItem sceneItem = new SceneItem(adapter.scene);
                // Each update stores a fresh SceneItem wrapper, whose getName supplies the title
                // text.
                panel.value = sceneItem;
                panel.titleField.setText(sceneItem.getName());
                return;
            }
            Slot<String> nameBinding = adapter.nameBinding;
            if (nameBinding != null) {
                nameBinding.removeListener(adapter);
            }
            adapter.scene = null;
            ValuePanel panel = adapter.list;
            MenuEntry menu = this.sourceView.buildMenu(this.sceneSource, null);
            panel.setSelection(menu);
            SceneItem emptyItem = new SceneItem(adapter.scene);
            panel.value = emptyItem;
            panel.titleField.setText(emptyItem.getName());
        }

        @Override
        public final void accept(int i, Object obj) {
            // The action index i is forwarded, with the menu item wrapped in the clicked row, to
            // sourceView.
            MenuItem menuItem = ((SceneItem) ((Item) obj).value).scene;
            this.sourceView.onItemAction(menuItem, i);
        }

        @Override
        public final void release() {
            super.release();
            // Requires that bindSource has run, since selection is set there.
            this.selection.removeListener(this);
        }

        /**
         * Listens to the current scene's name slot. On a change it rebuilds the menu and title for
         * the same scene, reading the name back through SceneItem rather than using the passed
         * string.
         */
        public final class SceneNameAdapter implements Callback {
            public MenuItem scene;
            public Slot<String> nameBinding;
            public final ValuePanel<SceneItem> list;

            public SceneNameAdapter(ValuePanel list) {
                this.list = list;
            }

            @Override
            public final void onValueChanged(Object obj, Object obj2) {
                String str = (String) obj;
                SceneListView view = SceneListView.this;
                MenuEntry menu = view.sourceView.buildMenu(view.sceneSource, this.scene);
                ValuePanel panel = this.list;
                panel.setSelection(menu);
                SceneItem sceneItem = new SceneItem(this.scene);
                panel.value = sceneItem;
                panel.titleField.setText(sceneItem.getName());
            }
        }
    }

    /**
     * Wraps a possibly null menu item so the panel always has a name: "-" for none, otherwise its
     * display text.
     */
    public static final class SceneItem implements Named {
        public final MenuItem scene;

        public SceneItem(MenuItem menuItem) {
            this.scene = menuItem;
        }

        @Override
        public final String getName() {
            MenuItem menuItem = this.scene;
            if (menuItem == null) {
                return "-";
            }
            return menuItem.getDisplayText();
        }
    }

    public static final class SceneModeView extends Section {
        /**
         * Holds the buttons made by BoundTask kind 0, so the next rebuild removes exactly those
         * children.
         */
        public final ArrayList modes = new ArrayList<>();

        public SceneModeView(ActivityNavigator navigator) {
            super(navigator, "Show mode", 1);
        }
    }
}
