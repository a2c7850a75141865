/*
 * Builds one route table per provider and creates an AttachmentNode for each bus. The constructor
 * caches the session's soft-mixer flag and reads the connection's extra settings. It then lists
 * one Route per section and lets AttachmentLayout assign them against the session's hardware
 * model. createStrip gives every strip that same shared layout, plus a new TaggedCallback(9, this)
 * as its key factory.
 */
package blob.attach;

import blob.ju.MixerConnection;
import blob.remote2.TaggedCallback;
import blob.routing21.Route;
import blob.console9.AbstractMixerSession;
import blob.mixer20.Bus;
import blob.strips4.ChannelStrip;
import blob.strips4.StripBuilder;

import java.util.ArrayList;

public final class AttachmentProvider extends StripBuilder<AbstractMixerSession<?>> {

    public final AttachmentLayout layout;

    public final boolean softMixer;

    public AttachmentProvider(AbstractMixerSession<?> mixer, MixerConnection context) {
        super(mixer, context);
        softMixer = mixer.isSoftMixer();
        var hardware = mixer.model;
        var options = context.settings;
        var layout = new AttachmentLayout();
        ArrayList<Route> entries = new ArrayList<>();
        // The route with 16 as its first argument exists only when the "amm" extra setting is
        // true, and it is placed first in the list.
        if (options.extraSettings.getBoolean("amm", false)) {
            entries.add(new Route(16, 8, new int[]{0}));
        }
        entries.add(new Route(0, 0, new int[]{0, 1, 3}));
        entries.add(new Route(1, 0, new int[]{0, 1, 3, 4, 6, 7}));
        entries.add(new Route(9, 0, new int[]{0, 1, 3, 4, 6, 2, 7}));
        entries.add(new Route(2, 0, new int[]{0, 1, 3}));
        entries.add(new Route(3, 0, new int[]{0, 1, 3, 4, 6, 7}));
        entries.add(new Route(18, 0, new int[]{0, 1, 3}));
        entries.add(new Route(4, 0, new int[]{0, 1, 3}));
        entries.add(new Route(7, 0, new int[]{0}));
        entries.add(new Route(5, 0, new int[]{0, 1, 3, 4, 6, 7}));
        entries.add(new Route(11, 0, new int[]{0, 1, 3, 4, 6}));
        entries.add(new Route(10, 0, new int[]{0, 1, 3, 4}));
        entries.add(new Route(6, 0, new int[]{4, 6}));
        entries.add(new Route(13, 0, new int[]{0, 1, 3}));
        entries.add(new Route(8, 0, new int[]{4, 7}));
        entries.add(new Route(15, 0, new int[]{0, 1, 3, 4, 6, 7}));
        // The layout is filled once here and shared by every strip that createStrip builds
        // afterwards.
        layout.assignRoutes(entries, hardware);
        this.layout = layout;
    }

    @Override
    public final ChannelStrip<AbstractMixerSession<?>> createStrip(Bus spec) {
        var keys = new TaggedCallback(9, this);
        return new AttachmentNode(this, spec, this.layout, keys);
    }

}
