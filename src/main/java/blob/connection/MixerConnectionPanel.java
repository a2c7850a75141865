/*
 * Builds the mixer connection settings panel: a summary of the device, a choice between direct
 * connect and search, a hostname field and an access-mode picker that limits which mixes the user
 * may control. applySettings must run before the panel is laid out or saved, because it stores the
 * settings object that createDrawable and saveSettings read. It also creates the per-mix checkbox
 * slots shared with the nested AccessModeSelector. The selector listens to the all-mixes flag and
 * those slots and recomputes its three toggles and message on every change; choosing Personal or
 * Custom opens a MixSelectionDialog that edits wrappers around the slots and pushes them back when
 * it commits. saveSettings turns the flag and slots back into a mix target list, where -1 means
 * all mixes.
 */
package blob.connection;

import blob.handlers.SourceFactory;
import blob.binding.CommandCallback;
import blob.binding4.CachedValueProperty;
import blob.binding4.NotBinding;
import blob.strip5.InputView;
import blob.strip5.SoloButton;
import blob.callbacks.CallbackDispatcher;
import blob.delay.StringEditor;
import blob.forwarding.ForwardingDevice;
import blob.devson.DevsonException;
import blob.headamp.ActionDispatcher;
import blob.headamp.CommandDispatcher;
import blob.gesture.SimpleActorGroup;
import blob.geom.Vec2;
import blob.d5.Holder;
import blob.listeners.IntListener;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.FlowLayout;
import blob.layout4.FlowLayout2;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.surface4.ValueDispatcher;
import blob.f0.Dimens;
import blob.ju.MixTargetList;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.overlay.Overlay;
import blob.popup.MessageDialog;
import blob.popup.PopupMenu;
import blob.screen.ActivityNavigator;
import blob.scroll.VerticalScrollPane;
import blob.mixers.SeriesInfo;
import blob.shapes.StyledArea;
import blob.textlabel.TextLabel;
import blob.textures.TextureManager;
import blob.toggle.ThemedToggle;
import blob.ui3.Widget;
import blob.pref.StringValue;
import blob.pref.ValueHolder;

import java.util.ArrayList;
import java.util.Iterator;

import org.dranevik.mixingstation.core.settings.global.MixerConnectionSettings;

public class MixerConnectionPanel extends SimpleActorGroup {

    /**
     * Three toggles mirror the shared state: Full when limitedAccess holds true, otherwise
     * Personal for exactly one checked mix and Custom for more than one.
     */
    public static final class AccessModeSelector
            extends SimpleActorGroup
            implements Callback<Boolean>, IntListener {
        /**
         * Set by applySettings: one slot per mix channel, in the same order as mixChannels.
         */
        public Slot<Boolean>[] mixChecks;
        public Holder<String>[] mixChannels;
        /**
         * The panel's all-mixes flag, set by applySettings; true shows Full as selected, and it
         * stays null when the device has no mixes.
         */
        public ValueHolder<Boolean> limitedAccess;
        public final ThemedToggle fullOption;
        public final ThemedToggle personalOption;
        public final ThemedToggle customOption;
        public final TextLabel messageLabel;

        @Override
        public final void onValueChanged(Boolean newValue, Object source) {
            // The new value and source are ignored; the toggles are rebuilt from the flag and all
            // slots, so any change to a listened value ends up here.
            boolean limitedAccess = this.limitedAccess.value;
            ThemedToggle fullOption = this.fullOption;
            ThemedToggle personalOption = this.personalOption;
            ThemedToggle customOption = this.customOption;

            // With full access the message is hidden, since no mix list applies.
            if (limitedAccess) {
                fullOption.applyState(true);
                personalOption.applyState(false);
                customOption.applyState(false);
                this.setDetailsVisible(false);
                return;
            }

            // Example: slots [true, false, true] give a count of 2, so Personal is off and Custom
            // is on.
            int selectedCount = this.countSelected();
            fullOption.applyState(false);
            personalOption.applyState(selectedCount == 1);
            customOption.applyState(selectedCount > 1);

            TextLabel messageLabel = this.messageLabel;
            // With the flag false and nothing checked, no toggle is on and an error message tells
            // the user to pick a mode.
            if (selectedCount == 0) {
                messageLabel.setText("Please select an access mode");
                messageLabel.setStyle("error");
                this.setDetailsVisible(true);
                return;
            }

            // Collects channel codes, not indices, of the checked mixes; with channels coded 5 and
            // 7 and only the second checked, the list is [7].
            ArrayList<Integer> selectedMixes = new ArrayList<>();
            for (int i = 0; i < this.mixChecks.length; i++) {
                if (this.mixChecks[i].get().booleanValue()) {
                    selectedMixes.add(Integer.valueOf(this.mixChannels[i].code));
                }
            }

            messageLabel.setText(MixTargetList.describe(selectedMixes, this.mixChannels));
            messageLabel.setStyle("");
            this.setDetailsVisible(true);
        }

        /**
         * Needs mixChecks set by applySettings first, and each slot must hold a non-null Boolean
         * because the value is unboxed.
         */
        public final int countSelected() {
            Slot<Boolean>[] mixChecks = this.mixChecks;
            int count = 0;
            for (int i = 0; i < mixChecks.length; i++) {
                if (mixChecks[i].get().booleanValue()) {
                    count++;
                }
            }
            return count;
        }

        /**
         * Re-lays out only when visibility actually flips and the selector already has a width, so
         * repeated calls and calls before the first layout do not trigger reset.
         */
        public final void setDetailsVisible(boolean visible) {
            TextLabel messageLabel = this.messageLabel;
            boolean wasVisible = messageLabel.visible;
            messageLabel.visible = visible;
            if (wasVisible != visible && this.boundsWidth > 0.0f) {
                this.reset();
            }
        }

        @Override
        public final Overlay createDrawable() {
            ThemedToggle fullToggle = this.fullOption;
            fullToggle.scale = 2.0f;
            ThemedToggle personalToggle = this.personalOption;
            personalToggle.scale = 2.0f;
            ThemedToggle customToggle = this.customOption;
            customToggle.scale = 2.0f;

            // The toggles, drawn at twice their scale, share an expanding row fixed at 1.5 margins
            // high, with the message label stacked beneath in a column.
            ExpandLayout optionRow = new ExpandLayout(Dimens.gap, 2);
            optionRow.alignment = 1;
            optionRow.addChild(fullToggle);
            optionRow.addChild(personalToggle);
            optionRow.addChild(customToggle);

            optionRow.asLayout();
            optionRow.preferredSize.y = 1.5f * Dimens.margin;

            ColumnLayout layout = new ColumnLayout(0.0f, 0);
            layout.alignment = 1;
            layout.addChild(optionRow);
            layout.addChild(this.messageLabel);

            layout.asLayout();
            return layout;
        }

        public static final int defaultMode;

        /**
         * option is the index each toggle was given in the constructor: 0 Full, 1 Personal, 2
         * Custom.
         */
        @Override
        public final void onIntChanged(final int option) {
            int selectedCount = this.countSelected();
            ValueHolder<Boolean> access = this.limitedAccess;
            ActivityNavigator navigator = this.context;

            if (option == 0) {
                // Choosing Full while access is already full does nothing.
                if (access.value) {
                    return;
                }
                // If mixes are already chosen, widening to full access goes through a confirmation
                // dialog; with none chosen the flag is set straight away.
                if (selectedCount > 0) {
                    MessageDialog dialog = new MessageDialog(navigator,
                            "Your access is currently limited.\nPlease clarify with your FoH engineer first before changing the access mode!\nAre you sure you want to continue?");
                    dialog.setTitle("Change access mode?");
                    dialog.setOkButton("Yes", new CallbackDispatcher(12, this));
                    dialog.setCancelButton("No", new SourceFactory(11));
                    dialog.removeFromParent();
                } else {
                    this.limitedAccess.transfer(Boolean.TRUE, this, this.limitedAccess);
                }
                return;
            }

            // Personal or Custom first clears the all-mixes flag, which through the listener
            // recomputes the toggles.
            access.transfer(Boolean.FALSE, this, access);

            // With nothing checked, the first mix is checked so the dialog opens with a selection;
            // this needs at least one mix, which holds because applySettings only wires the
            // selector when mixChannels is non-empty.
            if (selectedCount == 0) {
                this.mixChecks[0].set(Boolean.TRUE, this);
            }
            MixSelectionDialog dialog = new MixSelectionDialog(navigator, this.mixChannels);
            if (option == 1) {
                dialog.setTitle("Select your monitor mix");
            } else {
                dialog.setTitle("Select the mixes that you want to use");
            }
            boolean singleSelect = (option == 1);
            dialog.singleSelect = singleSelect;
            // The Save button is hidden in single-select mode; there the dialog commits through
            // ensureSingleSelection, which MixRowListener calls.
            if (singleSelect) {
                dialog.saveButton.visible = false;
            }

            // Count the selected mixes; in single-select mode only the first one stays checked
            int checkedCount = 0;
            for (int i = 0, n = this.mixChecks.length; i < n; i++) {
                Slot<Boolean> slot = this.mixChecks[i];
                Boolean checked = slot.get();
                if (checked.booleanValue()) {
                    checkedCount++;
                }
                // Example: slots [true, true, false] in single-select mode clear the second slot
                // and keep only the first; the count keeps growing, so any later true slot is
                // cleared as well.
                if (dialog.singleSelect && checkedCount > 1 && slot.get().booleanValue()) {
                    slot.set(Boolean.FALSE, dialog);
                }
                ArrayList<Slot<Boolean>> vp = dialog.valueProperties;
                // The dialog keeps one wrapper per shared slot, in slot order, and
                // ensureSingleSelection later calls pushValue on each.
                vp.add(new CachedValueProperty(slot));
            }

            InputView[] mixChecksField = dialog.mixChecks;
            // Each row checkbox starts from the stored value of the wrapper at the same index.
            for (int j = 0; j < mixChecksField.length; j++) {
                CachedValueProperty stored = (CachedValueProperty) dialog.valueProperties.get(j);
                dialog.mixChecks[j].applyState((Boolean) stored.value);
            }
            // Row listeners are attached only in single-select mode; in multi-select mode the
            // dialog tracks state through its own onIntChanged alone.
            if (dialog.singleSelect) {
                Iterator<?> it = dialog.valueProperties.iterator();
                while (it.hasNext()) {
                    CachedValueProperty slot = (CachedValueProperty) it.next();
                    MixSelectionDialog.MixRowListener listener = dialog.new MixRowListener(slot);
                    dialog.rowListeners.add(listener);
                    slot.addListener(listener);
                }
            }
            dialog.removeFromParent();
            dialog.enableListener = new ActionDispatcher(8, this);
        }

        @Override
        public final void dispose() {
            // Removes the listeners applySettings added; when applySettings never wired this
            // selector, limitedAccess is null and mixChecks is not touched.
            super.dispose();
            ValueHolder<Boolean> access = this.limitedAccess;
            if (access != null) {
                access.removeListener(this);
                Slot<Boolean>[] mixChecks = this.mixChecks;
                for (Slot<Boolean> slot : mixChecks) {
                    slot.removeListener(this);
                }
            }
        }

        public AccessModeSelector(ActivityNavigator nav) {
            super(nav);
            this.fullOption = new ThemedToggle(nav, "wing_ch_0523", "Full");
            this.personalOption = new ThemedToggle(nav, "wing_ch_0520", "Personal Monitoring");
            this.customOption = new ThemedToggle(nav, "routing", "Custom");
            this.messageLabel = new TextLabel(nav, "");

            this.personalOption.textLabel.alignMode = 2;
            this.fullOption.inputListener = this;
            this.personalOption.inputListener = this;
            this.customOption.inputListener = this;
            // These indexes are the option values onIntChanged receives; the message label starts
            // hidden until onValueChanged decides.
            this.fullOption.index = 0;
            this.personalOption.index = 1;
            this.customOption.index = 2;
            this.messageLabel.visible = false;
            this.addChild(this.fullOption);
            this.addChild(this.personalOption);
            this.addChild(this.customOption);
            this.addChild(this.messageLabel);
        }

        static {
            defaultMode = 0;
        }
    }

    /**
     * Popup with one checkbox per mix that edits wrappers around the caller's slots held in
     * valueProperties; index i of mixChecks and valueProperties, and of rowListeners in
     * single-select mode, all refer to the same mix.
     */
    public static final class MixSelectionDialog extends PopupMenu implements IntListener {
        public final VerticalScrollPane container;
        public final ArrayList valueProperties;
        public final InputView[] mixChecks;
        public final InputView saveButton;
        public final ArrayList rowListeners;
        public boolean singleSelect;

        public final class MixRowListener implements Callback {
            public final Slot<Boolean> checkbox;

            public MixRowListener(CachedValueProperty slot) {
                this.checkbox = slot;
            }

            // In single-select mode, checking one row unchecks all others
            @Override
            public final void onValueChanged(Object value, Object source) {
                Boolean value2 = (Boolean) value;
                MixSelectionDialog dialog = MixSelectionDialog.this;
                // Writes the dialog makes itself carry the dialog as source and are skipped, which
                // stops the unchecking below from re-entering this listener; multi-select mode
                // ignores every change.
                if (source == dialog || !dialog.singleSelect) {
                    return;
                }

                ArrayList vp = dialog.valueProperties;
                int n = vp.size();
                for (int i = 0; i < n; i++) {
                    Slot<Boolean> slot = (Slot<Boolean>) vp.get(i);
                    if (slot != this.checkbox && slot.get().booleanValue()) {
                        slot.set(Boolean.FALSE, dialog);
                    }
                }
                // After the other rows are cleared, ensureSingleSelection commits the choice and
                // closes the dialog.
                dialog.ensureSingleSelection();
            }
        }

        @Override
        public final void layoutItems(float x, float y, float w, float h) {
            FlowLayout flow = new FlowLayout(0);
            for (InputView mc : this.mixChecks) {
                flow.addChild(mc);
            }
            BorderLayout border = new BorderLayout(Dimens.gap);
            SplitLayout split = new SplitLayout(flow, this.container);
            split.alternate = true;
            border.centerChild = split;
            Widget save = this.saveButton;
            // Save takes the bottom slot only while visible, so in single-select mode the list
            // gets the whole area.
            if (save.visible) {
                border.bottomChild = save;
            }
            border.setBounds(x, y, w, h);
        }

        @Override
        public final void dispose() {
            super.dispose();
            // Assumes rowListeners[i] was attached to valueProperties[i], which holds because the
            // selector adds them in the same iteration order.
            ArrayList rowListeners = this.rowListeners;
            int n = rowListeners.size();
            for (int i = 0; i < n; i++) {
                CachedValueProperty property = (CachedValueProperty) this.valueProperties.get(i);
                property.removeListener((Callback) rowListeners.get(i));
            }
            // Both lists are emptied so a second dispose removes no listeners again.
            rowListeners.clear();
            this.valueProperties.clear();
        }

        /**
         * Needs at least one row. If no wrapper is checked, the first is checked, so one mix is
         * always committed; then every wrapper pushes its value with the dialog as source and the
         * dialog closes.
         */
        public final void ensureSingleSelection() {
            ArrayList vp = this.valueProperties;
            int n = vp.size();
            boolean found = false;
            for (int i = 0; i < n; i++) {
                Slot<Boolean> slot = (Slot<Boolean>) vp.get(i);
                if (slot.get().booleanValue()) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                CachedValueProperty fallback = (CachedValueProperty) this.valueProperties.get(0);
                fallback.set(Boolean.TRUE, this);
            }
            ArrayList properties = this.valueProperties;
            int count = properties.size();
            for (int i = 0; i < count; i++) {
                CachedValueProperty property = (CachedValueProperty) properties.get(i);
                property.pushValue(this);
            }
            this.dismiss();
        }

        @Override
        public final void onIntChanged(int option) {
            // option is the row index each checkbox was given in the constructor.
            CachedValueProperty slot = (CachedValueProperty) this.valueProperties.get(option);
            // Single-select only sets the row true, leaving the row listener to clear the rest;
            // multi-select flips the row and redraws that checkbox itself, since no row listener
            // exists in that mode.
            if (this.singleSelect) {
                slot.set(Boolean.TRUE, null);
            } else {
                boolean current = ((Boolean) slot.value).booleanValue();
                slot.set(Boolean.valueOf(!current), null);
                this.mixChecks[option].applyState((Boolean) slot.value);
            }
        }

        public MixSelectionDialog(ActivityNavigator navigator, Holder<String>[] mixChannels) {
            super(navigator);
            this.saveButton = new InputView(navigator, "Save", 0);
            this.container = new VerticalScrollPane(navigator);
            this.valueProperties = new ArrayList<>();
            this.rowListeners = new ArrayList<>();
            this.mixChecks = new InputView[mixChannels.length];
            for (int i = 0, n = this.mixChecks.length; i < n; i++) {
                // Each checkbox's index is its position, matching the wrapper order onIntChanged
                // relies on.
                InputView mc = new InputView(navigator, mixChannels[i].getValue(), i);
                mc.parentListener = this;
                this.container.addChild(mc);
                this.mixChecks[i] = mc;
            }
            this.saveButton.parentListener = new CommandDispatcher(9, this);
            this.addChild(this.container);
            this.addChild(this.saveButton);
        }
    }

    /**
     * Filled by applySettings from the device's parameter keys; null until then.
     */
    public Holder<String>[] mixChannels;
    public Slot<Boolean>[] mixChecks;

    /**
     * True for search, false for direct connect; both connection checks are bound to it.
     */
    public final ValueHolder<Boolean> searchModeValue;
    /**
     * True means access to all mixes, which is saved as the single target -1.
     */
    public final ValueHolder<Boolean> allMixesFlag;
    public final StringValue hostnameValue;

    /**
     * Set by applySettings; createDrawable and saveSettings dereference it, so both need
     * applySettings to have run.
     */
    public MixerConnectionSettings settings;

    public final AccessModeSelector accessModeSelector;
    public final StyledArea spacer;
    public final SoloButton directConnectCheck;
    public final SoloButton searchCheck;
    public final StringEditor ipField;
    public final TextLabel summaryLabel;
    public final TextLabel accessModeLabel;
    public final TextLabel ipLabel;
    public final TextLabel connectionModeLabel;

    /**
     * Hook for subclasses to add controls to the flow row; any children added here make that row
     * appear even when the IP column is hidden.
     */
    public void layoutExtras(FlowLayout2 flowLayout, Vec2 position) {
    }

    /**
     * Called at the end of saveSettings, after the settings object has been updated.
     */
    public void onSettingsSaved() {
    }

    public MixerConnectionPanel(ActivityNavigator navigator) {
        super(navigator);
        this.allMixesFlag = new ValueHolder<>(Boolean.FALSE);
        this.hostnameValue = ValueHolder.createString("");
        this.searchModeValue = new ValueHolder<>(Boolean.FALSE);
        this.spacer = new StyledArea(navigator);
        this.summaryLabel = new TextLabel(navigator, "");
        this.accessModeLabel = new TextLabel(navigator, "Access Mode", 1, 2);
        this.accessModeSelector = new AccessModeSelector(navigator);
        this.ipLabel = new TextLabel(navigator, "Mixer IP / Hostname", 1, 2);
        this.ipField = new StringEditor(navigator, "Mixer IP / Hostname");
        this.connectionModeLabel = new TextLabel(navigator, "Connection Mode", 1, 2);
        this.directConnectCheck = new SoloButton(navigator, "Direct connect");
        this.searchCheck = new SoloButton(navigator, "Search");

        this.addChild(this.spacer);
        this.summaryLabel.setFontSize(TextureManager.smallFontSize);
        {
            float unit = Dimens.unit;
            this.summaryLabel.setSize(unit * 250.0f, unit * 40.0f);
        }
        this.addChild(this.summaryLabel);

        this.addChild(this.accessModeLabel);
        this.addChild(this.accessModeSelector);

        this.addChild(this.ipLabel);
        {
            Vec2 ipPos = this.ipField.position;
            float unit = Dimens.unit;
            ipPos.y = 40.0f * unit;
            ipPos.x = 250.0f * unit;
        }
        this.ipField.bindSource(this.hostnameValue);
        this.addChild(this.ipField);

        // Direct connect shows the inverse of the search flag
        this.directConnectCheck.bindStateAndShow(new NotBinding(this.searchModeValue), true);
        this.searchCheck.bindStateAndShow(this.searchModeValue, true);

        this.addChild(this.connectionModeLabel);
        this.addChild(this.directConnectCheck);
        this.addChild(this.searchCheck);

        this.hostnameValue.addListener(new CommandCallback(7, this));
        this.searchModeValue.addListener(new ValueDispatcher(3, this));
    }

    @Override
    public final Overlay createDrawable() {
        ColumnLayout outer = new ColumnLayout(Dimens.unit, 0);
        outer.alignment = 1;
        outer.addChild(this.summaryLabel);

        ColumnLayout content = new ColumnLayout(Dimens.unit * 20.0f, 0);
        content.alignment = 1;

        FlowLayout2 flow = this.createLayoutFactory().createFlowLayout(Dimens.unit * 20.0f, 1, 2);

        flow.alignment = 1;
        ColumnLayout modeCol = new ColumnLayout(0.0f, 0);
        modeCol.alignment = 1;
        modeCol.addChild(this.connectionModeLabel);

        ExpandLayout modeRow = new ExpandLayout(Dimens.unit * 2.0f, 2);
        float offset = Dimens.pad * 1.2f;
        this.directConnectCheck.position.x = offset;
        this.searchCheck.position.x = offset;
        modeRow.addChild(this.directConnectCheck);
        modeRow.addChild(this.searchCheck);
        modeRow.asLayout();
        modeCol.addChild(modeRow);

        // The mode row is added only when applySettings made the connection-mode controls visible.
        if (this.connectionModeLabel.visible) {
            modeCol.asLayout();
            content.addChild(modeCol);
        }

        // Search mode or any tunnel mode hides the hostname field and its label.
        boolean searchMode = this.searchModeValue.value || this.settings.tunnelMode != null;

        this.ipLabel.visible = !searchMode;
        this.ipField.visible = !searchMode;
        if (!searchMode) {
            ColumnLayout ipCol = new ColumnLayout(0.0f, 0);
            ipCol.alignment = 1;
            ipCol.addChild(this.ipLabel);
            ipCol.addChild(this.ipField);
            ipCol.asLayout();
            flow.addChild(ipCol);
        }

        this.layoutExtras(flow, this.ipField.position);

        // The flow row is left out when there is no IP column and layoutExtras added nothing.
        if (!flow.children.isEmpty()) {
            content.addChild(flow.asLayout());
        }

        if (this.accessModeSelector.visible) {
            ColumnLayout accessColumn = new ColumnLayout(Dimens.unit, 0);
            accessColumn.alignment = 1;
            accessColumn.addChild(this.accessModeLabel);
            accessColumn.addChild(this.accessModeSelector);
            accessColumn.asLayout();
            content.addChild(accessColumn);
        }

        // With no content at all, only the summary label is shown.
        if (!content.children.isEmpty()) {
            PaddingLayout padded = new PaddingLayout();
            padded.setPadding(Dimens.unit * 8.0f);
            content.asLayout();
            padded.child = content;
            padded.asLayout();
            padded.asLayout();

            Overlay split = new SplitLayout(padded, this.spacer);
            outer.addChild(split);
        }

        outer.asLayout();
        return outer;
    }

    public void applySettings(MixerConnectionSettings settings, ForwardingDevice connection) {
        this.settings = settings;

        // The summary reads series name, a space and the device name, or just the device name when
        // no series is known.
        SeriesInfo context = connection.delegate.getSeries();
        TextLabel summaryLabel = this.summaryLabel;
        if (context == null) {
            String fullName = connection.delegate.getName();
            summaryLabel.setText(fullName);
        } else {
            String fullName = context.name + " " + connection.delegate.getName();
            summaryLabel.setText(fullName);
        }

        // The mode choice is offered only when the device reports available and no tunnel mode is
        // set; otherwise search is forced off, which means direct connect.
        boolean showConnectionMode = connection.delegate.isAvailable()
                && settings.tunnelMode == null;
        SoloButton directCheck = this.directConnectCheck;
        SoloButton searchCheck = this.searchCheck;
        TextLabel connModeLabel = this.connectionModeLabel;
        if (showConnectionMode) {
            ValueHolder<Boolean> mode = this.searchModeValue;
            // A missing hostname forces search mode even when the stored flag is false.
            boolean searchMode = settings.hostname == null || settings.searchMode;
            mode.transfer(searchMode, null, mode);
            searchCheck.visible = true;
            directCheck.visible = true;
            connModeLabel.visible = true;
        } else {
            directCheck.visible = false;
            searchCheck.visible = false;
            connModeLabel.visible = false;
            ValueHolder<Boolean> modeVh = this.searchModeValue;
            modeVh.transfer(Boolean.FALSE, this, modeVh);
        }

        String host = settings.hostname;
        // A null hostname keeps whatever the field already holds.
        if (host != null) {
            this.hostnameValue.transfer(host, null, this.hostnameValue);
        }

        this.mixChannels = connection.delegate.getParamKeys();
        // Fresh slots are made on every call, all unchecked, before the stored targets are
        // checked.
        this.mixChecks = new Slot[this.mixChannels.length];
        for (int i = 0; i < this.mixChecks.length; i++) {
            this.mixChecks[i] = new ValueHolder<>(Boolean.FALSE);
        }

        if (this.mixChannels.length != 0) {
            boolean matched;
            int j;
            if (!settings.mixTargets.isEmpty()) {
                // A single -1 target means all mixes, and no slot is checked.
                if (settings.mixTargets.size() == 1 && settings.mixTargets.get(0).intValue() == -1) {
                    this.allMixesFlag.transfer(Boolean.TRUE, this, this.allMixesFlag);
                } else {
                    this.allMixesFlag.transfer(Boolean.FALSE, this, this.allMixesFlag);

                    // Targets are stored as channel codes when the channels have codes, else as indices
                    matched = this.mixChannels != null && this.mixChannels.length > 0 && this.mixChannels[0].hasCode();

                    Iterator<?> iter = settings.mixTargets.iterator();
                    while (iter.hasNext()) {
                        Integer mixTarget = (Integer) iter.next();
                        int mt = mixTarget.intValue();

                        int mtIndex;
                        // Example: with channel codes [10, 11, 12] a stored target 11 checks slot
                        // 1; without codes, target 2 checks slot 2 directly. Targets out of range
                        // or without a matching code are skipped.
                        if (!matched) {
                            mtIndex = mt;
                        } else {
                            mtIndex = -1;
                            for (j = 0; j < this.mixChannels.length; j++) {
                                if (mt == this.mixChannels[j].code) {
                                    mtIndex = j;
                                    break;
                                }
                            }
                        }

                        if (mtIndex >= 0 && mtIndex < this.mixChannels.length) {
                            this.mixChecks[mtIndex].set(Boolean.TRUE, this);
                        }
                    }
                }
            }

            AccessModeSelector selector = this.accessModeSelector;
            selector.mixChannels = this.mixChannels;
            // The selector shares these very holder and slot objects, so its edits are the values
            // selectedMixTargets reads later.
            selector.limitedAccess = this.allMixesFlag;
            selector.mixChecks = this.mixChecks;

            // Experimental devices offer only Personal Monitoring.
            if (connection.delegate.isExperimental()) {
                selector.fullOption.visible = false;
                selector.customOption.visible = false;
            }

            // Listeners are added after the stored targets are checked, so loading them does not
            // call into the selector.
            this.allMixesFlag.addListener(this.accessModeSelector);
            for (j = 0; j < this.mixChecks.length; j++) {
                this.mixChecks[j].addListener(this.accessModeSelector);
            }

            // One explicit run makes the toggles and message match the loaded state.
            selector.onValueChanged(Boolean.FALSE, selector);
        } else {
            // With no mixes, the access picker and its label are hidden and access is set to all
            // mixes.
            this.accessModeSelector.visible = false;
            this.accessModeLabel.visible = false;
            this.allMixesFlag.transfer(Boolean.TRUE, this, this.allMixesFlag);
        }
    }

    /**
     * Builds the list saved as mix targets: [-1] for all mixes, otherwise the code of each checked
     * channel, or its index when it has no code; codes [10, 11, 12] with slots 0 and 2 checked
     * give [10, 12].
     */
    public final ArrayList selectedMixTargets() {
        Integer allMixes = Integer.valueOf(-1);
        ArrayList list = new ArrayList();
        if (this.allMixesFlag.value.booleanValue()) {
            list.add(allMixes);
            return list;
        }
        for (int idx = 0; idx < this.mixChecks.length; idx++) {
            if (this.mixChecks[idx].get().booleanValue()) {
                Holder channel = this.mixChannels[idx];
                if (channel.hasCode()) {
                    int code = channel.code;
                    list.add(Integer.valueOf(code));
                } else {
                    list.add(Integer.valueOf(idx));
                }
            }
        }
        // With nothing checked, the list falls back to all mixes.
        if (list.isEmpty()) {
            list.add(allMixes);
        }
        return list;
    }

    public final void saveSettings() throws DevsonException {
        AccessModeSelector selector = this.accessModeSelector;
        ValueHolder<Boolean> limitedAccess = selector.limitedAccess;
        // Limited access with no mix checked throws before any field is written, so a failed save
        // leaves the settings untouched; a null flag, as when the device has no mixes, skips this
        // check.
        if (limitedAccess != null
                && !limitedAccess.value.booleanValue()
                && selector.countSelected() <= 0) {
            throw new DevsonException();
        }
        this.settings.searchMode = this.searchModeValue.value.booleanValue();
        // The hostname is stored without surrounding whitespace.
        this.settings.hostname = this.hostnameValue.value.trim();
        this.settings.mixTargets.clear();
        this.settings.mixTargets.addAll(this.selectedMixTargets());
        this.onSettingsSaved();
    }
}
