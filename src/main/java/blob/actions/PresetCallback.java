package blob.actions;

import blob.listeners.IntListener;
import blob.mixerui.PresetBrowserPanel;
import blob.presets7.PresetEntry;

/**
 * Confirmation callback of the preset browser; kind 5 deletes the preset from the user library.
 * The browser follows the library's live list, so it needs no refresh of its own.
 */
public final class PresetCallback implements IntListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public PresetCallback(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onIntChanged(int index) {
        switch (this.kind) {
        case 5: {
            PresetBrowserPanel panel = (PresetBrowserPanel) this.first;
            panel.userLibrary.deletePreset((PresetEntry) this.second);
            return;
        }
        default:
            return;
        }
    }
}
