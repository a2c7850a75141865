/*
 * Passes a name, a channel and a list of mixer models unchanged to SeriesInfo.
 */
package blob.options2;

import blob.mixers.MixerModel;
import blob.mixers.SeriesInfo;

public final class OptionGroup extends SeriesInfo
{
    public OptionGroup(String name, int channel, MixerModel[] modelList) {
        super(name, channel, modelList);
    }
}
