/*
 * Edits one custom layout and hosts two popups for it. onEnter finds the layout by id in the
 * service's custom layout manager, turns a template into a layout of its own, and builds a
 * CustomizationScreen that takes its prefs from saved state. onExit records the selected item and
 * view state, then persists through Dialogs. Menu codes are handled in onMenuAction, and a
 * KeyFilter feeds the keyboard shortcuts for copy, paste, undo and delete. LayoutSettingsDialog
 * edits the settings as a form and hands the result to a LayoutApplyListener; ZoomMenu drives the
 * zoom/pan tool and the item edit mode.
 */
package blob.layouts;

import blob.handlers.ActionHandler;
import blob.binding7.Callback;
import blob.strip5.InputView;
import blob.mixer9.ElementList;
import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.devson.Populator;
import blob.dialogs.InputDialogBuilder;
import blob.remote2.CallbackDispatcher;
import blob.remote2.MixerCallbacks;
import blob.remote2.TaggedCallback;
import blob.listeners.IntListener;
import blob.form.FieldSpec;
import blob.form.FormGroup;
import blob.form.FormGroupList;
import blob.prefs.PanelLayout;
import blob.geom.Vec2;
import blob.layout2.CustomizationScreen;
import blob.layout2.LayoutPanel;
import blob.layout2.ResizableStripItem;
import blob.layout2.ZoomPanTool;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.menu3.MenuEntry;
import blob.menu3.ToggleWidget;
import blob.screen.ActivityNavigator;
import blob.xa0.EventPoster;
import blob.surface4.ValueDispatcher;
import blob.d5.Holder;
import blob.overlay.Overlay;
import blob.uihints.AndroidMeterView;
import blob.popup.BasePopup;
import blob.popup.ChoicePopup;
import blob.popup.MessageDialog;
import blob.popup.PopupMenu;
import blob.config.Config2;
import blob.session.Dialogs;
import blob.session.KeyFilter;
import blob.batchedit.DependencyRepository;
import blob.f0.Dimens;
import blob.layer.Log2;
import blob.util2.StringUtils;
import blob.pref.ValueHolder;
import blob.ui3.Widget;

import com.badlogic.gdx.Input.Keys;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.dranevik.mixingstation.gdx.app.customization.layout.CustomLayout;
import org.dranevik.mixingstation.gdx.app.customization.layout.CustomLayoutManager;
import org.dranevik.mixingstation.gdx.app.customization.layout.CustomLayoutSettings;

public final class LayoutEditorScreen extends Config2 implements KeyFilter.Handler2 {
    /**
     * Built with this screen as its handler. acceptsKey and onKeyUp pass key events to it.
     */
    public final KeyFilter keyHandler = new KeyFilter(this);
    /**
     * Holds the Preview toggle's state, as bound in buildMenu. Its changes reach this screen
     * through ValueDispatcher kind 5, and the Undo action forces it back to false.
     */
    public final ValueHolder<Boolean> undoEnabled = new ValueHolder<>(Boolean.FALSE);
    public boolean needsSave = false;
    /** The preview state last applied to the editor (ValueDispatcher kind 5). */
    public boolean previewing;
    public CustomizationScreen cui;
    public String layoutId;
    public CustomLayoutManager layoutContext;
    public CustomLayout layout;
    /**
     * The item list currently being edited, as last passed to setOrientation.
     */
    public ElementList orientation;
    /**
     * Editor state carried between visits. restoreState stores the whole incoming object, onExit
     * replaces it with a fresh capture, and saveState merges it into the outgoing state.
     */
    public DevsonObject savedState;

    public LayoutEditorScreen(AndroidMeterView app) {
        super(app, 32);
        undoEnabled.addListener(new ValueDispatcher(5, this));
    }

    @Override
    public final void restoreState(DevsonObject state) {
        savedState = state;
        // When layID is absent, the current id is kept.
        layoutId = state.getString("layID", layoutId);
    }

    @Override
    public final void saveState(DevsonObject state) {
        // The id is written first, followed by the entries of savedState when there is one.
        state.putString("layID", layoutId);
        if (savedState != null) {
            state.putAll(savedState);
        }
    }

    @Override
    public final void onEnter() {
        layoutContext = service.customLayouts;
        layout = layoutContext.findLayoutById(layoutId);

        // An unknown id shows a message and closes the screen before anything else is set up.
        if (layout == null) {
            EventPoster.post(0, "Layout doesn't exist");
            navigator.close();
            return;
        }

        navigator.setTitle("Edit Layout");
        if (layout == null) {
            navigator.close();
            return;
        }

        // a template is turned into a layout of its own with a fresh id
        if (layout.settings.isTemplate()) {
            // A templateId of -1 and a fresh random uuid in both layout.id and layoutId make
            // saveState record the copy's id instead of the template's.
            layout.settings.templateId = -1;
            layoutId = layout.id = StringUtils.randomUuid();
        }

        cui = new CustomizationScreen(
                navigator,
                this,
                this
        );

        cui.appSettings = service.globalSettings.userAppSettings;
        cui.layoutEditor = layout;
        cui.layoutOptions = service.customLayouts;
        cui.currentMode = 0;
        cui.refreshItemMenu();
        // The layout is recomputed only once the editor has a positive width; before its first
        // sizing there is nothing to place.
        if (cui.boundsWidth > 0f) {
            cui.updateLayout();
        }

        // Prefs captured by an earlier onExit, or restored from state, are handed over after the
        // menu and layout are set up.
        if (savedState != null) {
            cui.prefs = savedState;
        }

        navigator.setContent(cui);
    }

    @Override
    public final void onExit() {
        if (cui != null) {
            // A fresh object replaces any restored state. If no item is selected, it stays empty
            // and the next visit gets no item-specific prefs.
            savedState = new DevsonObject();
            ResizableStripItem fs = cui.selectedItem;
            if (fs != null) {
                // Keys: luid is the selected item's constraint uuid, aeo is true while the scroll
                // pane is expanded, cm is the item view's mode and s is the UI settings toggle.
                savedState.putString("luid", fs.sizeConstraints.getUuid());
                savedState.putBoolean("aeo", !cui.scrollPane.collapsed);
                savedState.putInt((Integer) cui.itemView.modeState.value, "cm");
                savedState.putBoolean("s", (Boolean) cui.showUiSettings.value);
            }
            cui.getRoot();
            cui = null;
        }

        try {
            // Persists with code 1. An IOException is ignored, so leaving the screen goes on
            // regardless.
            Dialogs.persist(navigator, service, 1);
        } catch (IOException ignored) {
        }
    }

    @Override
    public final boolean onMenuAction(int action, Widget anchor) {
        // The codes match the entries from buildMenu: 4 Undo, 10 zoom, 100 Settings. Code 5
        // (Preview) is not handled here and falls through to false.
        switch (action) {
            case 4:
                // Undo first switches preview off, then asks the item manager to step back; a
                // false result means there was nothing to undo.
                undoEnabled.transfer(Boolean.FALSE, this, undoEnabled);
                if (!cui.itemManager.commitHistory()) {
                    EventPoster.post(0, "Nothing to undo");
                }
                return true;

            case 10:
                BasePopup popup = new ZoomMenu(navigator, cui);
                // The zoom popup is anchored to the widget that was tapped.
                popup.anchor = anchor;
                popup.show();
                return true;

            case 100:
                // ActionHandler with code 10 acts as the dialog's LayoutApplyListener and receives
                // the applied layout.
                LayoutSettingsDialog dlg = new LayoutSettingsDialog(navigator, layout, new ActionHandler(10, this));
                dlg.show();
                return true;
        }

        return false;
    }

    @Override
    public final void buildMenu(MenuEntry menu) {
        // Without an editor, that is before onEnter or after onExit, no entries are added.
        if (cui == null) {
            return;
        }

        // The zoom entry (code 10) has an empty title. Its caption is instead bound to the item
        // view's zoom value through ZoomLabelFormatter, so it shows the current percentage.
        menu.children.add(new MenuEntry("", 10, 0, null) {
            @Override
            public final ToggleWidget createView(ActivityNavigator c) {
                ToggleWidget item = super.createView(c);
                item.caption.setTextSource(new ZoomLabelFormatter(cui.itemView.zoomValue));
                return item;
            }
        });
        menu.add("Preview", 5, 0, null).binding = undoEnabled;
        menu.add("Undo", 4, 0, "undo");
        menu.add("Settings", 100, 0, "gear");
    }

    /**
     * If fs is the panel's pending item, it stands for the grouped selection, and the constraints
     * of every item from rebuildSelectionFromGroup are copied. Otherwise only fs's constraints are
     * copied.
     */
    public final void copySelection(ResizableStripItem fs) {
        LayoutPanel cp = cui.itemManager;

        ArrayList sel = new ArrayList<>();

        if (fs == cp.pendingItem) {
            ArrayList selected = cp.rebuildSelectionFromGroup();
            int size = selected.size();
            for (int idx = 0; idx < size; idx++) {
                sel.add(((ResizableStripItem) selected.get(idx)).sizeConstraints);
            }
        } else {
            sel.add(fs.sizeConstraints);
        }

        DependencyRepository clipboard = layoutContext.context.clipboard;
        // The list is stored under the key "layout", which pasteItems looks up later; each copy
        // replaces whatever the clipboard held before.
        clipboard.database = "layout";
        clipboard.dao = sel;
    }

    public final void deleteItems(ResizableStripItem fs) {
        LayoutPanel cp = cui.itemManager;

        // Uses the same pending-item rule as copySelection: the whole grouped selection goes,
        // otherwise only fs. In both cases the selection is cleared afterwards.
        if (fs == cp.pendingItem) {
            cp.removeItems(cp.rebuildSelectionFromGroup(), true);
            cp.clearSelection(null, true);
        } else {
            HashSet sel = new HashSet<>();
            sel.add(fs);
            cp.removeItems(sel, true);
            cp.clearSelection(null, true);
        }
    }

    /**
     * Sets the item list being edited and shows the layout name as subtitle. When orientationMode
     * is not 0, a portrait or landscape suffix is added, chosen by whether o is the layout's
     * portrait list.
     */
    public final void setOrientation(ElementList o) {
        orientation = o;

        String subtitle = layout.getName();
        if (layout.settings.orientationMode != 0) {
            if (layout.portraitItems == o) {
                subtitle = Log2.concat(subtitle, ",portrait");
            } else {
                subtitle = Log2.concat(subtitle, ",landscape");
            }
        }
        navigator.setSubtitle(subtitle);
    }

    public final void pasteItems() {
        List toPaste = (List) layoutContext.context.clipboard.lookupValue("layout");
        // Nothing happens when the clipboard has no "layout" entry.
        if (toPaste == null) {
            return;
        }
        // The user picks plain paste or paste-and-increment; MixerCallbacks code 5 gets that
        // choice together with the clipboard list.
        new ChoicePopup(
                navigator,
                "Paste", new String[]{"Paste", "Paste and increment"}, (new MixerCallbacks(5, this, toPaste))
        ).show();
    }

    @Override
    public final boolean onKey(int keyCode, boolean control) {
        LayoutPanel panel = cui.itemManager;
        ResizableStripItem fs = panel.activeItem;

        if (control) {
            if (keyCode == Keys.C) {
                // Ctrl+C with no active item is not consumed.
                if (fs == null) {
                    return false;
                }

                copySelection(fs);
                return true;
            }

            if (keyCode == Keys.V) {
                pasteItems();
                return true;
            }

            if (keyCode == Keys.Z || keyCode == Keys.Y) {
                panel.commitHistory();
                return true;
            }
        }

        if (keyCode == Keys.DEL || keyCode == Keys.FORWARD_DEL) {
            if (fs != null) {
                deleteItems(fs);
                return true;
            }
        }

        return false;
    }


    @Override
    public final boolean acceptsKey(int keycode) {
        return keyHandler.keyDown(keycode);
    }

    @Override
    public final boolean onKeyUp(int keycode) {
        keyHandler.keyUp(keycode);
        // Key-up is passed to the filter but never reported as consumed.
        return false;
    }

    /**
     * Receives the layout after its settings are applied. It gets the item list for the current
     * device orientation and a second list, which is the combined list when orientationMode is 0
     * and otherwise the same list again.
     */
    public interface LayoutApplyListener {
        void onLayoutApplied(CustomLayout l, ElementList newLayout, ElementList mirror);
    }

    /**
     * The form fields are bound to the DevsonObject from layout.settings.getSettings(). The layout
     * itself changes only on Apply, when saveLayout commits the form and populates
     * CustomLayoutSettings from it.
     */
    public static final class LayoutSettingsDialog extends PopupMenu implements IntListener {
        /**
         * The Apply button reports code 2 to onIntChanged.
         */
        public final InputView applyButton = new InputView(context, "Apply", 2);
        public final PanelLayout contentTable;
        public final LayoutApplyListener listener;
        /**
         * State of the "Password on exit" toggle; it starts as whether a password is already set.
         */
        public final ValueHolder<Boolean> passwordFlag = new ValueHolder<>(Boolean.FALSE);
        public final DevsonObject settings;
        public final CustomLayout layout;
        /**
         * Set when the toggle clears a password. saveLayout writes password only when this is
         * true.
         */
        public boolean passwordChanged = false;
        /**
         * null means no password.
         */
        public String password;

        public LayoutSettingsDialog(ActivityNavigator c, CustomLayout layout, LayoutApplyListener listener) {
            super(c);
            this.listener = listener;
            this.layout = layout;

            setTitle("Layout settings");

            settings = layout.settings.getSettings();

            passwordFlag.transfer(layout.settings.hasPassword(), null, passwordFlag);

            FormGroupList groups = new FormGroupList();

            {
                FormGroup general = new FormGroup("General");
                groups.add(general);

                {
                    FieldSpec.TextFieldSpec item = FieldSpec.createString("Name");
                    item.bindSource(settings, "name");
                    item.hint = "layoutName.help";
                    item.sizeConstraint = new Vec2(Dimens.unitWidth * 2, Dimens.unitHeight);
                    general.add(item);
                }

                {
                    FieldSpec.IntFieldSpec item = FieldSpec.createInt("Behavior");
                    // The stored value is the code, not the list position, so "Override channel
                    // layout" saves 3 even though it is listed third.
                    item.options = new Holder[]{
                            Holder.withCode(0, "Default"),
                            Holder.withCode(1, "Override mixer layout"),
                            Holder.withCode(3, "Override channel layout"),
                            Holder.withCode(2, "Open on startup")
                    };
                    item.bindSource(settings, "behavior");
                    item.hint = "layoutBehav.help";
                    item.sizeConstraint = new Vec2(Dimens.unitWidth * 2, Dimens.unitHeight);
                    general.add(item);
                }

                {
                    FieldSpec.BooleanFieldSpec item = FieldSpec.createToggle("Read-Only");
                    item.bindSource(settings, "readonly");
                    item.hint = "layoutRo.help";
                    general.add(item);
                }
            }

            {
                FormGroup layoutGroup = new FormGroup("Layout");
                // The Orientations choice is built only when the stored orientation is not 0, so a
                // layout in Combined mode (0) shows no such field.
                if (settings.getInt(0, "orientation") != 0) {
                    FieldSpec.IntFieldSpec item = FieldSpec.createInt("Orientations");
                    item.options = new Holder[]{
                            Holder.withCode(0, "Combined"),
                            Holder.withCode(1, "Separate")
                    };

                    item.bindSource(settings, "orientation");
                    item.hint = "layoutOrient.help";
                    item.sizeConstraint = new Vec2(Dimens.unitWidth * 2, Dimens.unitHeight);
                    layoutGroup.add(item);
                }

                {
                    FieldSpec.BooleanFieldSpec item = FieldSpec.createToggle("Top menu");
                    item.bindSource(settings, "showMixerMenu");
                    item.hint = "layoutMenu.help";
                    layoutGroup.add(item);
                }

                groups.add(layoutGroup);

                {
                    // The password toggle is added to General after the Layout group is created,
                    // so it appears last in General.
                    FormGroup general = groups.get(0);

                    {
                        FieldSpec.BooleanFieldSpec item = FieldSpec.createToggle("Password on exit");
                        item.binding = passwordFlag;
                        item.hint = "layoutPassword.help";
                        general.add(item);
                    }

                }

                {
                    FormGroup gridGroup = new FormGroup("Grid");

                    {
                        FieldSpec.BooleanFieldSpec item = FieldSpec.createToggle("Smart Snap");
                        item.bindSource(settings, "snap");
                        gridGroup.add(item);
                    }

                    {
                        FieldSpec.IntFieldSpec item = FieldSpec.createInt("Grid Size");
                        item.options = new Holder[]{
                                Holder.withCode(1, "Medium"),
                                Holder.withCode(4, "Small"),
                                Holder.withCode(6, "Tiny")
                        };
                        item.bindSource(settings, "gridSize");
                        gridGroup.add(item);
                    }
                    groups.add(gridGroup);
                }
            }

            // an empty password stands for one that is already set
            if (layout.settings.hasPassword()) {
                password = "";
            }

            applyButton.parentListener = this;
            contentTable = new PanelLayout(c, groups);

            addChild(contentTable);
            addChild(applyButton);

            // This listener is added after the initial transfer above, so setting the starting
            // value does not open the password dialog.
            passwordFlag.addListener(new Callback() {
                @Override
                public final void onValueChanged(Object newValue, Object ignored) {
                    Boolean value = (Boolean) newValue;
                    if (ignored == null) {
                        return;
                    }

                    if (value) {
                        // Switching the toggle on resets it to false right away and asks for a
                        // password instead. TaggedCallback code 16 receives what is entered.
                        passwordFlag.transfer(Boolean.FALSE, null, passwordFlag);

                        InputDialogBuilder dialog = c.context.layoutRoot.createInputDialog(
                                "Layout password",
                                "",
                                "Enter the password required when existing the layout",
                                "Ok"
                        );

                        dialog.inputType = 1;
                        dialog.callback = new TaggedCallback(16, LayoutSettingsDialog.this);
                        dialog.show();
                    } else {
                        // Switching it off clears a set or entered password and marks it changed,
                        // so saveLayout later calls setPassword(null).
                        if (password != null) {
                            password = null;
                            passwordChanged = true;
                        }
                    }
                }
            });
        }

        @Override
        public final void onIntChanged(int btn) {
            if (btn == 0) {
                return;
            }

            if (btn == 2) {
                int mode = settings.getInt(0, "orientation");

                if (mode != layout.settings.orientationMode) {
                    if (mode == 0) {
                        MessageDialog msg = new MessageDialog(context);
                        msg.setTitle("Warning: Overwrite other orientation?");
                        msg.setMessage("Changing the orientation mode to 'Combined' will cause the current layout to replace any other orientation.\nContinue?");
                        msg.setPositiveButton("Yes", new CallbackDispatcher(15, this));
                        msg.setCancelButton("No", null);
                        msg.show();
                        return;
                    }
                }

                saveLayout();
                return;
            }
        }

        @Override
        public final void layoutItems(float x, float y, float w, float h) {
            // The form fills the centre and Apply sits at the bottom, with twice the standard
            // spacing.
            BorderLayout layout = new BorderLayout(Dimens.spacing * 2);

            layout.centerChild = contentTable;
            layout.bottomChild = applyButton;

            layout.layout(x, y, w, h);
        }

        @Override
        public final float computeHeight(float width, float height) {
            // Fixed at 11 unit heights by 7 unit widths, whatever space is offered.
            return Dimens.unitHeight * 11;
        }

        @Override
        public final float computeWidth(float width, float height) {
            return Dimens.unitWidth * 7;
        }

        /**
         * First takes the item list for the current device orientation: 1 when portrait, 2
         * otherwise. The form is then committed into settings, and Populator copies those onto
         * CustomLayoutSettings. A DevsonException ends the method without dismissing or notifying
         * the listener. orientationMode is read after populating, so the second list reflects the
         * new choice.
         */
        public final void saveLayout() {

            int or = !createLayoutFactory().portrait ? 2 : 1;
            ElementList layout = this.layout.getItemsFor(or);

            CustomLayoutSettings ls = this.layout.settings;

            contentTable.commit();

            DevsonObject settings = this.settings;
            try {
                Populator.populate(settings, ls, false);
            } catch (DevsonException e) {
                return;
            }

            ElementList orientedLayout;
            if (ls.orientationMode == 0) {
                orientedLayout = this.layout.getItemsFor(0);
            } else {
                orientedLayout = layout;
            }

            if (passwordChanged) {
                // Writing only on change means an untouched existing password, kept here as an
                // empty string, is never replaced.
                ls.setPassword(password);
            }

            // The dialog is dismissed before the listener runs.
            dismiss();

            listener.onLayoutApplied(this.layout, layout, orientedLayout);
        }
    }

    /**
     * Each button passes its code to onIntChanged: -1 and 1 zoom out and in, 0 is Fit, 2 is Reset,
     * and 4, 5 and 6 set the edit mode. createContent lays them out in two rows, zoom controls
     * first and edit modes second.
     */
    public static final class ZoomMenu extends BasePopup implements IntListener {
        public final InputView zoomOutButton = new InputView(context, "-", -1);
        public final InputView fitButton = new InputView(context, "Fit", 0);
        public final InputView resetButton = new InputView(context, "Reset", 2);
        public final InputView zoomInButton = new InputView(context, "+", 1);
        public final InputView resizeMoveButton = new InputView(context, "Resize+Move", 4);
        public final InputView resizeButton = new InputView(context, "Resize", 5);
        public final InputView moveButton = new InputView(context, "Move", 6);
        public final CustomizationScreen editor;
        public final ZoomPanTool pt;

        public ZoomMenu(ActivityNavigator app, CustomizationScreen editor) {
            super(app);
            this.editor = editor;
            pt = editor.itemView;

            addChild(zoomOutButton);
            addChild(fitButton);
            addChild(zoomInButton);
            addChild(resetButton);

            addChild(resizeMoveButton);
            addChild(resizeButton);
            addChild(moveButton);

            zoomOutButton.parentListener = this;
            zoomInButton.parentListener = this;
            fitButton.parentListener = this;
            resetButton.parentListener = this;

            resizeMoveButton.parentListener = this;
            resizeButton.parentListener = this;
            moveButton.parentListener = this;

            // The mode buttons show the current groupMode as soon as the popup opens.
            updateModeButtons();
        }

        @Override
        public final Overlay createContent() {
            ColumnLayout column = new ColumnLayout(Dimens.spacing, 0);

            {
                ExpandLayout row = new ExpandLayout(Dimens.spacing, 0);
                row.add(zoomOutButton);
                row.add(fitButton);
                row.add(resetButton);
                row.add(zoomInButton);
                row.pack();
                column.add(row);
            }

            {
                ExpandLayout row = new ExpandLayout(Dimens.spacing, 0);
                row.add(resizeMoveButton);
                row.add(resizeButton);
                row.add(moveButton);
                row.pack();
                column.add(row);
            }

            column.pack();
            return column;
        }

        // edit modes: 0 resize and move, 1 resize, 2 move
        public final void updateModeButtons() {
            int mode = editor.itemManager.groupMode;
            resizeMoveButton.applyState(mode == 0);
            resizeButton.applyState(mode == 1);
            moveButton.applyState(mode == 2);
        }

        @Override
        public final void onIntChanged(int btn) {
            switch (btn) {
                case 0:
                    // Fit and reset do nothing while the tool is in pass-through. Both also move the
                    // content back to the origin.
                    if (!pt.passThrough) {
                        // Fit zooms to the tool's own scale value, while Reset below always uses
                        // 1.
                        pt.setZoom(pt.scale);
                        pt.canvas.setPosition(0, 0);
                    }
                    break;

                case 1:
                    // Each step adds or removes 0.05, which is 5 in the percentage label; for
                    // example 1.00 becomes 1.05 and shows as 105%.
                    pt.zoomValue.transfer((Float) pt.zoomValue.value + 0.05f, this, pt.zoomValue);
                    break;

                case -1:
                    pt.zoomValue.transfer((Float) pt.zoomValue.value - 0.05f, this, pt.zoomValue);
                    break;

                case 2:
                    if (!pt.passThrough) {
                        pt.setZoom(1);
                        pt.canvas.setPosition(0, 0);
                    }
                    break;

                case 4:
                    editor.setGroup(0);
                    // After the mode changes, the buttons are refreshed so the chosen mode's
                    // button is the one highlighted.
                    updateModeButtons();
                    break;

                case 5:
                    editor.setGroup(1);
                    updateModeButtons();
                    break;

                case 6:
                    editor.setGroup(2);
                    updateModeButtons();
                    break;
            }
        }
    }
}
