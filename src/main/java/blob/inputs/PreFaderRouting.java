package blob.inputs;

import blob.mixer20.Bus;
import blob.mixsession.MixerBase;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.routing13.SourceBuilder;
import blob.handlers.ParamFactory;

/**
 * Source builder that appends " (Pre)" to each group name from the base builder. It renames the
 * returned group in place.
 */
public final class PreFaderRouting extends SourceBuilder.SourceAdder {
    @Override
    public final SignalGroup<SignalSource> buildGroup(int kt, Bus dm) {
        SignalGroup builder = super.buildGroup(kt, dm);
        SignalGroup result = builder;
        result.name = ParamFactory.concat(new StringBuilder(), builder.name, " (Pre)");
        return result;
    }

    public PreFaderRouting(MixerBase suRef, SourceBuilder.IndexMapper kmap) {
        super(suRef, kmap);
    }
}
