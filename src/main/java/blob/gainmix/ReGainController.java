/*
 * Lowers a channel's gain by 2 dB each time applyClippingProtection is called, which ReGainLoop
 * does for channels it finds running hot. The constructor builds that loop and attaches a
 * ControlUpdater to clippingEnabled, which starts false. When clippingProtectionUseRegain is set,
 * each step must stay within the range of a ReGainController2. That instance comes from the
 * registry's shared map, or is made for this call and torn down afterwards.
 */
package blob.gainmix;

import blob.pref.ValueHolder;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.surface.ControlUpdater;
import blob.binding7.Slot;
import blob.console5.ControlHelpers;
import blob.consumer.RackParamConsumer;

import java.util.HashMap;

import org.dranevik.mixingstation.core.data.console.extras.regain.ReGainSettings;

public final class ReGainController {
    public final ValueHolder clippingEnabled;
    public final ReGainRegistry registry;
    public final MixerBase<?> mixer;
    public final ReGainSettings settings;
    public final ReGainLoop loop;

    public ReGainController(ReGainRegistry paramReGainRegistry,
                            MixerBase<?> paramMixerBase,
                            ReGainSettings paramReGainSettings)
    {
        super();
        this.clippingEnabled = new ValueHolder<>(Boolean.FALSE);
        this.registry = paramReGainRegistry;
        this.mixer = paramMixerBase;
        this.settings = paramReGainSettings;
        this.loop = new ReGainLoop(paramMixerBase, this);
        this.clippingEnabled.addListener(new ControlUpdater(2, this));
    }

    /**
     * 削减增益：读取通道当前增益，减去 2 dB 后写回。
     * 未启用 clippingProtectionUseRegain 时直接写回；否则取得（或新建）该通道的 ReGain 实例，
     * 仅当新增益不低于其范围下限时写回，新建的实例随后被移除并解除绑定。
     */
    public final void applyClippingProtection(ProcessorModule channel) {
        // Port route 0 of the channel supplies the gain slot. A null slot leaves nothing to lower,
        // so the call does nothing.
        Slot<Float> gain = mixer.createPortRoute(0, channel).get().gain;

        if (gain == null) {
            return;
        }

        float dB = ControlHelpers.getDisplayFloat(gain);
        // Example: a display value of 3.0 dB becomes 1.0 dB.
        float corrected = dB - 2F;

        if (settings.clippingProtectionUseRegain ^ true) {
            ControlHelpers.setFloatValue(gain, corrected, this);
            return;
        }

        ReGainRegistry reg = registry;
        HashMap mods = reg.regains;
        Object existing = mods.get(channel);
        boolean found = existing != null;

        ReGainController2 result = (ReGainController2) existing;

        if (found ^ true) {
            result = reg.createRegain(channel);
        }
        // createRegain returns null for a disabled channel, so in ReGain mode such a channel's
        // gain is left untouched.
        if (result == null) {
            return;
        }

        float[] range = result.getGainRange();
        // The gain is written only if the result is not below the range floor. With a floor of -12
        // dB, a gain of -11 would become -13, so the write is skipped and the gain stays at -11.
        if (!(corrected < range[0])) {
            ControlHelpers.setFloatValue(gain, corrected, this);
        }
        if (found) {
            return;
        }

        // An instance made only for this call is removed from the map and its listeners are
        // detached. Only instances that existed before the call stay registered.
        ReGainController2 toRemove = (ReGainController2) mods.remove(channel);
        if (toRemove == null) {
            return;
        }

        if (toRemove.smoother != null) {
            RackParamConsumer value = toRemove.smoothing;
            blob.values.ValueHolder smoother = toRemove.smoother;
            smoother.removeListener(value);
        }

        if (toRemove.gainParam != null) {
            ReGainController2 rack = toRemove;
            Slot<Float> param = toRemove.gainParam;
            param.removeListener(rack);
        }
    }
}
