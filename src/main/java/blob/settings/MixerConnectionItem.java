/*
 * Keeps a MixerConnectionSettings on a config item and stores it under the key con of a Devson
 * object. readState rebuilds the settings from that entry and writeState serializes them back; a
 * DevsonException in either is swallowed, leaving the current state as it was.
 */
package blob.settings;

import blob.config.Config2;
import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.devson.DevsonSerializer;
import blob.devson.Populator;
import blob.uihints.AndroidMeterView;
import org.dranevik.mixingstation.core.settings.global.MixerConnectionSettings;

public abstract class MixerConnectionItem extends Config2 {
    public MixerConnectionSettings connectionSettings;

    public MixerConnectionItem(AndroidMeterView meterView, int kind, MixerConnectionSettings settings) {
        super(meterView, kind);
        this.connectionSettings = settings;
        lockMode = 1;
    }

    @Override
    public final void readState(DevsonObject data) {
        DevsonObject conObject = data.getObject("con");
        // Without a con entry the current settings are kept.
        if (conObject != null) {
            try {
                if (false) throw (DevsonException) null;
                // Fields are filled into a fresh object and assigned only after populate returns,
                // so a failure leaves the previous settings in place.
                MixerConnectionSettings settings = new MixerConnectionSettings();
                Populator.populate(conObject, settings, false);
                this.connectionSettings = settings;
            } catch (DevsonException ex) {
            }
        }
    }

    @Override
    public final void writeState(DevsonObject data) {
        MixerConnectionSettings settings = this.connectionSettings;
        // Null settings write no con entry at all.
        if (settings != null) {
            try {
                if (false) throw (DevsonException) null;
                data.putObject(DevsonSerializer.serialize(settings, false), "con");
            } catch (DevsonException ex) {
            }
        }
    }
}
