/*
 * Keeps two mono settings under /config/mono: a link flag that defaults to true and a pan mode
 * choice that defaults to 0. Both are routed to the sink at level 1. A ConfigStore on the same
 * path passes incoming text values to onIndexedValue, which turns them into slot values.
 */
package blob.settings4;

import blob.config.ConfigStore;
import blob.config.Listener;
import blob.param.curve.HasLabel;
import blob.dispatch2.Sink;
import blob.effects16.EffectTypeAdapter;
import blob.mixsession.MixerBase;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.param4.Parameter2;
import blob.singleton.Singleton;
import blob.binding7.Slot;

@Singleton("panSet")
/** A node for Pan mode controls */
public class MonoPan implements Listener, HasLabel {
    private static final String MONO_PATH = "/config/mono";
    public final Slot<Boolean> link;

    public final Slot<Integer> mode;

    public MonoPan(MixerBase<?> mo, Sink mo2) {
        link = mo.dataSource.boolParam(MONO_PATH + "/link", true);
        mo2.route(1, link);
        // This object is also handed to the choice parameter, and its getLabel lists option values
        // 0 and 1, the same values that onIndexedValue writes.
        mode = mo.dataSource.choiceParam(MONO_PATH + "/mode", 0, this);
        mo2.route(1, mode);
        mo2.put(new ConfigStore(MONO_PATH, this));
    }

    @Override public final Parameter2 getLabel() {
        Option[] panOpts = { new Option("LR+M", 0, 0), new Option("LCR", 1, 1), };
        return new SteppedSlider("Pan mode", panOpts);
    }

    @Override
    public final void onIndexedValue(int cat, String candid) {
        switch (cat) {
            case 1:
                // Any text that starts with LC selects 1. For example "LCR" gives 1, while "LR+M"
                // or any other text gives 0.
                mode.set(candid.startsWith("LC")? 1 : 0, null);
                break;
            case 2:
                EffectTypeAdapter.putByKey(candid, link, null);
        }
    }


}
