/*
 * Handles the choice made in a preset's Delete/Load/Overwrite menu. Delete and Overwrite each open
 * a Yes/No dialog whose Yes button carries a callback bound to the owning panel and the preset.
 * Load goes straight to the panel's loadPreset with the stored table item.
 */
package blob.mixerui;

import blob.actions.PresetCallback;
import blob.scenes.EventCallback;
import blob.listeners.IntListener;
import blob.listing.Item;
import blob.popup.MessageDialog;
import blob.presets7.PresetEntry;
import blob.screen.ActivityNavigator;

public final class PresetActionListener implements IntListener {

    public final Item item;
    public final PresetEntry preset;
    public final PresetBrowserPanel owner;


    /**
     * The selectedIndex argument is accepted but not stored.
     */
    public PresetActionListener(PresetBrowserPanel owner, PresetEntry presetEntry, int selectedIndex, Item item) {
        this.owner = owner;
        this.preset = presetEntry;
        this.item = item;
    }

    @Override
    public final void onIntChanged(int selectedIndex) {
        PresetBrowserPanel panel = this.owner;
        ActivityNavigator navigator = panel.context;
        PresetEntry presetEntry = preset;
        // Indexes follow the Delete, Load, Overwrite order of the menu, and any index other than 0
        // or 1 falls through to Overwrite.
        if (selectedIndex == 0) {
            MessageDialog dialog = new MessageDialog(navigator, "Delete preset " + presetEntry.getName() + "?");
            dialog.setTitle("Delete preset?");
            dialog.setOkButton("Yes", new PresetCallback(5, panel, presetEntry));
            // No is given a null handler.
            dialog.setCancelButton("No", null);
            dialog.show();
        } else if (selectedIndex == 1) {
            panel.loadPreset(item);
        } else {
            MessageDialog dialog = new MessageDialog(navigator, "Overwrite preset " + presetEntry.getName() + "?");
            dialog.setTitle("Overwrite preset?");
            dialog.setOkButton("Yes", new EventCallback(7, panel, presetEntry));
            dialog.setCancelButton("No", null);
            dialog.show();
        }

    }
}
