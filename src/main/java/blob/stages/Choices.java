package blob.stages;

import blob.devson.DevsonObject;
import blob.mixsession.MixerBase;
import blob.processing.ProcessingListener;

/**
 * The default restore listener of a preset that stores no processing type: always active, it
 * treats a preset of the same mixer sort order as the same target and applies nothing of its own.
 */
public final class Choices implements ProcessingListener {
    @Override
    public final boolean matches(MixerBase<?> in, int module) {
        return in.context.nameTable.getSortOrder() == module;
    }

    @Override
    public final boolean isActive() {
        return true;
    }

    @Override
    public final void update(boolean locked, MixerBase<?> in, int module, DevsonObject data, DevsonObject replace) {
    }

    @Override
    public final void readConfig(int app, int control, DevsonObject image) {
    }
}
