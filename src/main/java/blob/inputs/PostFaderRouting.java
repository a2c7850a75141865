/*
 * Builds a bus's signal group through the inherited SourceAdder, then appends " (Post)" to its
 * name, so RoutingModel.buildInsertPoints can list post-fader groups beside pre-fader groups of
 * the same bus.
 */
package blob.inputs;

import blob.mixer20.Bus;
import blob.mixsession.MixerBase;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.routing13.SourceBuilder;
import blob.handlers.ParamFactory;

public final class PostFaderRouting extends SourceBuilder.SourceAdder {
    @Override
    public final SignalGroup<SignalSource> buildGroup(int groupId, Bus bus) {
        SignalGroup group = super.buildGroup(groupId, bus);
        group.name = ParamFactory.concat(new StringBuilder(), group.name, " (Post)");
        return group;
    }

    public PostFaderRouting(MixerBase mixer, SourceBuilder.IndexMapper mapper) {
        super(mixer, mapper);
    }
}
