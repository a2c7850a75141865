/*
 * Renders up to five text rows for one channel on a surface display. refresh expands the template
 * against the enabled parameters of action slot 0, spells out a few symbols in ASCII, pads each
 * row to seven characters, and sends a SysEx message for each row that changed since the last
 * send. The lines array caches what the display holds, and onStart clears it so every row is
 * resent.
 */
package blob.surface3;

import blob.channel.ParamFactory;
import blob.device5.Device;
import blob.util2.StringUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

public final class LcdWidget extends blob.control3.Control implements blob.surface2.LabelHolder {
    /**
     * Newline-separated template, one line per row, stored under "label" by saveExtra and load.
     */
    public String template;
    public final int channelNumber;
    /**
     * Last padded text sent for each of the five rows.
     */
    public final String[] lines;
    public final String displayName;

    @Override
    public final void saveExtra(blob.devson.DevsonObject data) {
        data.putString("label", this.template);
    }

    @Override
    public final blob.binding7.Slot<?> createModel() {
        return null;
    }

    @Override
    public final boolean load(blob.devson.DevsonObject data) {
        this.name = data.getString("name", this.name);
        this.template = data.getString("label", this.template);
        return this.loadActions(data);
    }

    @Override
    public final void refresh() {
        String[] templates = this.template.split("\n");
        String[] lines = this.lines;
        int length = lines.length;
        String[] texts = new String[length];
        ArrayList<blob.param3.AbstractParameter> params = this.actionSlots.get(0).actions;
        int size = params.size();
        int count = 0;
        int i = 0;

        // Expand one template line per enabled parameter
        while (i < size) {
            blob.param3.AbstractParameter param = params.get(i);
            i++;
            if (!param.isEnabled()) {
                continue;
            }

            String[] parts = param.expandTemplate(count < templates.length ? templates[count] : "[value]").split("\n");
            if (parts.length == 0) {
                texts[count] = "";
                count++;
            } else {
                texts[count] = parts[0];
                count++;
            }

            // Stops once every row has text; rows with no parameter stay null and become blank
            // below.
            if (count >= length) {
                break;
            }
        }

        for (int line = 0; line < length; line++) {
            String text = texts[line];
            if (text == null) {
                texts[line] = "";
                text = "";
            }

            // The display only takes ASCII, so infinity and micro signs are spelled out
            String padded = StringUtils.pad(text.replace("\u221e", "Inf").replace("\u03bc", "u"), 7, ' ', true);
            // The cache is updated only when a message is actually sent, so a row skipped while no
            // driver is attached is retried on the next refresh.
            if (!padded.equals(lines[line])) {
                Device bus = this.bus;
                if (bus != null) {
                    blob.device5.MidiOutPort port = bus.activeState;
                    if (port.driver != null) {
                        lines[line] = padded;
                        // SysEx: header, display number, line number, 7 ASCII characters, end byte
                        byte[] message = new byte[19];
                        message[0] = -16;
                        message[3] = 116;
                        message[4] = 60;
                        message[5] = 26;
                        message[6] = 1;
                        message[7] = 0;
                        message[8] = 9;
                        // Display and row numbers are one-based on the wire: channel 0, row 0 goes
                        // out as 1 and 1.
                        message[9] = (byte)(this.channelNumber + 1);
                        message[10] = (byte)(line + 1);
                        // US_ASCII encoding turns any remaining non-ASCII character into '?'. The
                        // text fills indexes 11 to 17, so it must be at most seven bytes to leave
                        // the end byte at 18.
                        byte[] bytes = padded.getBytes(StandardCharsets.US_ASCII);
                        System.arraycopy(bytes, 0, message, 11, bytes.length);
                        message[18] = -9;
                        port.sendBytes(message);
                    }
                }
            }
        }
    }

    @Override
    public final void onStart() {
        // Emptying the cache makes the next refresh resend every row.
        Arrays.fill(this.lines, "");
        super.onStart();
    }

    @Override
    public final void onTrigger() {
        this.refresh();
    }

    /**
     * Incoming values leave the display alone; only refresh, reached through onTrigger, updates
     * it.
     */
    @Override
    public final void setValue(int value) {
    }

    @Override
    public final void onValueChanged(Object value, int index, boolean source) {
    }

    @Override
    public final String getText() {
        return this.template;
    }

    @Override
    public final String getUid() {
        return this.displayName;
    }

    @Override
    public final void setText(String text) {
        this.template = text;
    }

    @Override
    public final void createSlots() {
        // Declares the single action slot whose parameters refresh reads.
        blob.actions.ActionDescriptor descriptor = new blob.actions.ActionDescriptor("main", "Text", 5, new int[]{0}, new int[]{0}, false);
        this.actionSlots.add(descriptor);
    }

    public LcdWidget(blob.notify.AppComponents components, Device bus, int channelNumber, String displayName) {
        super(components, bus);
        this.template = "[shortLabel]\n[chname]\n[value]\n[shortLabel]\n[value]";
        this.lines = new String[5];
        this.type = -1;
        this.setEventType(-1);
        this.channelNumber = channelNumber;
        this.displayName = displayName;
        this.name = ParamFactory.appendSum(channelNumber, 1, new StringBuilder("LCD-"));
        Arrays.fill(this.lines, "");
    }
}
