/*
 * Creates four boolean toggles for preset recall options, each named by a ParamLabels getter and
 * registered in the owner's scheduler before it is stored in its field. PresetManager.buildGroups
 * reads these fields.
 */
package blob.presets7;

import blob.console3.ParamLabels;
import blob.mixsession.MixerBase;
import blob.param2.BooleanParam;
import blob.dispatch2.Registry;

public final class PresetSlots {
    public final BooleanParam preampSlot;
    public final BooleanParam nameSlot;
    public final BooleanParam colorSlot;
    public final BooleanParam hpfSlot;

    public PresetSlots(MixerBase<?> owner, ParamLabels consoleApi) {
        Registry registry = owner.scheduler;

        // 1. Preamp
        String preampName = consoleApi.getOutputName();
        BooleanParam param = new BooleanParam(0, preampName, registry);
        // Each param is put into the registry right after it is built, so all four exist there
        // once the constructor returns.
        registry.put(param);
        this.preampSlot = param;

        // 2. Name
        String nameParam = consoleApi.getGainName();
        BooleanParam param2 = new BooleanParam(0, nameParam, registry);
        registry.put(param2);
        this.nameSlot = param2;

        // 3. Color
        String colorParam = consoleApi.getColorName();
        BooleanParam param3 = new BooleanParam(0, colorParam, registry);
        registry.put(param3);
        this.colorSlot = param3;

        // 4. HPF
        String hpfParam = consoleApi.getRoutingName();
        BooleanParam param4 = new BooleanParam(0, hpfParam, registry);
        registry.put(param4);
        this.hpfSlot = param4;
    }
}
