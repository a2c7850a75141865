/*
 * Exposes the global channel-spill setting as a boolean channel value. activate binds a
 * BooleanSetting to the user spill settings and keeps the host's layer host. When spill is already
 * on and the active layer has a source, input turns auto-spill off on the layer host instead of
 * passing the value on. Nothing is persisted, because the state lives in the global settings.
 */
package blob.channel;

import blob.devson.DevsonObject;
import blob.layer3.LayerHost;
import blob.notify.AppComponents;
import blob.setting.AbstractSetting;
import blob.setting.BooleanSetting;
import blob.netheader.NetHeaderBase;

import org.dranevik.mixingstation.core.settings.global.ChannelSpillSettings;

public final class SpillModule extends ChannelBase {
    public LayerHost layerHost;

    @Override
    public final void loadSettings(DevsonObject devson, boolean compact) {}

    @Override
    public final void setObjectValue(Object value) {
        // Reads the current spill state from the bound setting. If spill is on and a source is
        // shown, the input turns auto-spill off and the new value is dropped.
        if (((NetHeaderBase) data).hasValue() && layerHost.getActiveLayer().getSource() != null) {
            layerHost.setAutoSpill(false);
            return;
        }

        super.setObjectValue(value);
    }

    @Override
    public final void saveSettings(DevsonObject devson) {}

    @Override
    public final boolean computeOutput(Object value, boolean compact) {
        // Only non-compact output with an active source is intercepted; every other case goes
        // through the base class.
        if (!compact && layerHost.getActiveLayer().getSource() != null) {
            layerHost.setAutoSpill(false);
            return false;
        }

        // The base result is discarded, so this method returns false on every path.
        super.computeOutput(value, compact);
        return false;
    }

    @Override
    public final void activate() {
        final AppComponents host = this.host;
        layerHost = host.getLayerHost();
        // Binding to the global settings object means every SpillModule shares one spill state.
        final ChannelSpillSettings settings = host.getGlobalSettings().userAppSettings.spillSettings;
        AbstractSetting<Boolean> p = new BooleanSetting(this);
        p.bind(settings.spillSetting);
        data = p;
        setActive(true);
    }

    @Override
    public final String getName2() {
        return "Spill";
    }

    public SpillModule(int offset, final AppComponents host, String id) {
        super(offset, host, id);
    }
}
