/*
 * Callback for a rename: it stores the received string as the preset's name, then hands the
 * renamed preset to the owning handler.
 */
package blob.channelactions;

import blob.macro.MacroController;
import blob.util2.Action;

public final class PresetNameListener implements Action.Consumer2 {
    public final MacroController preset;
    public final BannerItem.PresetHandler owner;

    public PresetNameListener(MacroController preset, BannerItem.PresetHandler owner) {
        this.preset = preset;
        this.owner = owner;
    }

    @Override
    public final void accept(Object data) {
        String name = (String) data;
        MacroController preset = this.preset;
        // The name is set before owner.accept runs, so the handler sees the updated preset.
        preset.name = name;
        owner.accept(preset);
    }
}
