/*
 * Links the strips named in a gang config and filters which settings those links carry.
 * rebuildLinks resolves the config's scope ids against a fresh ChannelNode tree. If no links exist
 * yet, it then joins the first strip, after sorting, to each other valid strip through a
 * SurroundMixer; all of these share one ParamLinker. accept reads the scopes that rebuildLinks
 * last stored. releaseLinks deactivates and drops the links so a later rebuild starts fresh.
 */
package blob.ganging;

import blob.bytes.ModeComparator;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.module.SettingFilter;
import blob.category.ChannelNode;
import blob.mixer18.LinkSettings;
import blob.mixer18.ParamLinker;
import blob.mixer18.SurroundMixer;
import blob.tree.TreeNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.dranevik.mixingstation.core.ganging.ChannelGangConfig;

/**
 * Links the parameters of the channels listed in a gang configuration.
 */
public final class ChannelGang implements SettingFilter {

    /**
     * SurroundMixer objects, one for each linked strip after the first; only releaseLinks empties
     * this list.
     */
    public final ArrayList links = new ArrayList();
    /**
     * One link state shared by every SurroundMixer of this gang.
     */
    public final ParamLinker linkState = new ParamLinker();
    /**
     * ChannelNode scopes, written by rebuildLinks and read by accept.
     */
    public final ArrayList scopes = new ArrayList();
    public final int index;
    public final MixerBase<?> channelBank;
    public ChannelGangConfig config;

    public ChannelGang(int index, MixerBase<?> channelBank, ChannelGangConfig config) {
        this.index = index;
        this.channelBank = channelBank;
        this.config = config;
    }

    @Override
    public final boolean accept(String key, TreeNode node) {
        // Returns false when the node's inherited category matches any scope, and true otherwise.
        // Category 18 always passes, and with no scopes every node passes.
        int id = node.getCategoryInherited();

        if (id != 18) {

            for (Object s0 : scopes) {
                ChannelNode scope = (ChannelNode) s0;

                if (scope.hasId(id)) {
                    return false;
                }
            }
        }
        return true;
    }

    public final void rebuildLinks() {
        ArrayList scopes = this.scopes;
        // Scopes are rebuilt on every call, even when links already exist, so new scope ids take
        // effect while the existing links keep their pairing.
        scopes.clear();
        ChannelNode root = ChannelNode.createRoot();

        for (Integer id : this.config.scopeIds) {
            ChannelNode scope = root.findById(id);

            // Ids not found in the tree are skipped silently.
            if (scope != null) {
                scopes.add(scope);
            }
        }

        ArrayList links = this.links;
        // Links are built only when none exist; call releaseLinks first to apply a changed channel
        // list.
        if (links.isEmpty()) {
            List p = this.config.channelIndices;

            // With fewer than two indices, nothing is linked.
            if (p.size() >= 2) {
                // This sorts the config's own list in place. Its first element becomes the strip
                // that every other strip links to.
                Collections.sort(p, new ModeComparator(4));
                int i = ((Integer) p.get(0)).intValue();

                // If that first index is outside the bank, no link is made, even when later
                // indices are valid.
                if (i < 0 || i >= channelBank.channels.length) {
                    return;
                }

                boolean surround = false;

                // Surround panning is turned on for every link when any scope carries id 18.
                for (Object s0 : scopes) {
                    ChannelNode scope = (ChannelNode) s0;

                    if (scope.hasId(18)) {
                        surround = true;
                        break;
                    }
                }

                ProcessorModule strip1 = channelBank.channels[i];

                for (int i2 = 1; i2 < p.size(); ++i2) {
                    int channelIndex = ((Integer) p.get(i2)).intValue();

                    // Out-of-range indices are skipped one by one; if sorting yields [2, 5, 40] on
                    // a 32-strip bank, only the 2–5 link is made.
                    if (channelIndex >= 0 && channelIndex < channelBank.channels.length) {
                        ProcessorModule strip2 = channelBank.channels[channelIndex];
                        SurroundMixer link = new SurroundMixer(channelBank, strip1, strip2, linkState, this);
                        link.setFlags(true, true);
                        LinkSettings linkSettings = link.state;
                        linkSettings.swapped = true;
                        linkSettings.mode = this.config.mode;
                        link.surroundPan = surround;
                        link.setActive(true);
                        links.add(link);
                    }
                }
            }
        }
    }

    public final void releaseLinks() {
        ArrayList links = this.links;

        // Each link is deactivated before the list is cleared.
        for (Object l : links) {
            SurroundMixer linker = (SurroundMixer) l;
            linker.deactivate();
        }

        links.clear();
    }
}
