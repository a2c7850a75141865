/*
 * Fader control for one surface channel. It is identified by the label passed in and restored from
 * saved data by name, fader mode and actions.
 */
package blob.surface3;

import blob.control3.Fader;
import blob.channel.ParamFactory;
import blob.device5.Device;

public final class FaderWidget extends Fader {
    public final String label;

    @Override
    public final boolean load(blob.devson.DevsonObject data) {
        this.name = data.getString("name", this.name);
        this.setFaderMode(data.getInt(this.faderMode, "faderMode"));
        return this.loadActions(data);
    }

    @Override
    public final void setFaderMode(int mode) {
        super.setFaderMode(mode);
        // Reserves 5% of the range set by the base class as offset and shrinks maxValue by it: a
        // maxValue of 1000 gives offset 50 and maxValue 950.
        this.offset = (int)Math.round(this.maxValue * 0.05);
        this.maxValue -= this.offset;
    }

    @Override
    public final String getUid() {
        return this.label;
    }

    public FaderWidget(blob.notify.AppComponents components, Device bus, int channel, String label, int eventType) {
        super(components, bus);
        this.label = label;
        this.name = ParamFactory.appendSum(channel, 1, new StringBuilder("Fader-"));
        this.type = -1;
        this.channel = channel;
        this.outputMode = 0;
        this.setEventType(eventType);
    }
}
