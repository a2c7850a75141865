/*
 * Builds text keys for one channel strip. Most methods append one decoded suffix to a base path,
 * which is a decoded prefix followed by a label naming the strip's bus kind and index.
 * describeKind and getSceneLabel make that label and getBasePath prefixes it. The other builders
 * reach getBasePath directly, through buildPath for keys that depend on a bus, or through
 * getBankKeyPrefix for paged keys. A few methods return null or a fixed decoded text instead. The
 * only state read is the strip's index and location, each call builds a new string, and no call
 * order is needed.
 */
package blob.paths3;

import blob.dispatch2.AbstractElement;
import blob.mixer20.Bus;
import blob.strings.StringDecoder;
import blob.strips4.ChannelStrip;
import blob.netheader.MultiFactory;
import blob.e4.Pair2;

public class SceneCommands extends AbstractElement implements ChannelPaths {

    // Decodes these keys once when the class is loaded.
    static {
        StringDecoder.decode(-65444629588176L);
        StringDecoder.decode(-65500464163024L);
        StringDecoder.decode(-65552003770576L);
        StringDecoder.decode(-65607838345424L);
        StringDecoder.decode(-65629313181904L);
    }

    // Element labels with no text in this set; placeholder, getDescription and getDisplayName
    // keep their own names, as no caller shows which of these they are.
    @Override public String sectionTitle() { return null; }
    @Override public String prefixText() { return null; }
    @Override public String helpText() { return null; }
    @Override public String summaryText() { return null; }

    /**
     * Keys below read the strip's index and location through source at every call and never cache
     * them, so the next key built reflects the current values.
     */
    public SceneCommands(ChannelStrip source) {
        super(source);
    }

    /**
     * Shifts the strip's own index by offset before labelling: a strip at index 3 asked for offset
     * 2 gets the label for index 5. The bus kind always comes from the strip's location, never
     * from the offset.
     */
    public String getSceneLabel(int offset) {
        return describeKind(this.source.index + offset, this.source.location);
    }

    /**
     * Root of almost every key in this class. Callers here pass 0, except buildPath, which
     * forwards its secondaryType, so only groupLabel and shortLabel can reach a shifted index.
     */
    public final String getBasePath(int offset) {
        return StringDecoder.decode(-65135391942864L).concat(getSceneLabel(offset));
    }

    @Override
    public final String mixPath() {
        // Like every other no-argument builder that uses getBasePath(0), this is the base path
        // plus one fixed suffix, so a change to the strip's location type or index changes all of
        // these keys together.
        return getBasePath(0).concat(StringDecoder.decode(-64413837437136L));
    }

    @Override
    public final String channelPath() {
        return getBasePath(0).concat(StringDecoder.decode(-64727370049744L));
    }

    @Override
    public final String detailText() {
        return getBasePath(0).concat(StringDecoder.decode(-60917734058192L));
    }

    @Override
    public final String headAmpPath() {
        return getBasePath(0).concat(StringDecoder.decode(-64589931096272L));
    }

    @Override
    public final String getSummary() {
        return getBasePath(0).concat(StringDecoder.decode(-61007928371408L));
    }

    @Override
    public String gatePath() {
        return getBasePath(0).concat(StringDecoder.decode(-60548366870736L));
    }

    @Override
    public final String getDetail() {
        return getBasePath(0).concat(StringDecoder.decode(-61381590526160L));
    }

    /**
     * Paged key: the page segment comes from getBankKeyPrefix, so page 0, the last page and a
     * middle page each get a different segment before this suffix.
     */
    @Override
    public final String lookupName(int pageIndex, int totalPages) {
        return getBankKeyPrefix(pageIndex, totalPages).concat(StringDecoder.decode(-64207679006928L));
    }

    @Override
    public final String stateText() {
        return getBasePath(0).concat(StringDecoder.decode(-64340822993104L));
    }

    @Override
    public final String name() {
        return getBasePath(0).concat(StringDecoder.decode(-60440992688336L));
    }

    @Override
    public final String indexLabel(int offset) {
        // The offset here does not shift the strip index as getBasePath's offset would: the base
        // stays at offset 0 and the offset goes to ModuleFactory.appendIntAndLong together with a
        // second key.
        return blob.mixer.ModuleFactory.appendIntAndLong(new StringBuilder().append(getBasePath(0)).append(StringDecoder.decode(-63894146394320L)), offset, -63941391034576L);
    }

    @Override
    public Pair2<String, Boolean> sendPathWithFlag(int index) {
        // The flag is always Boolean.FALSE, so only the path varies; it is built the same way as
        // indexLabel but with its own two keys.
        return new Pair2<>(
                blob.mixer.ModuleFactory.appendIntAndLong(new StringBuilder().append(getBasePath(0)).append(StringDecoder.decode(-60827539744976L)), index, -60879079352528L),
                Boolean.FALSE);
    }

    @Override
    public final String channelLinkPath() {
        return getBasePath(0).concat(StringDecoder.decode(-62794634766544L));
    }

    /**
     * Picks a middle part from the bus type and ends with index as decimal digits. Only types 2, 4
     * and 7 are handled; any other type returns null before any string is built. secondaryType is
     * not a type code here but the offset on the strip index passed to getBasePath. Example: type
     * 4, index 3 and secondaryType 1 give the base path for the strip's index plus one, then the
     * type-4 part, then 3.
     */
    public String buildPath(Bus bus, int index, int secondaryType) {
        int type = bus.type;
        if (type != 2) {
            if (type != 4) {
                if (type != 7) {
                    return null;
                }
                return getBasePath(secondaryType) + StringDecoder.decode(-64924938545360L) + index;
            }
            return getBasePath(secondaryType) + StringDecoder.decode(-64890578806992L) + index;
        }
        // Type 2 puts three decoded parts ahead of the index, while types 4 and 7 use one each.
        return getBasePath(secondaryType) + StringDecoder.decode(-64972183185616L) + StringDecoder.decode(-64980773120208L) + StringDecoder.decode(-65002247956688L) + index;
    }

    @Override
    public String cellText(int position) {
        return null;
    }

    @Override
    public String formatLabel(int offset, Bus bus) {
        StringBuilder sb = new StringBuilder();
        // Always uses offset 0 on the strip index; this method's offset argument becomes
        // buildPath's trailing index, and one decoded suffix follows it.
        sb.append(buildPath(bus, offset, 0)).append(StringDecoder.decode(-64869103970512L));
        return sb.toString();
    }

    @Override
    public final String rawText() {
        return getBasePath(0).concat(StringDecoder.decode(-60492532295888L));
    }

    @Override
    public final String displayText() {
        return getBasePath(0).concat(StringDecoder.decode(-63967160838352L));
    }

    @Override
    public final String formatValue(int pageIndex, Bus bus) {
        // Type 2 returns null here before buildPath runs, so of the three types buildPath handles,
        // only 4 and 7 reach it from this method.
        if (bus.type == 2) return null;

        StringBuilder sb = new StringBuilder();
        sb.append(buildPath(bus, pageIndex, 0)).append(StringDecoder.decode(-64847629134032L));
        return sb.toString();
    }

    @Override
    public final String caption() {
        return getBasePath(0).concat(StringDecoder.decode(-60724460529872L));
    }

    @Override
    public final String muteGroupPath() {
        return getBasePath(0).concat(StringDecoder.decode(-62579886401744L));
    }

    @Override
    public final String outputText() {
        return getBasePath(0).concat(StringDecoder.decode(-61561979152592L));
    }

    @Override
    public final String queryText() {
        return getBasePath(0).concat(StringDecoder.decode(-63078102608080L));
    }

    @Override
    public final String codeText() {
        return getBasePath(0).concat(StringDecoder.decode(-62064490326224L));
    }

    @Override
    public final String keyLabel() {
        return getBasePath(0).concat(StringDecoder.decode(-61875511765200L));
    }

    @Override
    public final String badgeText() {
        // One of the few keys not built on getBasePath: every strip gets the same decoded text.
        return StringDecoder.decode(-60913439090896L);
    }

    @Override
    public final String describeIndex(int index) {
        return null;
    }

    @Override
    public final String rowTitle(int position) {
        return null;
    }

    @Override
    public final String iconName() {
        return getBasePath(0).concat(StringDecoder.decode(-61080942815440L));
    }

    @Override
    public final String mixSendPath() {
        return getBasePath(0).concat(StringDecoder.decode(-62158979606736L));
    }

    @Override
    public final String matrixSendPath() {
        return getBasePath(0).concat(StringDecoder.decode(-62266353789136L));
    }

    @Override
    public final String linkText() {
        return getBasePath(0).concat(StringDecoder.decode(-61669353334992L));
    }

    @Override
    public final String quoteText() {
        return getBasePath(0).concat(StringDecoder.decode(-63194066725072L));
    }

    @Override
    public final String tooltip() {
        return getBasePath(0).concat(StringDecoder.decode(-63314325809360L));
    }

    @Override
    public final String hashText() {
        return getBasePath(0).concat(StringDecoder.decode(-61974296013008L));
    }

    public final String placeholder() {
        return getBasePath(0).concat(StringDecoder.decode(-60780295104720L));
    }

    @Override
    public final String pathText() {
        return getBasePath(0).concat(StringDecoder.decode(-63567728879824L));
    }

    @Override
    public final String filtersPath() {
        return getBasePath(0).concat(StringDecoder.decode(-61600633858256L));
    }

    @Override
    public final String toStereoPath() {
        return getBasePath(0).concat(StringDecoder.decode(-64486851881168L));
    }

    @Override
    public final String altText() {
        // Location type 6 selects the first suffix; every other location type shares the second,
        // under the same base path.
        if (this.source.location.type == 6) {
            return getBasePath(0).concat(StringDecoder.decode(-61252741507280L));
        }
        return getBasePath(0).concat(StringDecoder.decode(-61321460984016L));
    }

    @Override
    public final String noteText() {
        // Same type-6 split as altText, with its own pair of suffixes.
        if (this.source.location.type == 6) {
            return getBasePath(0).concat(StringDecoder.decode(-61454604970192L));
        }
        return getBasePath(0).concat(StringDecoder.decode(-61510439545040L));
    }

    @Override
    public final String muteAssignmentPath() {
        return getBasePath(0).concat(StringDecoder.decode(-62472512219344L));
    }

    @Override
    public final String suffixText() {
        return getBasePath(0).concat(StringDecoder.decode(-62902008948944L));
    }

    @Override
    public final String groupLabel(Bus bus, int index, int secondaryType) {
        StringBuilder sb = new StringBuilder();
        // Unlike formatLabel and formatValue, this passes secondaryType through to buildPath, so
        // the base path can name a neighbouring strip index: secondaryType -1 on a strip at index
        // 4 builds on the label for index 3.
        sb.append(buildPath(bus, index, secondaryType)).append(StringDecoder.decode(-64830449264848L));
        return sb.toString();
    }

    @Override
    public final String subtitle() {
        return getBasePath(0).concat(StringDecoder.decode(-63438879860944L));
    }

    public final String getDescription() {
        // Starts from a decoded prefix of its own rather than getBasePath's, adds the offset-0
        // scene label, then hands the builder and one more key to MultiFactory.appendTimestamp,
        // whose result is returned.
        return MultiFactory.appendTimestamp(-61235561638096L, new StringBuilder().append(StringDecoder.decode(-61175432095952L)).append(getSceneLabel(0)));
    }

    @Override
    public final String panRoutingPath() {
        return getBasePath(0).concat(StringDecoder.decode(-62347958167760L));
    }

    @Override
    public final String trailingText() {
        return getBasePath(0).concat(StringDecoder.decode(-62940663654608L));
    }

    @Override
    public final String segmentText(int i) {
        // Ignores i and the strip, so every call returns the same decoded text.
        return StringDecoder.decode(-60823244777680L);
    }

    @Override
    public final String headerText() {
        // Same type-6 split as altText and noteText, with a third pair of suffixes.
        if (this.source.location.type == 6) {
            return getBasePath(0).concat(StringDecoder.decode(-60608496412880L));
        }
        return getBasePath(0).concat(StringDecoder.decode(-60668625955024L));
    }

    @Override
    public final String findRange(int i, int i2) {
        return getBankKeyPrefix(i, i2).concat(StringDecoder.decode(-64177614235856L));
    }

    @Override
    public final String shortLabel(Bus bus, int index, int secondaryType) {
        StringBuilder sb = new StringBuilder();
        sb.append(buildPath(bus, index, secondaryType)).append(StringDecoder.decode(-64800384493776L));
        return sb.toString();
    }

    @Override
    public final String matrixPath() {
        return getBasePath(0).concat(StringDecoder.decode(-62691555551440L));
    }

    @Override
    public final String spanLabel(int i, int i2) {
        return getBankKeyPrefix(i, i2).concat(StringDecoder.decode(-64113189726416L));
    }

    @Override
    public final String pageCountFor(int i, int i2) {
        return getBankKeyPrefix(i, i2).concat(StringDecoder.decode(-64151844432080L));
    }

    @Override
    public final String fxPath() {
        return getBasePath(0).concat(StringDecoder.decode(-64650060638416L));
    }

    @Override
    public final String columnWidthFor(int i, int i2) {
        return getBankKeyPrefix(i, i2).concat(StringDecoder.decode(-64138959530192L));
    }

    public final String getDisplayName() {
        return getBasePath(0).concat(StringDecoder.decode(-61123892488400L));
    }

    @Override
    public final String rangeLabel(int i, int i2) {
        return getBankKeyPrefix(i, i2).concat(StringDecoder.decode(-64065945086160L));
    }

    @Override
    public final String hintText() {
        return getBasePath(0).concat(StringDecoder.decode(-61781022484688L));
    }

    /**
     * Chooses the page segment with the tests in a fixed order: page 0 first, then the last page,
     * then any middle page, numbered from zero by subtracting one. With totalPages 4, page 0 gets
     * the first segment, page 3 the last, and page 2 the middle segment followed by 1. With
     * totalPages 1, page 0 matches the first test and never the last. totalPages is used only in
     * the last-page test, so pageIndex 5 with totalPages 4 is treated as a middle page and gets 4.
     */
    public final String getBankKeyPrefix(int pageIndex, int totalPages) {
        String segment;
        if (pageIndex == 0) {
            segment = StringDecoder.decode(-65010837891280L);
        } else if (pageIndex + 1 == totalPages) {
            segment = StringDecoder.decode(-65036607695056L);
        } else {
            segment = StringDecoder.decode(-65062377498832L) + (pageIndex - 1);
        }
        // The page segment always follows a fixed separator key on the offset-0 base path.
        return getBasePath(0) + StringDecoder.decode(-65088147302608L) + segment;
    }

    @Override
    public final String setupPath() {
        return getBasePath(0).concat(StringDecoder.decode(-63752412473552L));
    }

    @Override
    public final String placeholderText() {
        return getBasePath(0).concat(StringDecoder.decode(-63683692996816L));
    }

    @Override
    public final String errorText() {
        return getBasePath(0).concat(StringDecoder.decode(-63859786655952L));
    }

    @Override
    public String bankInfoPath() {
        return null;
    }

    /**
     * Static, so the result depends only on the arguments: a prefix chosen by bus type, a
     * separator, then index in decimal. Types 0 to 4, 6 and 7 have prefixes, and type 5 or any
     * other value leaves prefix null. Example: type 3 with index 12 gives the type-3 prefix, the
     * separator, then 12.
     */
    public static String describeKind(int index, Bus bus) {
        StringBuilder sb = new StringBuilder();
        int type = bus.type;

        String prefix = (type == 0 ? StringDecoder.decode(-65178341615824L)
                : type == 1 ? StringDecoder.decode(-65234176190672L)
                : type == 2 ? StringDecoder.decode(-65302895667408L)
                : type == 3 ? StringDecoder.decode(-65328665471184L)
                : type == 4 ? StringDecoder.decode(-65285715798224L)
                : type == 6 ? StringDecoder.decode(-65414564817104L)
                : type == 7 ? StringDecoder.decode(-65384500046032L)
                : null);

        return sb.append(prefix).append(StringDecoder.decode(-65169751681232L)).append(index).toString();
    }

    @Override
    public final String footerText() {
        return getBasePath(0).concat(StringDecoder.decode(-64237743778000L));
    }
}
