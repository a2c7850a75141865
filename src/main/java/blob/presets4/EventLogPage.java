/*
 * Popup listing the log buffer's entries, with the last entry in the buffer shown first. Each
 * entry is a button showing its time as HH:mm:ss, a space and the message.
 */
package blob.presets4;

import blob.strip5.SoloButton;
import blob.diagnostics.LogBuffer;
import blob.mixer14.SelectableList;
import blob.mixer28.AbstractMixerScreen;
import blob.notify.MixService;
import blob.popup.ChoicePopup;
import blob.screen.ActivityNavigator;
import blob.f0.Dimens;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.Locale;

public final class EventLogPage extends ChoicePopup {
    public final SelectableList<String, SoloButton> logView;

    public EventLogPage(ActivityNavigator activity) {
        super(activity);
        logView = new SelectableList<>(context);
        // A 24-hour pattern fixed to Locale.US, so times look the same on every device locale.
        Format format = new SimpleDateFormat("HH:mm:ss", Locale.US);
        setTitle("Event Log");

        AbstractMixerScreen screen = activity.delegate.context;
        MixService config = activity.delegate.config;
        LinkedList entries = config.logBuffer.entries;
        // Walks from the end of the list to the start, so the last entry in the buffer is the
        // first cell.
        for (int i = entries.size() - 1; i >= 0; i--) {
            LogBuffer.LogEntry entry = (LogBuffer.LogEntry) entries.get(i);
            // An entry at 9:05:03 shows as "09:05:03" followed by a space and its message.
            String item = blob.text.Strings.builderOf(format.format(entry.timestamp), " ").append(entry.message).toString();
            SoloButton button = new SoloButton(activity, "");
            button.textLabel.sizeMode = 1;
            button.textLabel.alignMode = 2;
            button.setText(item);
            logView.addCell(button);
        }
        addChild(logView);
    }

    @Override
    public final void layoutItems(float x, float y, float width, float height) {
        logView.setBounds(x, y, width, height);
    }

    @Override
    public final float computeHeight(float maxWidth, float maxHeight) {
        return Dimens.panelHeight * 450.0F;
    }

    @Override
    public final float computeWidth(float maxWidth, float maxHeight) {
        // The width is fixed at seven units, whatever the available space.
        return Dimens.unit * 7.0F;
    }
}
