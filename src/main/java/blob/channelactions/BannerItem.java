package blob.channelactions;

import blob.binding7.Callback;
import blob.config.Config2;
import blob.customization.ActionTimeline;
import blob.f0.Dimens;
import blob.form.FieldSpec;
import blob.form.FormGroup;
import blob.form.FormGroupList;
import blob.gesture.SimpleActorGroup;
import blob.lazy.CachedValue;
import blob.listeners.IntValueListener;
import blob.macro.MacroController;
import blob.macro.MacroManager;
import blob.menu3.DropdownWidget;
import blob.menu3.MenuEntry;
import blob.mixer14.SelectableList;
import blob.observable.ObservableList;
import blob.prefs.PanelLayout;
import blob.pref.ValueHolder;
import blob.screen.ActivityNavigator;
import blob.strip5.SoloButton;
import blob.uihints.AndroidMeterView;
import blob.ui3.Widget;

/**
 * Screen 81, the "Macros" entry of the mixer menu: the macros of the host's MacroManager in a
 * list, and the selected macro's name, enabled switch and action timeline beside it. The macros
 * are saved with the other preset scopes ("macros.json").
 */
public final class BannerItem extends Config2 {
    public MacroListPage page;

    public BannerItem(AndroidMeterView host, int screenId) {
        super(host, screenId);
    }

    @Override
    public final void buildMenu(MenuEntry menu) {
        // Id 0 is the action onAction handles.
        menu.add("New", 0, 0, "new");
    }

    @Override
    public final void activate() {
        navigator.setTitle("Macros");
        MacroManager manager = service.macroManager;
        // Without a manager (no session) there is nothing to list.
        if (manager == null) {
            navigator.reload();
            return;
        }
        page = new MacroListPage(navigator, manager);
        navigator.setOverlay(page);
    }

    @Override
    public final void deactivate() {
        if (page != null) {
            page.getRoot();
            page.disposeAll();
            page = null;
        }
    }

    @Override
    public final boolean onAction(int actionId, Widget view) {
        if (actionId == 0 && page != null) {
            page.addMacro();
            return true;
        }
        return false;
    }

    /**
     * The macro list on the left and the editor of the selected macro on the right. listModel
     * holds the selected list index, -1 for none.
     */
    public static final class MacroListPage extends SimpleActorGroup implements Callback<Integer>, IntValueListener {
        public final MacroManager macroManager;
        public final ObservableList<MacroController> activeMacros = new ObservableList<>();
        public final ValueHolder<Integer> listModel = new ValueHolder<>(-1);
        public final SelectableList<MacroController, SoloButton> list;
        public PresetHandler editor;

        public MacroListPage(ActivityNavigator navigator, MacroManager manager) {
            super(navigator);
            this.macroManager = manager;
            activeMacros.addAll(manager.macros);
            list = new SelectableList<>(navigator);
            list.cellFactory = new PresetItemAdapter();
            list.setItems(activeMacros);
            list.setSelection(listModel);
            // A long press on a cell opens the macro's menu.
            list.setIndexListener(this);
            listModel.addListener(this);
            addChild(list);
        }

        /**
         * Creates a macro, adds it to the manager and selects it. A macro added while connected
         * starts at once, as the manager does for the macros it loads.
         */
        public final void addMacro() {
            MacroController macro = new MacroController(macroManager.host);
            macroManager.macros.add(macro);
            if (macroManager.connected) {
                macro.start();
            }
            activeMacros.add(macro);
            listModel.transfer(activeMacros.size() - 1, null, listModel);
        }

        @Override
        public final void onValueChanged(Integer index, Object source) {
            if (editor != null) {
                removeChild(editor);
                editor = null;
            }
            if (index != null && index >= 0 && index < activeMacros.size()) {
                editor = new PresetHandler(context, this, activeMacros.get(index));
                addChild(editor);
            }
            if (boundsWidth > 0.0f) {
                updateLayout();
            }
        }

        @Override
        public final void onIntValue(int index) {
            if (index < 0 || index >= activeMacros.size()) {
                return;
            }
            MacroController macro = activeMacros.get(index);
            MenuEntry[] entries = {new MenuEntry("Delete", 2, 0, "trash")};
            // license.ActionDispatcher kind 7 removes the macro from this page and the manager.
            DropdownWidget.create(context, macro.name, entries, new blob.license.ActionDispatcher(7, this, macro))
                    .removeFromParent();
        }

        /**
         * A renamed macro is written back into its list slot, so its cell shows the new name.
         */
        public final void macroChanged(MacroController macro) {
            int index = activeMacros.indexOf(macro);
            if (index >= 0) {
                activeMacros.set(index, macro);
            }
        }

        @Override
        public final void updateLayout() {
            float listWidth = Math.min(250.0f * Dimens.density, boundsWidth / 3.0f);
            list.setBounds(boundsX, boundsY, listWidth, boundsHeight);
            if (editor != null) {
                float x = listWidth + Dimens.gap;
                editor.setBounds(boundsX + x, boundsY, boundsWidth - x, boundsHeight);
            }
        }

        @Override
        public final void getRoot() {
            listModel.removeListener(this);
            super.getRoot();
        }
    }

    /**
     * Editor of one macro: its name and enabled switch, and the timeline of its triggers and
     * target actions.
     */
    public static final class PresetHandler extends SimpleActorGroup {
        public final MacroListPage owner;
        public final MacroController macro;
        public final PanelLayout form;
        public final ActionTimeline timeline;

        public PresetHandler(ActivityNavigator navigator, MacroListPage owner, MacroController macro) {
            super(navigator);
            this.owner = owner;
            this.macro = macro;
            FormGroupList groups = new FormGroupList();
            FormGroup settings = new FormGroup("Macro");
            FieldSpec.TextFieldSpec nameField = FieldSpec.createString("Name");
            nameField.binding = new CachedValue<>(new PresetValueSource(0, macro), new PresetNameListener(macro, this));
            settings.addField(nameField);
            FieldSpec.BooleanFieldSpec enabledField = FieldSpec.createToggle("Enabled");
            enabledField.binding = macro.enabled;
            settings.addField(enabledField);
            groups.add(settings);
            form = new PanelLayout(navigator, groups);
            addChild(form);
            timeline = new ActionTimeline(navigator, macro, false);
            addChild(timeline);
        }

        /** Called with the macro after its name changed. */
        public final void accept(MacroController macro) {
            owner.macroChanged(macro);
        }

        @Override
        public final void updateLayout() {
            float formHeight = Math.min(150.0f * Dimens.density, boundsHeight / 2.0f);
            form.setBounds(boundsX, boundsY, boundsWidth, formHeight);
            timeline.setBounds(boundsX, boundsY + formHeight, boundsWidth, boundsHeight - formHeight);
        }
    }
}
