/*
 * Completes a batch load once the channel selection is confirmed. It collects every channel whose
 * selection slot holds true, makes those channels the page preset's channel list, passes the
 * chosen preset node to the page listener if one is set, and then has the page's item source load
 * that node.
 */
package blob.presets4;

import blob.filetree.FileNode;
import blob.module.ProcessorModule;
import blob.presets11.PresetInfo;
import blob.binding7.Slot;
import blob.listeners.EnableListener;

import java.util.ArrayList;
import java.util.List;

public final class BatchLoadCallback implements EnableListener {
    public final ChannelPresetPage page;
    public final FileNode callback;
    public final List channels;
    public final Slot[] selections;

    public BatchLoadCallback(ChannelPresetPage page, FileNode callback, List channels, Slot[] selections) {
        this.page = page;
        this.callback = callback;
        this.channels = channels;
        this.selections = selections;
    }

    @Override
    public final void onEnable(boolean selected) {
        ArrayList selectedChannels = new ArrayList();

        // Selections and channels are parallel by index, so the channel list must have at least as
        // many entries as there are slots.
        for (int i = 0; i < selections.length; ++i) {
            if ((Boolean) selections[i].get()) {
                selectedChannels.add((ProcessorModule) channels.get(i));
            }
        }

        {
            ChannelPresetPage owner = page;
            ArrayList presetChannels = owner.preset.channels;
            // Clearing before adding leaves the preset holding exactly the chosen channels, or
            // none when nothing was ticked.
            presetChannels.clear();
            presetChannels.addAll(selectedChannels);
            ThemeBrowser.Callback<FileNode<PresetInfo>> cb = owner.listener;
            if (cb != null) {
                cb.accept(callback);
            }

            // Loading happens after the channel list is replaced, so the preset is applied to the
            // selected channels.
            owner.itemSource.load(callback, owner);
        }
    }
}
