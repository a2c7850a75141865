/*
 * Cell factory for a preset list: each cell is a SoloButton labelled with the preset's name, and
 * rebinding a reused cell only updates its text.
 */
package blob.channelactions;

import blob.mixer14.CellFactory;
import blob.macro.MacroController;
import blob.strip5.SoloButton;
import blob.screen.ActivityNavigator;

public final class PresetItemAdapter implements CellFactory {
    @Override
    public final Object createCell(ActivityNavigator layoutProvider, Object entry, int index) {
        MacroController preset = (MacroController) entry;
        return new SoloButton(layoutProvider, preset.name);
    }

    @Override
    public final void bindCell(SoloButton cell, Object entry, int index) {
        cell.setText(((MacroController) entry).name);
    }
}
