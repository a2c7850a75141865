/*
 * Builds the parameter address strings for one channel strip. Nearly every address is prefix()
 * plus a fixed suffix, or sendPath() plus a suffix for send keys. The named helpers such as
 * dynamicsPath, eqPath, color and solo are reused by the overridden text keys, several of which
 * just delegate to them. Some keys return fixed strings that do not depend on the strip, and most
 * keys grouped at the end return null.
 */
package blob.wing3;

import blob.mixer20.Bus;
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
    public final String prefix() {
        // The strip's location bus picks the family part, and its 0-based index becomes the
        // number, so index 0 gives a prefix ending in 1.
        ChannelStrip<?> strip = this.source;
        Bus location = strip.location;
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
            // Any location id other than 0, 1, 4, 6, 7 or 8 falls to this shared family string.
            default:
                family = StringDecoder.decode(-33228079900880L);
                break;
        }
        // A fixed separator string sits between the family part and the number.
        return builder.append(family).append(StringDecoder.decode(-33116410751184L))
                .append(index + 1).toString();
    }

    /**
     * Base of the dynamics keys; dynamicsOn and dynamicsThreshold append to it.
     */
    public final String dynamicsPath() {
        return prefix().concat(StringDecoder.decode(-32905957353680L));
    }

    /**
     * Base of the EQ keys. eqOn appends to it, and gatePrefix returns this same string.
     */
    public final String eqPath() {
        return prefix().concat(StringDecoder.decode(-32669734152400L));
    }

    /** Path of the gate keys (threshold, range, mode, curve points): the path eqOn() sits under. */
    public final String gatePrefix() {
        return eqPath();
    }

    /** The dynamics section's second key, bound with the ratio curve beside the threshold. */
    public final String getSecondaryKey() {
        // Gives the same string as dynamicsThreshold and trailingText.
        return dynamicsThreshold();
    }

    @Override
    public String formatValue(int index, Bus target) {
        // Built on sendPath, so it carries a strip prefix only for targets of type 4, 6 or 7.
        return sendPath(index, target).concat(StringDecoder.decode(-31999719254224L));
    }

    @Override
    public String placeholderText() {
        return prefix().concat(StringDecoder.decode(-31565927557328L));
    }

    @Override
    public String pageCountFor(int index, int subIndex) {
        // Both arguments are ignored, so every strip and index gives the same result.
        return StringDecoder.decode(-32978971797712L);
    }

    @Override
    public String columnWidthFor(int index, int subIndex) {
        return StringDecoder.decode(-32974676830416L);
    }

    /** Send address towards a target of type 4, 6 or 7; other targets get a fixed address. */
    public final String sendPath(int index, Bus target) {
        // Only the target's type id is checked, and the send number is 1-based. For example, index
        // 2 towards a type-6 target yields the prefix, the type-6 separator and 3.
        int id = target.id;
        if (id == 4) {
            return prefix() + StringDecoder.decode(-32154338076880L) + (index + 1);
        }
        if (id == 6) {
            return prefix() + StringDecoder.decode(-32184402847952L) + (index + 1);
        }
        if (id == 7) {
            return prefix() + StringDecoder.decode(-32214467619024L) + (index + 1);
        }
        // This fixed address has no strip prefix and no index, so every strip gives the same value
        // for such targets.
        return StringDecoder.decode(-32253122324688L);
    }

    @Override
    public String iconName() {
        int id = source.location.id;
        // Location ids 0 and 1 get one suffix; every other id, unknown ones included, gets the
        // other.
        if (id != 0 && id != 1) {
            return prefix().concat(StringDecoder.decode(-32407741147344L));
        }
        return prefix().concat(StringDecoder.decode(-32347611605200L));
    }

    @Override
    public String formatLabel(int index, Bus target) {
        int id = source.location.id;
        // The second suffix is used when the strip's own location id is 4, 6 or 7, or when the
        // target's id is 6. For example, a strip at id 0 sending to a target of id 4 gets the
        // first suffix.
        if (id != 4 && id != 6 && id != 7 && target.id != 6) {
            return sendPath(index, target).concat(StringDecoder.decode(-32042668927184L));
        }
        return sendPath(index, target).concat(StringDecoder.decode(-32021194090704L));
    }

    @Override
    public String cellText(int index) {
        // cellText, indexLabel and segmentText ignore their index and return constants.
        return StringDecoder.decode(-32996151666896L);
    }

    @Override
    public String caption() {
        return prefix().concat(StringDecoder.decode(-31870870235344L));
    }

    @Override
    public String shortLabel(Bus target, int index, int subIndex) {
        return sendPath(index, target).concat(StringDecoder.decode(-31961064548560L));
    }

    @Override
    public String badgeText() {
        return StringDecoder.decode(-33004741601488L);
    }

    @Override
    public String indexLabel(int index) {
        return StringDecoder.decode(-32991856699600L);
    }

    @Override
    public String altText() {
        return prefix().concat(StringDecoder.decode(-31690481608912L));
    }

    @Override
    public String hintText() {
        int id = source.location.id;
        // Uses the same location split as iconName: ids 0 and 1 versus all others.
        if (id != 0 && id != 1) {
            return prefix().concat(StringDecoder.decode(-32308956899536L));
        }
        return prefix().concat(StringDecoder.decode(-32257417291984L));
    }

    @Override
    public String displayText() {
        return StringDecoder.decode(-32957496961232L);
    }

    public String dynamicsOn() {
        return dynamicsPath().concat(StringDecoder.decode(-32747043563728L));
    }

    @Override
    public String errorText() {
        return StringDecoder.decode(-32987561732304L);
    }

    @Override
    public String rangeLabel(int index, int subIndex) {
        return StringDecoder.decode(-32966086895824L);
    }

    public String color() {
        return prefix().concat(StringDecoder.decode(-31733431281872L));
    }

    @Override
    public String spanLabel(int index, int subIndex) {
        return StringDecoder.decode(-32970381863120L);
    }

    public String solo() {
        return prefix().concat(StringDecoder.decode(-31587402393808L));
    }

    @Override
    public String name() {
        return prefix().concat(StringDecoder.decode(-31471438276816L));
    }

    public String eqOn() {
        return eqPath().concat(StringDecoder.decode(-32553770035408L));
    }

    public String icon() {
        return prefix().concat(StringDecoder.decode(-31763496052944L));
    }

    @Override
    public String groupLabel(Bus target, int index, int subIndex) {
        return sendPath(index, target).concat(StringDecoder.decode(-31982539385040L));
    }

    public String dynamicsThreshold() {
        return dynamicsPath().concat(StringDecoder.decode(-32764223432912L));
    }

    public String phaseInvert() {
        return prefix().concat(StringDecoder.decode(-31497208080592L));
    }

    @Override
    public String segmentText(int index) {
        return StringDecoder.decode(-33000446634192L);
    }

    @Override
    public String rawText() {
        // rawText through headerText each return one of the named address helpers unchanged.
        return color();
    }

    @Override
    public String noteText() {
        return phaseInvert();
    }

    @Override
    public String stateText() {
        return solo();
    }

    @Override
    public String suffixText() {
        return dynamicsOn();
    }

    @Override
    public String trailingText() {
        return dynamicsThreshold();
    }

    @Override
    public String summaryText() {
        return eqOn();
    }

    @Override
    public String headerText() {
        return icon();
    }

    // Keys this strip has no address for.
    @Override public String sectionTitle() { return null; }
    @Override public String footerText() { return null; }
    @Override public String linkText() { return null; }
    @Override public String pathText() { return null; }
    @Override public String queryText() { return null; }
    @Override public String rowTitle(int param) { return null; }
    @Override public String codeText() { return null; }
    /**
     * Built on gatePrefix, which equals eqPath, with the suffix constant dynamicsOn also uses. It
     * is the only non-null key in this group.
     */
    @Override public String outputText() { return gatePrefix().concat(StringDecoder.decode(-32747043563728L)); }
    @Override public String quoteText() { return null; }
    @Override public String detailText() { return null; }
    @Override public String tooltip() { return null; }
    @Override public String prefixText() { return null; }
    @Override public String helpText() { return null; }
    @Override public String keyLabel() { return null; }
    @Override public String subtitle() { return null; }
    @Override public String hashText() { return null; }
}
