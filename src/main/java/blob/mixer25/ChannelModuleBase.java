/*
 * Base page for editing one channel of a mixer. It keeps selectedIndex and selectedChannel in step
 * with the channel selection holder shared through stripModel. refreshSelection validates the
 * index, attaches the listener the first time, and pushes the current channel into the holder.
 * selectChannel clears the store highlight and reruns onEnter, and deactivate detaches the
 * listener. The class also builds the shared menu (copy and paste, presets, quick link, mute
 * groups, previous and next) and dispatches its action ids in onAction; getChannelType lets
 * subclasses narrow what copy and presets cover.
 */
package blob.mixer25;

import com.badlogic.gdx.Input.Keys;
import java.io.IOException;

import org.dranevik.mixingstation.core.ganging.ChannelGanging;

import blob.session.Dialogs;
import blob.binding7.Callback;
import blob.channel.Channel;
import blob.module.ChannelSelector;
import blob.timing2.BlockingTask;
import blob.config.Config2;
import blob.ju.MixTarget;
import blob.ju.MixerConnection;
import blob.mixfx.SendMatrixPanel;
import blob.processor.CopyJob;
import blob.xa0.EventPoster;
import blob.menu3.MenuEntry;
import blob.uihints.AndroidMeterView;
import blob.notify.MixService;
import blob.mixsession.MixerBase;
import blob.move.PresetDialog;
import blob.batchedit.QuickGangPanel;
import blob.presets4.ChannelPresetPage;
import blob.binding4.BitFlagProperty;
import blob.copy.CopyItem;
import blob.scope.ScopeBinder;
import blob.copy.CopyProvider;
import blob.license.TaskRunnable;
import blob.mixer28.AbstractMixerScreen;
import blob.host.ServiceHost;
import blob.notify.MixService;
import blob.text.Strings;
import blob.routing19.TransportAdapter;
import blob.pref.DefaultingValue;
import blob.pref.ValueHolder;
import blob.ui3.Widget;

/**
 * Base for modules that edit one selected channel.
 */
public abstract class ChannelModuleBase extends Config2 implements ChannelSelector.SelectionListener {
    /**
     * Listener for channel selection changes.
     */
    public final class SelectedChannelListener implements Callback {
        public final ChannelModuleBase outer = ChannelModuleBase.this;

        @Override
        public final void onValueChanged(final Object value, final Object source) {
            final blob.module.ProcessorModule v = (blob.module.ProcessorModule) value;
            // Null values and a channel whose initialIndex already equals selectedIndex are
            // ignored, so only a real change made elsewhere schedules work.
            if (v != null && ChannelModuleBase.this.selectedIndex != v.channelState.initialIndex) {
                // The new channel is handed to a TaskRunnable that runs on the main thread.
                new BlockingTask(new TaskRunnable(13, this, v)).runOnMainThread();
            }
        }
    }

    /**
     * Index into mixer.channels; refreshSelection resets it to 0 when it is out of range or points
     * at a disabled channel.
     */
    public int selectedIndex;
    public blob.module.ProcessorModule selectedChannel;
    /**
     * Null until refreshSelection attaches the listener, and null again after deactivate.
     */
    public ValueHolder selection;
    public final SelectedChannelListener listener = new SelectedChannelListener();
    /**
     * Set from the mixer connection's valid flag when the listener is first attached; while true,
     * buildMenu adds nothing and selectChannel does nothing.
     */
    public boolean multiSelect = false;

    public ChannelModuleBase(final AndroidMeterView painter, final int all) {
        super(painter, all);
    }

    @Override
    public void buildMenu(final MenuEntry root) {
        // In multi-select mode the page returns before any entries are added, even the quick-link
        // and navigation items.
        if (multiSelect) return;

        // The Utility group appears only when the mixer has a copy provider; Move needs a non-null
        // session and Mixer presets needs isAvailable.
        final CopyProvider vc = mixer.vuSettings;
        if (vc != null) {
            final MenuEntry ctx = root.addGroup(0, "Utility", "folder");
            if (vc.createSession(mixer) != null) {
                ctx.addItem("Move", 44, 2, null);
            }
            ctx.addItem("Copy", 47, 0, "copy");
            ctx.addItem("Paste", 1, 0, "paste");
            ctx.addItem("Local presets", 58, 0, "preset");
            if (vc.isAvailable()) {
                ctx.addItem("Mixer presets", 2, 0, null);
            }
        }

        final MenuEntry ganged = root.addItem("Quick link", 59, 0, "link");
        final ChannelGanging gang = stripModel.channelGanging;
        ganged.flags = 3;
        // The quick-link item is bound to the ganging's pending state, which onAction 59 also
        // turns off.
        ganged.binding = gang.pendingState;
        root.addItem("Previous", 12, 0, "back");
        root.addItem("Mute Groups", 3, 0, "buttons");
        root.addItem("Next", 11, 0, "next");
    }

    @Override
    public void onEnter() {
        // The selection is refreshed first, so the store highlight and the title use a valid index
        // and channel.
        refreshSelection();
        mixer.engine.getStore().setChannel(selectedIndex);
        navigator.setTitle(selectedChannel.settings.nameModel.fallback);
    }

    @Override
    public void deactivate() {
        // Clears the highlight and detaches the listener, and nulls selection so the next
        // refreshSelection attaches again.
        clearHighlight();
        if (selection != null) {
            selection.removeListener(listener);
            selection = null;
        }
    }

    /**
     * 0 makes copy and presets reset the buffer and use the source's full count; subclasses return
     * other values to narrow the scope.
     */
    public int getChannelType() {
        return 0;
    }

    /**
     * chIndex is -1 when reached from Copy and selectedIndex when reached from Paste; it is passed
     * on to the matrix panel as the target.
     */
    public final void pasteTo(final int chIndex) {
        final MixerBase<?> bank = this.mixer;
        final CopyProvider vuSettings = bank.vuSettings;
        int mode = this.getChannelType();
        if (vuSettings == null) {
            EventPoster.post(0, "Not supported by the mixer");
            return;
        }

        final CopyJob r = new CopyJob(navigator, vuSettings, bank);
        final ScopeBinder pasteBuffer = r.buffer;
        // For type 0 the buffer is reset and filled with the source's count before the transfer.
        if (mode == 0) {
            pasteBuffer.reset = true;
            mode = pasteBuffer.source.count;
        }

        pasteBuffer.transfer(mode, pasteBuffer, pasteBuffer);
        // The dialog opens only when the provider has something ready; otherwise a Nothing to
        // paste message is posted.
        if (vuSettings.isReady()) {
            final int copyIndex = vuSettings.getSelectedIndex();
            final blob.module.ProcessorModule t = bank.channels[copyIndex];
            final DefaultingValue valueFrom = t.settings.nameModel;
            final String before = (String) valueFrom.fallback;
            final String after = (String) valueFrom.resolve();
            final CopyItem[] selected = vuSettings.getItems();
            // The title uses the name's fallback, while the question text uses its resolved value.
            final String title = Strings.concat(new StringBuilder("Copy "), before, " to ...");
            final String text = Strings.concat(new StringBuilder("Copy "), after, " to channel(s) ... ?");
            final SendMatrixPanel panel = new SendMatrixPanel(navigator, text, selected, bank, chIndex);
            panel.setTitle(title);
            panel.sourceRef = pasteBuffer;

            for (int j = 0; j < panel.channelButtons.length; j++) {
                // Each channel button toggles bit 1 << id of the paste buffer, e.g. id 3 uses mask
                // 8.
                final BitFlagProperty flags = new BitFlagProperty(1 << panel.channels[j].id, pasteBuffer);
                panel.channelButtons[j].bindState(flags);
            }

            // Confirming the panel goes through a TransportAdapter that wraps the CopyJob.
            final TransportAdapter nav = new TransportAdapter(1, r);
            panel.dialog = nav;
            panel.show();
        } else {
            EventPoster.post(0, "Nothing to paste");
        }
    }

    public final void selectChannel(final int v2) {
        // Ignored in multi-select mode and before refreshSelection has attached the selection
        // holder.
        if (multiSelect || selection == null) {
            return;
        }

        selectedIndex = v2;
        // The old highlight is cleared, then onEnter highlights the new index.
        clearHighlight();
        onEnter();
    }

    public void clearHighlight() {
        // -1 tells the store that no channel is highlighted.
        mixer.engine.getStore().setChannel(-1);
    }

    public final void refreshSelection() {
        // An out-of-range index falls back to 0, e.g. 40 with 32 channels gives 0.
        if (selectedIndex < 0 || selectedIndex >= mixer.channels.length) {
            selectedIndex = 0;
        }
        blob.module.ProcessorModule current = mixer.channels[selectedIndex];
        // A disabled channel also falls back to channel 0, which is used even if it is disabled
        // too.
        if (!current.enabled) {
            selectedIndex = 0;
            current = mixer.channels[0];
        }
        selectedChannel = current;
        if (selection == null) {
            final MixService monitor = stripModel;
            selection = monitor.selection.channelSelection;
            selection.addListener(listener);
            final MixerConnection config = monitor.mixerSettings.storage;
            // The assignment sets multiSelect on the first attach; when the connection is valid
            // and the index is 0, the first target's channel is selected instead.
            if ((this.multiSelect = config.valid) && selectedIndex == 0) {
                current = selectedChannel = mixer.getChannel(config.targets.get(0).channel);
                selectedIndex = current.channelState.initialIndex;
                // Without bus processing, the navigator refreshes and the method returns before
                // pushing the channel into the holder.
                if (!monitor.globalSettings.busProcessing) {
                    navigator.refresh();
                    return;
                }
            }
        }

        // The channel is pushed only when it differs from the holder's value, which avoids a
        // needless change notification.
        if (current != selection.value) {
            selection.transfer(current, this, selection);
        }
    }

    @Override
    public boolean onAction(final int action, final Widget item) {
        final MixService ui = stripModel;
        final ServiceHost svc = context;
        // Quick link, local presets (58) and Move (44) each show the pro-only dialog when the
        // screen is locked; every handled action returns true.
        if (action == 59) {
            if (!((AbstractMixerScreen) svc).isUnlocked()) {
                Dialogs.showProOnly();
                return true;
            }
            final ChannelGanging gang = ui.channelGanging;
            // A pending gang is cancelled by setting it to FALSE; otherwise the QuickGangPanel
            // opens to start one.
            if ((Boolean) gang.pendingState.value) {
                gang.pendingState.transfer(Boolean.FALSE, this, gang.pendingState);
            } else {
                new QuickGangPanel(navigator).show();
            }
            return true;
        }
        final MixerBase<?> bank = this.mixer;
        if (action == 58) {
            if (!((AbstractMixerScreen) svc).isUnlocked()) {
                Dialogs.showProOnly();
                return true;
            }
            try {
                final blob.module.ProcessorModule j = selectedChannel;
                final ChannelPresetPage.ChannelPreset preset = new ChannelPresetPage.ChannelPreset(ui, bank, j);
                final ChannelPresetPage page = new ChannelPresetPage(navigator, bank, preset);
                // The same type-0 rule as in pasteTo fills the preset page's buffer before the
                // page is shown.
                int mode = this.getChannelType();
                final ScopeBinder pasteBuffer = page.scopeBinder;
                if (mode == 0) {
                    pasteBuffer.reset = true;
                    mode = pasteBuffer.source.count;
                }

                pasteBuffer.transfer(mode, pasteBuffer, pasteBuffer);
                page.show();
                return true;
            } catch (IOException err) {
                EventPoster.post(0, err.getMessage());
                return true;
            }
        }
        if (action == 44) {
            if (!((AbstractMixerScreen) svc).isUnlocked()) {
                Dialogs.showProOnly();
                return true;
            }
            final PresetDialog dlg = new PresetDialog(selectedIndex, bank, navigator);
            dlg.show();
            return true;
        }
        if (action == 47) {
            final CopyProvider vc = bank.vuSettings;
            if (vc != null) {
                // Copy records the current channel as the source, then opens the paste dialog with
                // no target (-1).
                vc.setSelectedIndex(selectedIndex);
                this.pasteTo(-1);
                return true;
            }
            EventPoster.post(0, "Not supported by the mixer");
            return true;
        }
        if (action == 1) {
            this.pasteTo(selectedIndex);
            return true;
        }
        if (action == 2) {
            if (!bank.vuSettings.isAvailable()) {
                EventPoster.post(0, "Not supported by the mixer");
                return true;
            }
            ((AbstractMixerScreen) svc).engine.createLoader().process(navigator, this, selectedIndex, bank);
            return true;
        }
        if (action == 3) {
            ((AbstractMixerScreen) svc).showEditor(navigator, item);
            return true;
        }
        if (action == 11) {
            // Next and Previous let ChannelSelector pick the neighbor and then select it by its
            // initialIndex.
            final int idx = new ChannelSelector(ui, this).selectNext(selectedIndex).channelState.initialIndex;
            this.selectChannel(idx);
            return true;
        }
        if (action == 12) {
            final int idx = new ChannelSelector(ui, this).selectPrevious(selectedIndex).channelState.initialIndex;
            this.selectChannel(idx);
            return true;
        }
        return false;
    }

    @Override
    public int getTabCount() {
        return 1;
    }

    @Override
    public final boolean onNavigate(final int action) {
        final MixService strip = stripModel;
        // The left and right keys repeat the Previous and Next actions.
        if (action == Keys.LEFT) {
            final int idx = new ChannelSelector(strip, this).selectPrevious(selectedIndex).channelState.initialIndex;
            this.selectChannel(idx);
            return true;
        }
        if (action == Keys.RIGHT) {
            final int idx = new ChannelSelector(strip, this).selectNext(selectedIndex).channelState.initialIndex;
            this.selectChannel(idx);
            return true;
        }
        return false;
    }
}
