/*
 * Converts legacy talkback settings into a "path" entry under the talkback root before the base
 * loader runs. Data with neither "id" nor "idx" passes to the base loader unchanged.
 */
package blob.controls4;

import blob.notify.AppComponents;
import blob.channel.ConsoleParamChannel;
import blob.devson.DevsonObject;
import blob.mixsession.SettingKeys;
import blob.model.TypedKey;
import blob.zr.RoutingNode;
import blob.console5.ByteArrayCodec;

/**
 * A parameter that converts names to paths
 */
@Deprecated
public final class LevelPathLegacy extends ConsoleParamChannel {

    public LevelPathLegacy(AppComponents components) {
        super(components);
    }

    @Override
    public final void loadSettings(DevsonObject data, boolean isSceneRecall) {
        int tID = data.getInt(-1, "id");
        String channel;
        // An "id" of 0 or more always selects the talk switch path for that channel, whatever
        // "val" holds.
        if (tID >= 0) {
            channel = "talk";
        } else {
            tID = data.getInt(-1, "idx");
            if (tID == -1) {
                super.loadSettings(data, isSceneRecall);
                return;
            }
            // The default "talk" matches no case, so a missing "val" falls to the talk switch
            // path.
            channel = data.getString("val", "talk");
        }
        TypedKey<RoutingNode> root = SettingKeys.TalkbackKeys.talkbackKey;
        String path;
        // For example, idx 2 with val "level" gives root/ch/2/lvl/talkLevelKey.
        switch (channel) {
            case "autoDim": {
                path = ByteArrayCodec.join(root, "ch", tID, "lvl", "aDim");
                break;
            }
            case "level": {
                path = ByteArrayCodec.join(root, "ch", tID, "lvl", SettingKeys.TalkbackKeys.TalkKeys.talkLevelKey);
                break;
            }
            default: {
                path = ByteArrayCodec.join(root, "ch", tID, SettingKeys.TalkbackKeys.TalkKeys.talkKey);
                break;
            }
        }
        data.putString("path", path);
        super.loadSettings(data, isSceneRecall);
    }
}
