/*
 * A delay section whose enabled flag and time come from preferences under the channel path, with
 * both routed to the sink in the given mode. In mode 1 it also registers a ConfigStore on the
 * channel's "/delay" path. Indexed text values delivered to this listener then update the enabled
 * flag and the time.
 */
package blob.channelmodules;

import blob.dynamics2.DelaySection;
import blob.layer.Log2;
import blob.mixsession.MixerBase;
import blob.dispatch2.Sink;
import blob.config.ConfigStore;
import blob.config.Listener;
import blob.binding7.Slot;

public final class DelayParamSetter extends DelaySection implements Listener {

    public DelayParamSetter(MixerBase<?> mixer, Sink sink, int mode, String channel, String suffix, String subItem) {
        
        String subPath = Log2.joinPath(channel, "/delay");
        // The store is created for every mode but only handed to the sink when live.
        ConfigStore configStore = new ConfigStore(subPath, DelayParamSetter.this);
        
        boolean isLive = mode == 1;
        
        // The enabled flag's key is the channel plus suffix and defaults to false; the time lives
        // under channel/subItem with the routing's delay curve.
        Slot<Boolean> enabledParam = mixer.dataSource.booleanPref(channel + suffix, false);
        setEnabled(enabledParam);
        sink.route( mode, enabledParam);
        
        Slot<Float> time = mixer.dataSource.scopedFloatPref(Log2.joinPath(channel, subItem), 0, mixer.routing.delayCurve);
        setTime(time);
        sink.route(mode, time);

        if (isLive) {
            sink.put(configStore);
        }
    }

    @Override
    public void onIndexedValue(int i, String str) {
        // Index 1 is parsed as a boolean and index 2 as a float, which is then normalized through
        // the time parameter before it is stored. Other indices are ignored.
        if (i == 1) {
            boolean parseBoolean = ConfigStore.parseBoolean(str);
            enabled.set(parseBoolean, null);
        } else if (i == 2) {
            float value = Float.parseFloat(str);
            this.time.set(this.time.getParameter().normalize(value), null);
        }

    }
}
