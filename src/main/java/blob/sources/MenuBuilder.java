/*
 * Extends the open-view action with extra menu nodes and view ids. getLabelSource adds "Fbk
 * Detection", then Automix, a Show group and XLive, under the first item of the base tree. Each id
 * given to loader2 has a matching case in indexOfView. Unknown ids fall through to the base class.
 * loadSettings replaces a stored "usb" view id with "audioPlayer" after the base load.
 */
package blob.sources;

import blob.devson.DevsonObject;
import blob.settings7.NamedList;
import blob.notify.AppComponents;
import blob.channeltree.ChannelNode;
import blob.navigation.OpenViewAction;

public class MenuBuilder extends OpenViewAction {
    @Override
    public NamedList<ChannelNode> getLabelSource() {
        var root = super.getLabelSource();
        // Assumes the base tree has at least one item; an empty list makes get(0) throw.
        var item = root.items.get(0);

        var node = ChannelNode
                .createWithName("Fbk Detection");
        node.key3 = loader2(
                "fbkDet");
        node.scope = 1;

        item.addChild(node);

        // The order of additions fixes the order of the menu: Fbk Detection first, then Automix,
        // Show and XLive.
        addSubItems(item);

        return root;
    }

    @Override
    public final void loadSettings(DevsonObject settings,
            boolean importSwap) {
        super.loadSettings(settings, importSwap);

        // The literal comes first, so a null viewId is compared without throwing.
        if ("usb".equals(viewId))
            viewId = "audioPlayer";
    }

    @Override
    public int indexOfView(String viewId) {
        // A switch on a String throws NullPointerException when viewId is null.
        switch (viewId) {
            case "automix" -> {
                return 71;
            }
            case "snippets" -> {
                return 113;
            }
            case "cues" -> {
                return 111;
            }
            case "xlive" -> {
                return 123;
            }
            case "scenes" -> {
                return 57;
            }
            case "usb" -> {
                return 67;
            }
            case "fbkDet" -> {
                return 39;
            }
        }
        return super.indexOfView(viewId);
    }

    public void addSubItems(ChannelNode parent) {
        ChannelNode node = ChannelNode.createWithName("Automix");
        node.key3 = loader2("automix");
        node.scope = 1;
        parent.addChild(node);
        // Show is a grouping node with path "params" and no key3 of its own. Its three children
        // get no scope, unlike the top-level nodes.
        node = ChannelNode.createWithName("Show");
        node.path = "params";
        node.scope = 1;
        var item = ChannelNode.createWithName("Cue");
        item.key3 = loader2("cues");
        node.addChild(item);
        item = ChannelNode
                .createWithName("Scene");
        item.key3 = loader2("scenes");
        node.addChild(item);
        item = ChannelNode.createWithName("Snippets");
        item.key3 = loader2(
                "snippets");
        node.addChild(item);
        parent.addChild(node);
        item = ChannelNode.createWithName("XLive");
        item.key3 = loader2("xlive");
        item.scope = 1;
        parent.addChild(item);
    }

    public MenuBuilder(AppComponents components) {
        super(components);
    }
}
