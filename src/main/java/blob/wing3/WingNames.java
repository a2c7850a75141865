package blob.wing3;

import blob.channels.ChannelLocation;
import blob.channels.ChannelType;
import blob.dispatch2.AbstractElement;
import blob.strings.StringDecoder;
import blob.strips4.ChannelStrip;

/**
 * Parameter addresses of one Wing channel strip.
 */
public final class WingNames extends AbstractElement {

    public WingNames(ChannelStrip owner)
    {
        super(owner);
    }

    /** Address prefix of this strip: a part chosen by its type, a separator and the 1-based index. */
    public final String channelPath() {
        ChannelStrip strip = this.state;
        ChannelLocation location = strip.location;
        int index = strip.index;
        StringBuilder builder = new StringBuilder();
        int id = location.id;
        String family;
        switch (id) {
            case 0:
                family = StringDecoder.decode(-33125000685776L);
                break;
            case 1:
                family = StringDecoder.decode(-33137885587664L);
                break;
            case 4:
                family = StringDecoder.decode(-33155065456848L);
                break;
            case 6:
                family = StringDecoder.decode(-33172245326032L);
                break;
            case 7:
                family = StringDecoder.decode(-33193720162512L);
                break;
            case 8:
                family = StringDecoder.decode(-33210900031696L);
                break;
            default:
                family = StringDecoder.decode(-33228079900880L);
                break;
        }
        return builder.append(family).append(StringDecoder.decode(-33116410751184L))
                .append(index + 1).toString();
    }

    public final String dynamicsPath() {
        return channelPath().concat(StringDecoder.decode(-32905957353680L));
    }

    public final String eqPath() {
        return channelPath().concat(StringDecoder.decode(-32669734152400L));
    }

    @Override
    public String sendLevel(int index, ChannelType target) {
        return sendPath(index, target).concat(StringDecoder.decode(-31999719254224L));
    }

    @Override
    public String mute() {
        return channelPath().concat(StringDecoder.decode(-31565927557328L));
    }

    @Override
    public String dcaAssign(int index, int subIndex) {
        return StringDecoder.decode(-32978971797712L);
    }

    @Override
    public String muteGroupAssign(int index, int subIndex) {
        return StringDecoder.decode(-32974676830416L);
    }

    /** Send address towards a target of type 4, 6 or 7; other targets get a fixed address. */
    public final String sendPath(int index, ChannelType target) {
        int id = target.id;
        if (id == 4) {
            return channelPath() + StringDecoder.decode(-32154338076880L) + (index + 1);
        }
        if (id == 6) {
            return channelPath() + StringDecoder.decode(-32184402847952L) + (index + 1);
        }
        if (id == 7) {
            return channelPath() + StringDecoder.decode(-32214467619024L) + (index + 1);
        }
        return StringDecoder.decode(-32253122324688L);
    }

    @Override
    public String gain() {
        int id = state.location.id;
        if (id != 0 && id != 1) {
            return channelPath().concat(StringDecoder.decode(-32407741147344L));
        }
        return channelPath().concat(StringDecoder.decode(-32347611605200L));
    }

    @Override
    public String sendTap(int index, ChannelType target) {
        int id = state.location.id;
        if (id != 4 && id != 6 && id != 7 && target.id != 6) {
            return sendPath(index, target).concat(StringDecoder.decode(-32042668927184L));
        }
        return sendPath(index, target).concat(StringDecoder.decode(-32021194090704L));
    }

    @Override
    public String dcaName(int index) {
        return StringDecoder.decode(-32996151666896L);
    }

    @Override
    public String fader() {
        return channelPath().concat(StringDecoder.decode(-31870870235344L));
    }

    @Override
    public String sendPan(ChannelType target, int index, int subIndex) {
        return sendPath(index, target).concat(StringDecoder.decode(-31961064548560L));
    }

    @Override
    public String soloClear() {
        return StringDecoder.decode(-33004741601488L);
    }

    @Override
    public String muteGroupName(int index) {
        return StringDecoder.decode(-32991856699600L);
    }

    @Override
    public String pan() {
        return channelPath().concat(StringDecoder.decode(-31690481608912L));
    }

    @Override
    public String lowCut() {
        int id = state.location.id;
        if (id != 0 && id != 1) {
            return channelPath().concat(StringDecoder.decode(-32308956899536L));
        }
        return channelPath().concat(StringDecoder.decode(-32257417291984L));
    }

    @Override
    public String talkback() {
        return StringDecoder.decode(-32957496961232L);
    }

    @Override
    public String dynamicsOn() {
        return dynamicsPath().concat(StringDecoder.decode(-32747043563728L));
    }

    @Override
    public String monitorLevel() {
        return StringDecoder.decode(-32987561732304L);
    }

    @Override
    public String insertSlot(int index, int subIndex) {
        return StringDecoder.decode(-32966086895824L);
    }

    @Override
    public String color() {
        return channelPath().concat(StringDecoder.decode(-31733431281872L));
    }

    @Override
    public String insertOn(int index, int subIndex) {
        return StringDecoder.decode(-32970381863120L);
    }

    @Override
    public String solo() {
        return channelPath().concat(StringDecoder.decode(-31587402393808L));
    }

    @Override
    public String name() {
        return channelPath().concat(StringDecoder.decode(-31471438276816L));
    }

    @Override
    public String eqOn() {
        return eqPath().concat(StringDecoder.decode(-32553770035408L));
    }

    @Override
    public String icon() {
        return channelPath().concat(StringDecoder.decode(-31763496052944L));
    }

    @Override
    public String sendOn(ChannelType target, int index, int subIndex) {
        return sendPath(index, target).concat(StringDecoder.decode(-31982539385040L));
    }

    @Override
    public String dynamicsThreshold() {
        return dynamicsPath().concat(StringDecoder.decode(-32764223432912L));
    }

    @Override
    public String phaseInvert() {
        return channelPath().concat(StringDecoder.decode(-31497208080592L));
    }

    @Override
    public String dcaFader(int index) {
        return StringDecoder.decode(-33000446634192L);
    }
}
