/*
 * Shows a headamp setup page with a bank selector over sixteen eight-channel banks and eight gain
 * knobs with phantom buttons that are rebound whenever the bank changes. Two global switches, gain
 * split and stagebox lock, are backed by bits of the settings' haFlags. buildContent sets the
 * titles, creates the panel once, finds the settings page and binds everything before showing the
 * panel as the overlay; dispose releases the panel. The gain split button reports to the page
 * through onIntChanged, which asks for confirmation according to the current flag bit.
 */
package blob.headamp;

import blob.shapes.StyledArea;
import blob.binding7.Callback;
import blob.strip5.PhantomPowerButton;
import blob.strip5.SoloButton;
import blob.config.Config2;
import blob.zr.ItemList;
import blob.content.ContentLayout;
import blob.listeners.IntListener;
import blob.binding4.BitFlagProperty;
import blob.dial.BarKnob;
import blob.textlabel.TextLabel;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.controls5.BaseListView;
import blob.controls5.PeqBandControl;
import blob.uihints.AndroidMeterView;
import blob.mixsession.MixerBase;
import blob.mixsession.PreampControl;
import blob.mixsession.SettingKeys;
import blob.model.DataModelNode;
import blob.screen.ActivityNavigator;
import blob.popup.MessageDialog;
import blob.settings4.SettingsPage;
import blob.f0.Dimens;
import blob.pref.ValueHolder;
import blob.tabs.FixedBox;

public final class HeadampSetupPage extends Config2 implements IntListener {

    public HeadampSetupPage(AndroidMeterView view, int tab) {
        super(view, tab);
    }

    /**
     * Created on the first buildContent and reused afterwards; dispose sets it to null so the next
     * build creates a new one.
     */
    public HeadampPanel panel;

    @Override
    public final void buildContent() {
        app.setSubtitle("Mixer Setup");
        app.setTitle("Headamps");
        if (panel == null) panel = new HeadampPanel(app, this);
        MixerBase<?> model = this.mixer;
        ItemList settingsContainer = model.document.getTypedContainer(SettingKeys.preferencesKey);
        // If the preferences container is missing or is not a SettingsPage, the method returns
        // before binding anything, and no overlay is shown.
        if (!(settingsContainer instanceof SettingsPage)) return;
        // Kept so that onIntChanged can read haFlags later.
        this.gainSplitParam = (SettingsPage) settingsContainer;
        panel.source = model;
        // The sixteen names give bank indices 0-15: 0-3 are local, 4-9 are AES50 A and 10-15 are
        // AES50 B, and updateGainLabels numbers the channels from this same order.
        String[] bankNames = {
            "Local 1-8", "Local 9-16", "Local 17-24", "Local 25-32",
            "AES50 A 1-8", "AES50 A 9-16", "AES50 A 17-24", "AES50 A 25-32",
            "AES50 A 33-40", "AES50 A 41-48", "AES50 B 1-8", "AES50 B 9-16",
            "AES50 B 17-24", "AES50 B 25-32", "AES50 B 33-40", "AES50 B 41-48"
        };
        panel.bankSelector.bindSourceWithBands(panel.sourceIndex, PeqBandControl.toBandArray(bankNames));
        // Binds the knobs for the bank currently held, which is 0 on the first build.
        panel.updateGainLabels((Integer) panel.sourceIndex.value);
        SettingsPage settings = (SettingsPage) model.document.findChildContainer(SettingKeys.preferencesKey.name);
        // With haFlags present, gain split binds with 2 and stagebox lock binds with 1 on the same
        // flags; onIntChanged tests the gain split state as mask 2. Without haFlags, both switches
        // are hidden.
        if (settings.haFlags != null) {
            panel.gainSplit.bindStateAndShow(new BitFlagProperty(2, settings.haFlags), true);
            panel.lockStagebox.bindStateAndShow(new BitFlagProperty(1, settings.haFlags), true);
        } else {
            panel.gainSplit.setVisible(false);
            panel.lockStagebox.setVisible(false);
        }
        app.setOverlay(panel);
    }

    @Override
    public final void dispose() {
        // The null check lets dispose run more than once without failing.
        if (panel != null) {
            panel.release();
            panel = null;
        }
    }

    /**
     * Holds the page's widgets and the selected bank; any change to sourceIndex rebinds all eight
     * knob and button pairs through onValueChanged.
     */
    public static final class HeadampPanel extends ContentLayout implements Callback {
        public final StyledArea headerLeft = new StyledArea(context);
        public final StyledArea headerRight = new StyledArea(context);
        /**
         * The selected bank index, 0-15, starting at 0; buildContent binds the bank selector to
         * it.
         */
        public final ValueHolder sourceIndex = new ValueHolder(0);
        public final BaseListView bankSelector;
        public final BarKnob[] gainFaders = new BarKnob[8];
        public final SoloButton[] gainLinks = new SoloButton[8];
        public final TextLabel globalOptions;
        public final SoloButton lockStagebox;
        public final SoloButton gainSplit;
        /**
         * Must be set before any bank is bound, because updateGainLabels reads headampChannels
         * from it; buildContent sets it first.
         */
        public MixerBase<?> source;

        public HeadampPanel(ActivityNavigator navigator, HeadampSetupPage listener) {
            super(navigator);
            layout.setTabs(navigator.app.context.engine.getMeterSpecs());
            bankSelector = new BaseListView(navigator);
            bankSelector.setRatio(bankSelector.delegate.getMetrics().y * 2.0f);
            addChild(headerRight);
            addChild(headerLeft);
            addChild(bankSelector);
            // Creates one knob and one button per channel of a bank; index i in both arrays refers
            // to the same channel.
            for (int i = 0; i < gainFaders.length; i++) {
                BarKnob fader = new BarKnob(navigator);
                PhantomPowerButton link = new PhantomPowerButton(navigator);
                // Halves the button's initial y position.
                link.position.y *= 0.5f;
                addChild(fader);
                addChild(link);
                gainFaders[i] = fader;
                gainLinks[i] = link;
            }
            globalOptions = new TextLabel(navigator, "Global Options");
            lockStagebox = new SoloButton(navigator, "Lock Stagebox");
            gainSplit = new SoloButton(navigator, "HA Gain Split");
            gainSplit.setMode(3);
            gainSplit.inputListener = listener;
            addChild(globalOptions);
            addChild(lockStagebox);
            addChild(gainSplit);
            sourceIndex.addListener(this);
        }

        @Override
        public final void onValueChanged(Object newValue, Object oldValue) {
            Integer index = (Integer) newValue;
            for (BarKnob fader : gainFaders) {
                fader.getRoot();
            }
            for (SoloButton link : gainLinks) {
                link.getRoot();
            }
            updateGainLabels(index);
        }

        /**
         * Computes the label numbers separately from the list offset: labels restart at 1 for each
         * interface, while the list index runs across all banks as bankIndex * 8. Example: bank 5
         * (AES50 A 9-16) labels its knobs Gain 9 to Gain 16 but binds list entries 40-47. The list
         * must therefore hold at least bankIndex * 8 + 8 entries.
         */
        public final void updateGainLabels(int bankIndex) {
            int startChannel = 0;
            switch (bankIndex) {
                case 0: case 1: case 2: case 3:
                    startChannel = (bankIndex * 8) + 1;
                    break;
                case 4: case 5: case 6: case 7: case 8: case 9:
                    startChannel = ((bankIndex - 4) * 8) + 1;
                    break;
                case 10: case 11: case 12: case 13: case 14: case 15:
                    startChannel = ((bankIndex - 10) * 8) + 1;
                    break;
            }
            // An index outside 0-15 leaves startChannel at 0, so the labels begin at Gain 0.
            int sourceStart = bankIndex * 8;
            for (int i = 0; i < gainFaders.length; i++) {
                // Each entry must be a PreampControl, or the cast throws.
                var control = (PreampControl) source.headampChannels.get(sourceStart + i);
                gainFaders[i].bindModelNamed("Gain " + (startChannel + i), control.gain);
                gainLinks[i].bindState(control.phantom);
            }
        }

        @Override
        public final void arrange(float x, float y, float width, float height) {
            float gap = Dimens.spacing;
            var borderLayout = new BorderLayout(0.0f);
            var headerBox = new ColumnLayout(gap, 2);
            headerBox.alignment = 1;
            var hBankCol = new ExpandLayout(0.0f, 0);
            hBankCol.addChild(bankSelector);
            hBankCol.asLayout();
            headerBox.addChild(hBankCol);
            var headerRows = new ExpandLayout(gap, 4);
            for (int i = 0; i < 4; i++) {
                var pairCol = new ColumnLayout(gap, 4);
                pairCol.alignment = 1;
                pairCol.addChild(gainFaders[i]);
                pairCol.addChild(gainLinks[i]);
                pairCol.asLayout();
                headerRows.addChild(pairCol);
            }
            headerRows.asLayout();
            headerBox.addChild(headerRows);
            var footerRows = new ExpandLayout(gap, 4);
            for (int i = 4; i < 8; i++) {
                var pairCol = new ColumnLayout(gap, 4);
                pairCol.alignment = 1;
                pairCol.addChild(gainFaders[i]);
                pairCol.addChild(gainLinks[i]);
                pairCol.asLayout();
                footerRows.addChild(pairCol);
            }
            footerRows.asLayout();
            headerBox.addChild(footerRows);
            headerBox.asLayout();
            borderLayout.centerChild = headerBox;
            var footerBox = new ExpandLayout(gap, 0);
            footerBox.alignment = 1;
            var fBankCol = new ColumnLayout(gap, 0);
            fBankCol.addChild(globalOptions);
            fBankCol.addChild(gainSplit);
            fBankCol.addChild(lockStagebox);
            fBankCol.asLayout();
            // The spacer is two gaps wide.
            footerBox.addChild(new FixedBox(context, gap * 2.0f));
            footerBox.addChild(fBankCol);
            footerBox.asLayout();
            borderLayout.rightChild = footerBox;
            PaddingLayout finalLayout = new PaddingLayout(borderLayout);
            finalLayout.setPadding(gap);
            finalLayout.setBounds(x, y, width, height);
            headerLeft.applyLayout(headerBox);
            headerRight.applyLayout(fBankCol);
        }
    }

    /**
     * Set by buildContent; onIntChanged reads it, so the gain split handler depends on a build
     * that found the settings page.
     */
    public SettingsPage gainSplitParam;

    @Override
    public final void onIntChanged(int value) {
        MessageDialog dialog = new MessageDialog(app);
        dialog.setTitle("HA Gain Split");
        dialog.setCancelButton("No", null);
        int flags = gainSplitParam.haFlags.get();
        boolean isActive = (flags & 2) == 2;
        if (isActive) {
            dialog.setMessage("Deactivate headamp gain split mode?");
            dialog.setOkButton("Yes", new ActionDispatcher(0, this));
        } else {
            dialog.setMessage("Activate headamp gain split mode?");
            dialog.setOkButton("Yes", new CommandDispatcher(0, this));
        }
        dialog.removeFromParent();
    }

}
