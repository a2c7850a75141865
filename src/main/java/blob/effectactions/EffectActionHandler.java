package blob.effectactions;

import blob.binding.EffectModule;
import blob.dm72.Dm7SysexHandler;

/**
 * Channel sink of the DM7 reply parser (kind 17, target the Dm7SysexHandler): each effect module
 * takes the next reply byte into its fourth value. Its three siblings fill the first three values
 * (PresetActionHandler 19, ActionHandler 14, ListenerAdapter 16) from the four consecutive chunks.
 */
public final class EffectActionHandler implements Dm7SysexHandler.ChannelSink {
    public final int kind;
    public final Object target;

    public EffectActionHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(EffectModule module) {
        Dm7SysexHandler handler = (Dm7SysexHandler) this.target;
        // Values alternate level and gain (level, gain, level), so the fourth is read as a gain.
        module.params[3].set(handler.gainCurve.next());
    }
}
