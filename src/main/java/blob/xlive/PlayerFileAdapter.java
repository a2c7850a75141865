/*
 * Builds and refreshes session list cells that read "n - name", numbering rows from 1 so row 0
 * shows "1 - " followed by the file name.
 */
package blob.xlive;

import blob.strip5.SoloButton;
import blob.mixer14.CellFactory;
import blob.player3.PlayerStrip;
import blob.screen.ActivityNavigator;

import org.dranevik.mixingstation.core.data.console.player.IPlayerFile;

public final class PlayerFileAdapter implements CellFactory {
    @Override
    public final Object createCell(ActivityNavigator activityNavigator, Object obj, int i) {
        return new PlayerStrip(activityNavigator, new IPlayerFile.Static(new StringBuilder(String.valueOf(i + 1)).append(" - ").append(((IPlayerFile) obj).getName()).toString()));
    }

    /**
     * Builds the same text as createCell, so a rebound cell reads like a newly created one.
     */
    @Override
    public final void bindCell(SoloButton soloButton, Object obj, int i) {
        ((PlayerStrip) soloButton).setText(
                new StringBuilder(String.valueOf(i + 1)).append(" - ").append(((IPlayerFile) obj).getName()).toString());
    }
}
