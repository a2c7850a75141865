/*
 * Adds a "Snapshots" entry to the menu this builder produces. The entry opens the view "snp", and
 * "snp" is mapped to its own index; any other view id is resolved by the base builder.
 */
package blob.e20;

import blob.notify.AppComponents;
import blob.channeltree.ChannelNode;
import blob.settings7.NamedList;
import blob.navigation.OpenViewAction;
import blob.sources.MenuBuilder;

public final class SnapshotTabsConfigurator extends MenuBuilder {
    public SnapshotTabsConfigurator(AppComponents base) {
        super(base);
    }

    /**
     * Adds no sub-items under the given parent.
     */
    @Override
    public final void addSubItems(ChannelNode parent) {

    }

    @Override
    public final int indexOfView(String viewId) {
        // The index 57 is returned only for "snp", the same id the Snapshots entry opens in
        // getLabelSource.
        if ("snp".equals(viewId)) {
            return 57;
        }
        return super.indexOfView(viewId);
    }

    @Override
    public final NamedList<ChannelNode> getLabelSource() {
        NamedList<ChannelNode> result = super.getLabelSource();
        // The entry goes under item 0 of the base result, so the base label source must return at
        // least one item, or get(0) throws.
        var setupTab = result.items.get(0);
        var snapshots = ChannelNode.createWithName("Snapshots");
        // The node is given a loader for the "snp" view, so choosing it opens that view.
        snapshots.key3 = OpenViewAction.loader2("snp");
        snapshots.scope = 1;
        setupTab.addChild(snapshots);
        return result;
    }
}
