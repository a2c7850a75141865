/*
 * Builds and refreshes marker list cells as "n - duration": each item is a Slot holding an
 * Integer, formatted by SerialHelper.formatDuration, and rows are numbered from 1.
 */
package blob.xlive;

import blob.strip5.SoloButton;
import blob.format.SerialHelper;
import blob.mixer14.CellFactory;
import blob.screen.ActivityNavigator;
import blob.binding7.Slot;

public final class TakeNumberAdapter implements CellFactory {
    @Override
    public final Object createCell(ActivityNavigator activityNavigator, Object obj, int i) {
        // Reads the slot once per call, so the text reflects its value at that moment.
        return new SoloButton(activityNavigator,
                new StringBuilder(String.valueOf(i + 1)).append(" - ").append(
                        SerialHelper.formatDuration(
                                ((Integer) ((Slot) obj).get()).intValue())).toString());
    }

    @Override
    public final void bindCell(SoloButton soloButton, Object obj, int i) {
        soloButton.setText(new StringBuilder(String.valueOf(i + 1)).append(" - ").append(
                SerialHelper.formatDuration(
                        ((Integer) ((Slot) obj).get()).intValue())).toString());
    }
}
