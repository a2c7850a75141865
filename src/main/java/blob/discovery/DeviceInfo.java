/*
 * Builds display texts for one channel strip from its model. getLabel picks a label from the kind
 * of the strip's location, and the header, footer, note and section texts add a fixed suffix to
 * that label. stateText encodes a flat channel number: getChannelIndex finds its base by walking
 * the project's buses in a fixed order and adding up their counts, then the strip's own index is
 * added.
 */
package blob.discovery;

import blob.channel.ParamFactory;
import blob.format.SerialHelper;
import blob.adapter2.EqBandAdapter;
import blob.mixer6.MixerModel;
import blob.mixer20.BaseChannel;
import blob.mixer20.Bus;
import blob.strings.StringDecoder;
import blob.strips4.ChannelStrip;
import blob.x32.ChannelLabelProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class DeviceInfo extends ChannelLabelProvider
{

    @Override
    public final String footerText() {
        // Like the other suffix methods, this uses string concatenation, so a null label from
        // getLabel shows up as the text "null" before the suffix.
        return getLabel() + StringDecoder.decode(-34087073360080L);
    }

    @Override
    public final String noteText() {
        return getLabel() + StringDecoder.decode(-34203037477072L);
    }

    @Override
    public final String sectionTitle() {
        return getLabel() + StringDecoder.decode(-34151497869520L);
    }

    @Override
    public final String stateText() {
        // Flat number is the bus offset plus the strip's position. For example, a strip at index 2
        // on a bus preceded by buses of 16 and 8 channels gives 26.
        int chIdx = getChannelIndex() + model.index;
        return EqBandAdapter.appendEncoded(-33885209897168L, new StringBuilder(), chIdx, 1);
    }

    @Override
    public final String headerText() {
        return getLabel() + StringDecoder.decode(-33958224341200L);
    }

    @Override
    public final String getLabel() {
        // Kinds 5, 7 and any value other than 0 to 4, 6 and 8 fall to the default and yield null.
        // Kinds 6 and 1 give a fixed label with no number.
        BaseChannel cs = model.location;
        switch(cs.kind) {
        default:
            return null;

        case 4: // '\004'
            return ParamFactory.appendSum(model.index, 1, new StringBuilder().append(StringDecoder.decode(-33777835714768L)));

        case 2: // '\002'
            return ParamFactory.appendSum(model.index, 1, new StringBuilder().append(StringDecoder.decode(-33803605518544L)));

        case 3: // '\003'
            return ParamFactory.appendSum(model.index, 1, new StringBuilder().append(StringDecoder.decode(-33752065910992L)));

        case 6: // '\006'
            return StringDecoder.decode(-33868030027984L);

        case 1: // '\001'
            return StringDecoder.decode(-33713411205328L);

        case 0: // '\0'
            return StringDecoder.decode(-33691936368848L) + SerialHelper.pad2(model.index + 1);

        case 8: // '\b'
            return ParamFactory.appendSum(model.index, 1, new StringBuilder().append(StringDecoder.decode(-33842260224208L)));
        }
    }

    @Override
    public final int getChannelIndex() {
        BaseChannel cs = model.location;
        MixerModel project = model.project;
        List list = new ArrayList();
        list.add(project.inputBus);
        list.add(project.auxBus);
        list.add(project.fxReturnBus);
        // This bus is made here and does not belong to the project, so the identity test below can
        // never match it. It only adds 18 to the offset of every bus listed after it.
        Bus stereoBus = new Bus(StringDecoder.decode(-33949634406608L), StringDecoder.decode(-33953929373904L), 0);
        stereoBus.count = 18;
        list.add(stereoBus);
        list.add(project.mixBus);
        list.add(project.fxSendBus);
        list.add(project.mainBus);
        list.add(project.dcaBus);
        // Sum the channel counts of all buses before the one this strip belongs to
        int survey = 0;
        java.util.Iterator iterator = list.iterator();
        while(iterator.hasNext()) {
            Bus ch = (Bus)iterator.next();
            // Reference equality, not equals: the location must be the very same bus object the
            // project holds.
            if(ch == cs)
                return survey;
            survey += ch.count;
        }
        return -1;
    }

    // Not usable: always throws a NullPointerException
    public DeviceInfo() {
        this(Objects.<ChannelStrip>requireNonNull(null));
    }

    public DeviceInfo(ChannelStrip model) {
        super(model);
    }
}
