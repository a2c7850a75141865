/*
 * Adds three Qu-Drive audio views (stereo play, stereo record, multitrack) and maps their view ids
 * to numeric indices, passing other ids to the base action.
 */
package blob.yz;

import blob.notify.AppComponents;
import blob.channeltree.ChannelNode;
import blob.navigation.OpenViewAction;

public final class QuDriveSoundProvider extends OpenViewAction {
    public QuDriveSoundProvider(AppComponents context) {
        super(context);
    }

    @Override
    public final int indexOfView(String viewId) {
        byte id;
        // The first switch picks a local index and the second maps it: qudrvst to 201, qudrvstrec
        // to 209, qudrvmt to 205; the second default cannot be reached.
        switch (viewId) {
            case "qudrvst":
                id = 0;
                break;
            case "qudrvstrec":
                id = 1;
                break;
            case "qudrvmt":
                id = 2;
                break;
            default:
                return super.indexOfView(viewId);
        }

        switch (id) {
            case 0:
                return 201;
            case 1:
                return 209;
            case 2:
                return 205;
            default:
                throw new RuntimeException();
        }
    }

    /**
     * The ids passed to loader2 here must stay in step with the keys in indexOfView.
     */
    @Override
    public final void addAudioPlayers(ChannelNode URL) {
        ChannelNode node = ChannelNode.createWithName("Qu-Drive Stereo Play");
        node.key3 = loader2("qudrvst");
        // Each node gets scope 1 and a key from loader2 with its view id.
        node.scope = 1;
        URL.addChild(node);
        node = ChannelNode.createWithName("Qu-Drive Stereo Rec");
        node.key3 = loader2("qudrvstrec");
        node.scope = 1;
        URL.addChild(node);
        node = ChannelNode.createWithName("Qu-Drive Multitrack");
        node.key3 = loader2("qudrvmt");
        node.scope = 1;
        URL.addChild(node);
    }
}
