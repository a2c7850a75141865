package blob.attach;

import blob.app.AppContext;
import blob.remote2.TaggedCallback;
import blob.layout.SectionEntry;
import blob.live.LiveMixer;
import blob.live.LiveSession;
import blob.node.NodeSpec;
import blob.category.ChannelNode;
import blob.nodes.NodeProvider;

import java.util.ArrayList;

/**
 * Builds one layout in its constructor and shares it with every node it creates.
 */
public final class AttachmentProvider extends NodeProvider<LiveSession<?>> {

    public final AttachmentLayout layout;

    public final boolean softMixer;

    public AttachmentProvider(LiveMixer mixer, AppContext context) {
        super(mixer, context);
        softMixer = mixer.isSoftMixer();
        var hardware = mixer.hardware;
        var options = mixer.options;
        var layout = new AttachmentLayout();
        ArrayList<SectionEntry> entries = new ArrayList<>();
        // The type-16 entry appears only when the "amm" flag is set. It is listed first with a
        // count of 8, which bounds the node indexes attachChannels handles.
        if (options.flags.getBoolean("amm", false)) {
            entries.add(new SectionEntry(16, 8, new int[]{0}));
        }
        entries.add(new SectionEntry(0, 0, new int[]{0, 1, 3}));
        entries.add(new SectionEntry(1, 0, new int[]{0, 1, 3, 4, 6, 7}));
        entries.add(new SectionEntry(9, 0, new int[]{0, 1, 3, 4, 6, 2, 7}));
        entries.add(new SectionEntry(2, 0, new int[]{0, 1, 3}));
        entries.add(new SectionEntry(3, 0, new int[]{0, 1, 3, 4, 6, 7}));
        entries.add(new SectionEntry(18, 0, new int[]{0, 1, 3}));
        entries.add(new SectionEntry(4, 0, new int[]{0, 1, 3}));
        entries.add(new SectionEntry(7, 0, new int[]{0}));
        entries.add(new SectionEntry(5, 0, new int[]{0, 1, 3, 4, 6, 7}));
        entries.add(new SectionEntry(11, 0, new int[]{0, 1, 3, 4, 6}));
        entries.add(new SectionEntry(10, 0, new int[]{0, 1, 3, 4}));
        entries.add(new SectionEntry(6, 0, new int[]{4, 6}));
        entries.add(new SectionEntry(13, 0, new int[]{0, 1, 3}));
        entries.add(new SectionEntry(8, 0, new int[]{4, 7}));
        entries.add(new SectionEntry(15, 0, new int[]{0, 1, 3, 4, 6, 7}));
        layout.configure(entries, hardware);
        this.layout = layout;
    }

    @Override
    public final ChannelNode<LiveSession<?>> createNode(NodeSpec spec) {
        // Each node gets its own key factory, tagged 9 and bound to this provider.
        var keys = new TaggedCallback(9, this);
        return new AttachmentNode(this, spec, this.layout, keys);
    }

}
