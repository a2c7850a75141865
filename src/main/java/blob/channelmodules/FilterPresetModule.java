/*
 * A parametric EQ band whose type choices extend the six base options with eight more, in
 * positions 6 to 13. Which eight are added depends on whether this is filter index 0 or any other
 * index.
 */
package blob.channelmodules;

import blob.d5.Option;
import blob.equalizer3.Equalizer;
import blob.util2.ArrayUtils;
import blob.choices.Choices;
import blob.strips5.ChannelBase;

public final class FilterPresetModule extends ParametricEqModule {

    @Override
    public Option[] getBandDefs() {
        Option[] base = super.getBandDefs();
        // The additional band types depend on which filter this is
        if (this.index == 0) {
            return ArrayUtils.concat(base, new Option[]{Choices.create(23, 6), Choices.create(24, 7), Choices.create(20, 8), Choices.create(30, 9), Choices.create(25, 10), Choices.create(26, 11), Choices.create(22, 12), Choices.create(31, 13)});
        } else {
            return ArrayUtils.concat(base, new Option[]{Choices.create(36, 6), Choices.create(37, 7), Choices.create(33, 8), Choices.create(41, 9), Choices.create(38, 10), Choices.create(39, 11), Choices.create(35, 12), Choices.create(42, 13)});
        }
    }

    public FilterPresetModule(String f, ChannelBase base, int index, Equalizer eq) {
        super(f, base, index, eq);
    }


}
