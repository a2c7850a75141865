/*
 * Preset page for channel presets. Its scope items are the channel strip sections that report not
 * enabled. For files, the menu gets an extra "Batch Load" entry, which opens a channel selector
 * whose confirmation goes to BatchLoadCallback. ChannelPreset builds the saved model from one
 * channel and hands its channels list to storage, so a batch load applies to whatever channels
 * that list holds when the load runs.
 */
package blob.presets4;

import java.io.IOException;
import blob.batchedit.ChannelSelectPanel;
import blob.filetree.FileNode;
import blob.d5.Holder;
import blob.menu3.MenuEntry;
import blob.mixsession.MixerBase;
import blob.notify.MixService;
import blob.module.ProcessorModule;
import blob.presets11.PresetInfo;
import blob.presets11.PresetModel;
import blob.presets11.PresetStorage;
import blob.screen.ActivityNavigator;
import blob.binding7.Slot;
import blob.stages.ChannelStrip;
import blob.stages.ChannelStrips;
import blob.pref.ValueHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ChannelPresetPage extends PresetSceneNode {
    public final ChannelPreset preset;

    public ChannelPresetPage(ActivityNavigator context, MixerBase<?> session, ChannelPreset preset) {
        super(context, session, preset);
        this.preset = preset;
        setTitle("Channel presets");
    }

    @Override
    public final ArrayList createScopeItems() {
        // Only strips whose enabled flag is false are kept as scope items.
        ArrayList scopeItems = ChannelStrips.buildStrips(false);
        ArrayList out = new ArrayList();
        for (Object obj : scopeItems) {
            ChannelStrip item = (ChannelStrip) obj;
            if (!item.enabled) {
                out.add(item);
            }
        }
        return out;
    }

    @Override
    public final void moveItem(int action, FileNode<PresetInfo> preset) {
        // 10 is the id of "Batch Load" added in buildMenu.
        if (action == 10) {
            MixerBase<?> session = owner;
            // Arrays.asList gives a fixed-size list view over the session's channel array, with
            // one selection slot per channel.
            List strips = Arrays.asList(session.channels);
            Slot[] selections = new Slot[strips.size()];

            for (int i = 0; i < selections.length; ++i) {
                // Every channel starts unselected.
                selections[i] = new ValueHolder(false);
            }

            {
                ChannelSelectPanel selectPanel = new ChannelSelectPanel(context, strips, session);
                selectPanel.setTitle("Batch load");
                selectPanel.channelToggles = selections;
                selectPanel.channelList.setGateStates(selections);
                // The callback gets the same selections array that the panel toggles, so it reads
                // the user's choices when it is confirmed.
                selectPanel.enableListener = new BatchLoadCallback(this, preset, strips, selections);
                selectPanel.removeFromParent();
            }
        } else {
            super.moveItem(action, preset);
        }
    }

    @Override
    public final MenuEntry buildMenu(Holder<FileNode<PresetInfo>> preset) {
        MenuEntry entry = super.buildMenu(preset);
        // Directories get no Batch Load entry; for files it is placed in the first child menu, so
        // the parent menu must have at least one child or get(0) throws.
        if (!preset.getValue().isDirectory()) {
            MenuEntry loadAndUse = entry.children.get(0);
            loadAndUse.addItem("Batch Load", 10, 0, "layers");
        }
        return entry;
    }

    public static final class ChannelPreset extends PresetActions {
        /**
         * Starts with the constructor's channel; BatchLoadCallback replaces its contents with the
         * batch selection.
         */
        public final ArrayList channels = new ArrayList();
        public final ProcessorModule channel;

        @Override
        public final PresetModel getRootFolder() {
            ChannelStrips loader = new ChannelStrips(host);
            // The saved model covers just this one channel, with the scope taken from
            // binder.value.
            loader.applyScope(binder.value, channel);
            return loader;
        }

        @Override
        public final PresetStorage getPresetInfo() {
            // Storage receives this list and the current scope value.
            return new ChannelStrips.ChannelWorker(host, channels, binder.value);
        }

        public ChannelPreset(MixService activity, MixerBase session, ProcessorModule channel) throws IOException {
            super(activity, session);
            this.channel = channel;
            channels.add(this.channel);
        }

        @Override
        public final String getKey() {
            return "chp";
        }

        @Override
        public final String getTypeName() {
            return "Channel Preset";
        }

        @Override
        public final String getFolderKey() {
            return "ch";
        }
    }
}
