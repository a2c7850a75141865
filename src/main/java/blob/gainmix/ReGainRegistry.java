/*
 * Keeps the per-channel ReGainController2 map that ReGainController reads and prunes, and builds
 * new entries on demand. The enabled holder starts false and reports its changes to a
 * MixerStateHandler.
 */
package blob.gainmix;

import blob.surface.MixerStateHandler;
import blob.consumer.RackParamConsumer;
import blob.pref.ValueHolder;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;

import java.util.HashMap;

import org.dranevik.mixingstation.core.data.console.extras.regain.ReGainSettings;

/**
 * ReGain 注册表：
 * 按通道保存 ReGainController2 实例，并提供 enabled 开关。
 */
public final class ReGainRegistry {

    /** 开关状态，变化时通知已注册的监听器 */
    public final ValueHolder enabled;
    /**
     * Keyed by ProcessorModule with ReGainController2 values; createRegain adds entries here.
     */
    public final HashMap regains;
    public final MixerBase<?> mixer;
    public final ReGainSettings settings;

    public ReGainRegistry(MixerBase<?> mixerbase, ReGainSettings regainsettings) {
        enabled = new ValueHolder<>(Boolean.FALSE);
        regains = new HashMap();
        mixer = mixerbase;
        settings = regainsettings;
        enabled.addListener(new MixerStateHandler(2, this));
    }

    /**
     * 创建 ReGainController2：
     * 仅当通道已启用且尚无实例时创建，绑定通道路由并以其当前值初始化，
     * 存入 regains 表；否则返回 null。
     */
    public final ReGainController2 createRegain(ProcessorModule channel) {
        boolean on = channel.enabled;
        if (!on) {
            return null;
        }
        HashMap modules = regains;
        Object existing = modules.get(channel);
        // An existing entry yields null rather than that entry, so callers check the map first, as
        // ReGainController does.
        if (existing != null) {
            return null;
        }
        ReGainSettings conf = settings;
        MixerBase<?> mixer = this.mixer;
        ReGainController2 regain = new ReGainController2(
            mixer, channel, conf);

        // The new instance listens to the channel's port route 0.
        blob.values.ValueHolder route = mixer.createPortRoute(0, channel);
        regain.smoother = route;
        blob.values.ValueHolder smoother = regain.smoother;
        RackParamConsumer smoothing = regain.smoothing;
        smoother.addListener(smoothing);

        blob.values.ValueHolder out = regain.smoother;
        // Pushes the route's current value once, with no previous value, so the instance starts
        // from that value instead of waiting for the next change.
        regain.smoothing.onValueChanged(out.get(), null);

        modules.put(channel, regain);
        return regain;
    }
}
