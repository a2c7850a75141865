/*
 * Exposes a list of channel entries as mixer options. getItems wraps each entry whose enabled flag
 * is set in a SourceItem, and SourceItem answers its enable and accept queries from bits of byte
 * 13 of the entry's data. The remaining methods return fixed values, and addItem only checks the
 * option without storing anything.
 */
package blob.sources3;

import blob.effects16.EffectTypeAdapter;
import blob.f0.Dimens;
import blob.d4.SettingsCodec;
import blob.ju.MixTarget;
import blob.ju.MixerConnection;
import blob.channel.ChannelData;
import blob.processor2.MixerOption;
import blob.processor2.MixerProcessor;

import java.util.ArrayList;
import java.util.List;

public class SourceList implements MixerProcessor
{
    /**
     * Raw list that getItems iterates as ChannelData.Entry, so any element of another type fails
     * there with a ClassCastException.
     */
    public ArrayList items = new ArrayList();

    @Override
    public List<MixerOption> getItems()
    {
        List<MixerOption> result = new ArrayList<MixerOption>();

        ArrayList<ChannelData.Entry> src = this.items;

        for(ChannelData.Entry ch : src)
        {
            // Filters on the entry's enabled field, which is separate from the data bit that
            // SourceItem.isEnabled tests.
            if(ch.enabled)
            {
                result.add(new SourceItem(ch));
            }
        }
        return result;
    }

    @Override
    public final ArrayList findItems(final MixerConnection sender) {
        return EffectTypeAdapter.filterList(this, sender);
    }

    @Override
    public final boolean addItem(final String label, final MixerOption option)
    {
        // Nothing is added. The result is only whether the option's isValid accepts the label.
        return option.isValid(label);
    }

    @Override
    public final int getIndex() {
        return 16;
    }

    @Override
    public final String getTitle() {
        return "";
    }

    @Override
    public final boolean loadValues(final String model, final int[] firmware) {
        return false;
    }

    @Override
    public final String getDescription() {
        return null;
    }

    public static final class SourceItem implements MixerOption
    {
        public final ChannelData.Entry sourceState;

        @Override
        public final String getName() {
            return sourceState.name;
        }

        @Override
        public final boolean isEnabled()
        {
            // Tests bit 6 of data byte 13. accepts tests bit 7 of the same byte and ignores its
            // argument.
            return SettingsCodec.testByteBit(sourceState.data[13], 6);
        }

        @Override
        public final boolean isValid(final String label)
        {
            // Matches when the label, parsed by Dimens.parseBusId, equals this entry's id.
            return sourceState.id == Dimens.parseBusId(label);
        }

        @Override
        public final boolean accepts(final MixTarget value)
        {
            return SettingsCodec.testByteBit(sourceState.data[13], 7);
        }

        public SourceItem(final ChannelData.Entry channel)
        {
            sourceState = channel;
        }
    }

}
