/*
 * Rewrites legacy monitor-channel settings into a "path" entry before the base channel loader
 * runs. loadSettings reads "src" as a string name, or failing that as an integer code mapped to a
 * name. It builds a path under the monitor root for channel 0 and then calls the superclass, which
 * sees the rewritten data.
 */
package blob.controls4;

import blob.notify.AppComponents;
import blob.channel.ConsoleParamChannel;
import blob.devson.DevsonObject;
import blob.dynamics2.ParamKeys;
import blob.mixsession.SettingKeys;
import blob.model.TypedKey;
import blob.zr.Links;
import blob.console5.ByteArrayCodec;

/**
 * A parameter that converts names to paths
 */
@Deprecated
public final class ChannelSourceLegacy extends ConsoleParamChannel {

    public ChannelSourceLegacy(AppComponents components) {
        super(components);
    }

    @Override
    public final void loadSettings(DevsonObject data, boolean isSceneRecall) {
        // The channel is fixed at 0, so every per-channel path built here points at the first
        // monitor channel.
        Integer channel = 0;
        // A null result means "src" held no string, so the numeric form is tried next.
        String channelKey = data.removeString("src", null);
        if (channelKey == null) {
            int code = data.removeInt(-1, "src");
            // Codes 0 to 5 map to names. Any other code, including the -1 default for a missing
            // key, leaves channelKey null, and no path is written.
            switch (code) {
                case 0: channelKey = "lvl"; break;
                case 1: channelKey = "dim"; break;
                case 2: channelKey = "tim"; break;
                case 3: channelKey = "mono"; break;
                case 4: channelKey = "mute"; break;
                case 5: channelKey = "dimAtt"; break;
            }
        }
        if (channelKey != null) {
            TypedKey<Links> root = SettingKeys.MonitorKeys.monitorKey;
            String path;
            // "dly" and "dlyOn" can only come from a string source, because no numeric code
            // produces them. For example, code 5 becomes "dimAtt" and then root/ch/0/dim/LEVEL.
            switch (channelKey) {
                case "dimAtt": {
                    path = ByteArrayCodec.join(root, "ch", channel, "dim", ParamKeys.LEVEL);
                    break;
                }
                case "dim": {
                    path = ByteArrayCodec.join(root, "ch", channel, "dim", ParamKeys.ON);
                    break;
                }
                case "dly": {
                    path = ByteArrayCodec.join(root, "ch", channel, ParamKeys.DELAY, ParamKeys.TIME);
                    break;
                }
                case "tim": {
                    path = ByteArrayCodec.join(root, "ch", channel, "src", ParamKeys.PolarityKeys.TRIM);
                    break;
                }
                case "mono": {
                    // Mono is stored once at the monitor root rather than per channel, so no
                    // channel index is joined in.
                    path = ByteArrayCodec.join(root, ParamKeys.MONO);
                    break;
                }
                case "mute": {
                    path = ByteArrayCodec.join(root, "ch", channel, ParamKeys.MUTE);
                    break;
                }
                case "dlyOn": {
                    path = ByteArrayCodec.join(root, "ch", channel, ParamKeys.DELAY, ParamKeys.ON);
                    break;
                }
                // Any other name, including "lvl" from code 0, resolves to the channel level path.
                default: {
                    path = ByteArrayCodec.join(root, "ch", channel, ParamKeys.LEVEL);
                    break;
                }
            }
            data.putString("path", path);
        }
        // Runs in every case, after "path" has been written when a source was found.
        super.loadSettings(data, isSceneRecall);
    }
}
