/*
 * Session layer whose effects rack is an FxBank over EffectModelAdapter(21); FollowSelectSession's
 * final createEffects supersedes it further down the chain.
 */
package blob.session12;

import blob.binding.EffectRack;
import blob.effects4.FxBank;
import blob.effects16.EffectModelAdapter;
import blob.net.Binding;

public class ExtendedSession extends GlobalSettingsSession {

    @Override
    public EffectRack<?> createEffects() {
        return new FxBank(this, new EffectModelAdapter(21));
    }

    public ExtendedSession(Binding binding) {
        super(binding);
    }
}
