/*
 * Builds a reduced set of mixer paths for one channel strip and returns null for each path it does
 * not cover. Each covered path starts with MultiFactory.appendLabel, which receives a constant,
 * the builder and this element, followed by a decoded segment; unlike FullMixerPaths there is no
 * rootPrefix. The path then either appends source.index, another segment and one caller index, or
 * hands the builder, source.index and a constant to ModuleFactory.appendIntAndLong. Bus-based
 * labels insert sourceName(bus) before the strip index, and source is reread on each call.
 */
package blob.paths2;

import blob.dispatch2.AbstractElement;
import blob.mixer.ModuleFactory;
import blob.mixer20.Bus;
import blob.strips4.ChannelStrip;
import blob.netheader.MultiFactory;
import blob.strings.StringDecoder;

public final class PartialMixerPaths extends AbstractElement implements MixerPaths {
	/**
	 * Example: with source.index 4, bandEnable(0, 2) gives the appendLabel text, a segment, 4, a
	 * segment, then 2. The index after the first segment always comes from source, not from the
	 * caller.
	 */
	@Override
	public String bandEnable(int slotIdx, int busIdx) {
		StringBuilder b = new StringBuilder();
		// appendLabel writes into b directly, so it must run before the segments are appended; the
		// order of the appends is the order in the final string.
		MultiFactory.appendLabel(-67738142124240L, b, this);
		b.append(StringDecoder.decode(-67802566633680L));
		b.append(source.index);
		b.append(StringDecoder.decode(-67879876045008L));
		b.append(busIdx);
		return b.toString();
	}

	/**
	 * After the label and segment, the strip's own index and a constant go to appendIntAndLong,
	 * whose return is the result. busLabel, auxLevel, dynamicsPath, channelDelay,
	 * channelFaderLevel, effectParam, summaryText, placeholderText, name, rawText and getSummary
	 * follow the same three steps with their own constants. Example: with source.index 7, the
	 * result is the label, a segment, then whatever appendIntAndLong returns for 7 and the
	 * constant.
	 */
	@Override
	public String channelMuteName(int busIdx) {
		StringBuilder b = new StringBuilder();
		MultiFactory.appendLabel(-66380932458704L, b, this);
		b.append(StringDecoder.decode(-66445356968144L));
		return ModuleFactory.appendIntAndLong(b, source.index, -66496896575696L);
	}

	@Override
	public String hashText() {
		return null;
	}

	@Override
	public String lookupName(int channelIdx, int slotIdx) {
		return null;
	}

	/**
	 * Same layout as bandEnable. busIdx is always the final part of the string.
	 */
	@Override
	public String channelEnabledPath(int busIdx) {
		StringBuilder b = new StringBuilder();
		MultiFactory.appendLabel(-65908486056144L, b, this);
		b.append(StringDecoder.decode(-65972910565584L));
		b.append(source.index);
		b.append(StringDecoder.decode(-66015860238544L));
		b.append(busIdx);
		return b.toString();
	}

	@Override
	public String rootPath() {
		return null;
	}

	@Override
	public String channelFaderLevel(int busIdx) {
		StringBuilder b = new StringBuilder();
		MultiFactory.appendLabel(-66750299646160L, b, this);
		b.append(StringDecoder.decode(-66814724155600L));
		return ModuleFactory.appendIntAndLong(b, source.index, -66866263763152L);
	}

	@Override
	public String indexedPath(int channelIdx, int send, int index) {
		return null;
	}

	@Override
	public String describeIndex(int paramIdx) {
		return null;
	}

	/**
	 * Example: for a bus of type 4, source.index 3 and offset 5, the result is the label, a
	 * segment, the type-4 name from sourceName, a segment, 3, a segment, then 5. For any other bus
	 * type, sourceName returns null and StringBuilder.append writes "null" in its place.
	 */
	@Override
	public String formatValue(int offset, Bus bus) {
		StringBuilder b = new StringBuilder();
		MultiFactory.appendLabel(-68640085256400L, b, this);
		b.append(StringDecoder.decode(-68704509765840L));
		// sourceName is static and reads only bus.type, so the bus name never depends on this
		// strip.
		b.append(sourceName(bus));
		b.append(StringDecoder.decode(-68713099700432L));
		b.append(source.index);
		b.append(StringDecoder.decode(-68738869504208L));
		b.append(offset);
		return b.toString();
	}

	@Override
	public String busLabel(int busIdx) {
		StringBuilder b = new StringBuilder();
		MultiFactory.appendLabel(-66140414290128L, b, this);
		b.append(StringDecoder.decode(-66204838799568L));
		return ModuleFactory.appendIntAndLong(b, source.index, -66252083439824L);
	}

	/**
	 * Every send and pan path (crossPointPath, routeAssign, sendGain, channelLevel, balance,
	 * panPath, busSend and sendPan) returns null here, so this set has no per-send addressing.
	 */
	@Override
	public String crossPointPath(int busA, int busB) {
		return null;
	}

	@Override
	public String getSummary() {
		StringBuilder b = new StringBuilder();
		MultiFactory.appendLabel(-68159048919248L, b, this);
		b.append(StringDecoder.decode(-68223473428688L));
		return ModuleFactory.appendIntAndLong(b, source.index, -68283602970832L);
	}

	@Override
	public String columnWidthFor(int busIdx, int channelIdx) {
		return null;
	}

	@Override
	public String pageCountFor(int channelIdx, int outputIdx) {
		return null;
	}

	@Override
	public String auxLevel(int outputIdx) {
		StringBuilder b = new StringBuilder();
		MultiFactory.appendLabel(-66264968341712L, b, this);
		b.append(StringDecoder.decode(-66329392851152L));
		return ModuleFactory.appendIntAndLong(b, source.index, -66368047556816L);
	}

	@Override
	public String inputLabel(int channelIdx) {
		return null;
	}

	@Override
	public String iconName() {
		return null;
	}

	@Override
	public String routeAssign(int busIdx, int busB) {
		return null;
	}

	@Override
	public String findRange(int rowIdx, int colIdx) {
		return null;
	}

	@Override
	public String dynamicsPath(int busIdx) {
		StringBuilder b = new StringBuilder();
		MultiFactory.appendLabel(-66509781477584L, b, this);
		b.append(StringDecoder.decode(-66574205987024L));
		return ModuleFactory.appendIntAndLong(b, source.index, -66621450627280L);
	}

	/**
	 * Same five-part layout as formatValue with its own constants; offset ends the string.
	 */
	@Override
	public String formatLabel(int offset, Bus bus) {
		StringBuilder b = new StringBuilder();
		MultiFactory.appendLabel(-68747459438800L, b, this);
		b.append(StringDecoder.decode(-68811883948240L));
		b.append(sourceName(bus));
		b.append(StringDecoder.decode(-68820473882832L));
		b.append(source.index);
		b.append(StringDecoder.decode(-68863423555792L));
		b.append(offset);
		return b.toString();
	}

	@Override
	public String stereoLinkPath() {
		return null;
	}

	@Override
	public String panPath(int busA, int busB) {
		return null;
	}

	@Override
	public String rowTitle(int rowIdx) {
		return null;
	}

	/**
	 * Uses the two-index layout of bandEnable: source.index after the first segment and rowIdx
	 * last.
	 */
	@Override
	public String cellText(int rowIdx) {
		StringBuilder b = new StringBuilder();
		MultiFactory.appendLabel(-68872013490384L, b, this);
		b.append(StringDecoder.decode(-68936437999824L));
		b.append(source.index);
		b.append(StringDecoder.decode(-68992272574672L));
		b.append(rowIdx);
		return b.toString();
	}

	@Override
	public String effectParam(int busIdx) {
		StringBuilder b = new StringBuilder();
		MultiFactory.appendLabel(-66024450173136L, b, this);
		b.append(StringDecoder.decode(-66088874682576L));
		return ModuleFactory.appendIntAndLong(b, source.index, -66127529388240L);
	}

	@Override
	public String headerText() {
		return null;
	}

	/**
	 * Bus-name layout as in formatValue, but rowIdx ends the string; groupLabel does the same with
	 * other constants.
	 */
	@Override
	public String shortLabel(Bus bus, int rowIdx, int offset) {
		StringBuilder b = new StringBuilder();
		MultiFactory.appendLabel(-68421041924304L, b, this);
		b.append(StringDecoder.decode(-68485466433744L));
		b.append(sourceName(bus));
		b.append(StringDecoder.decode(-68494056368336L));
		b.append(source.index);
		b.append(StringDecoder.decode(-68528416106704L));
		b.append(rowIdx);
		return b.toString();
	}

	@Override
	public String busSend(int channelIdx, int busIdx) {
		return null;
	}

	@Override
	public String badgeText() {
		return null;
	}

	@Override
	public String indexLabel(int columnIdx) {
		return null;
	}

	@Override
	public String altText() {
		return null;
	}

	@Override
	public String hintText() {
		return null;
	}

	@Override
	public String displayText() {
		return null;
	}

	@Override
	public String errorText() {
		return null;
	}

	@Override
	public String channelColorPath(int busIdx) {
		return null;
	}

	/**
	 * bandFreq, bandGain and bandQ share bandEnable's layout, each with its own label constant and
	 * segments, so for one strip they differ only in those constants and bandIdx.
	 */
	@Override
	public String bandFreq(int slotIdx, int bandIdx) {
		StringBuilder b = new StringBuilder();
		MultiFactory.appendLabel(-67325825263824L, b, this);
		b.append(StringDecoder.decode(-67390249773264L));
		b.append(source.index);
		b.append(StringDecoder.decode(-67458969250000L));
		b.append(bandIdx);
		return b.toString();
	}

	@Override
	public String sendGain(int channelIdx, int send) {
		return null;
	}

	/**
	 * All four shelving-edge paths return null here, while the band paths are built.
	 */
	@Override
	public String highEdgeEnd(int slotIdx) {
		return null;
	}

	@Override
	public String channelLevel(int channelIdx, int busIdx) {
		return null;
	}

	@Override
	public String rangeLabel(int columnIdx, int rowIdx) {
		return null;
	}

	@Override
	public String lowEdgeStart(int slotIdx) {
		return null;
	}

	@Override
	public String bandGain(int slotIdx, int bandIdx) {
		StringBuilder b = new StringBuilder();
		MultiFactory.appendLabel(-67467559184592L, b, this);
		b.append(StringDecoder.decode(-67531983694032L));
		b.append(source.index);
		b.append(StringDecoder.decode(-67600703170768L));
		b.append(bandIdx);
		return b.toString();
	}

	@Override
	public String stateText() {
		return null;
	}

	@Override
	public String summaryText() {
		StringBuilder b = new StringBuilder();
		MultiFactory.appendLabel(-67218451081424L, b, this);
		b.append(StringDecoder.decode(-67282875590864L));
		return ModuleFactory.appendIntAndLong(b, source.index, -67312940361936L);
	}

	@Override
	public String spanLabel(int columnIdx, int rowIdx) {
		return null;
	}

	@Override
	public String placeholderText() {
		StringBuilder b = new StringBuilder();
		MultiFactory.appendLabel(-68296487872720L, b, this);
		b.append(StringDecoder.decode(-68360912382160L));
		return ModuleFactory.appendIntAndLong(b, source.index, -68408157022416L);
	}

	@Override
	public String name() {
		StringBuilder b = new StringBuilder();
		MultiFactory.appendLabel(-67888465979600L, b, this);
		b.append(StringDecoder.decode(-67952890489040L));
		return ModuleFactory.appendIntAndLong(b, source.index, -68008725063888L);
	}

	@Override
	public String channelDelay(int busIdx) {
		StringBuilder b = new StringBuilder();
		MultiFactory.appendLabel(-66634335529168L, b, this);
		b.append(StringDecoder.decode(-66698760038608L));
		return ModuleFactory.appendIntAndLong(b, source.index, -66737414744272L);
	}

	@Override
	public String noteText() {
		return null;
	}

	@Override
	public String groupLabel(Bus bus, int rowIdx, int offset) {
		StringBuilder b = new StringBuilder();
		MultiFactory.appendLabel(-68537006041296L, b, this);
		b.append(StringDecoder.decode(-68601430550736L));
		b.append(sourceName(bus));
		b.append(StringDecoder.decode(-68610020485328L));
		b.append(source.index);
		b.append(StringDecoder.decode(-68631495321808L));
		b.append(rowIdx);
		return b.toString();
	}

	@Override
	public String balance(int busIdx, int outputIdx) {
		return null;
	}

	@Override
	public String gatePath(int busIdx) {
		return null;
	}

	/**
	 * Branches on source.location.kind. Kind 0 uses one label constant, segment and trailing
	 * constant, and every other kind uses a second set; both end through appendIntAndLong with
	 * source.index.
	 */
	@Override
	public String getDetail() {
		if (source.location.kind == 0) {
			StringBuilder b = new StringBuilder();
			MultiFactory.appendLabel(-66879148665040L, b, this);
			b.append(StringDecoder.decode(-66995112782032L));
			return ModuleFactory.appendIntAndLong(b, source.index, -67033767487696L);
		}
		StringBuilder b = new StringBuilder();
		MultiFactory.appendLabel(-67046652389584L, b, this);
		b.append(StringDecoder.decode(-67166911473872L));
		return ModuleFactory.appendIntAndLong(b, source.index, -67205566179536L);
	}

	@Override
	public String rawText() {
		StringBuilder b = new StringBuilder();
		MultiFactory.appendLabel(-68021609965776L, b, this);
		b.append(StringDecoder.decode(-68086034475216L));
		return ModuleFactory.appendIntAndLong(b, source.index, -68146164017360L);
	}

	@Override
	public String sendPan(int channelIdx, int send) {
		return null;
	}

	@Override
	public String highEdgeStart(int slotIdx) {
		return null;
	}

	@Override
	public String lowEdgeEnd(int slotIdx) {
		return null;
	}

	@Override
	public String segmentText(int rowIdx) {
		return null;
	}

	/**
	 * As in bandGain and bandFreq, the strip index from source comes before bandIdx, so two strips
	 * give distinct paths for the same band.
	 */
	@Override
	public String bandQ(int slotIdx, int bandIdx) {
		StringBuilder b = new StringBuilder();
		MultiFactory.appendLabel(-67609293105360L, b, this);
		b.append(StringDecoder.decode(-67673717614800L));
		b.append(source.index);
		b.append(StringDecoder.decode(-67729552189648L));
		b.append(bandIdx);
		return b.toString();
	}

	// Only bus types 4 and 7 have a name; any other type yields null.
	public static String sourceName(Bus bus) {
		switch (bus.type) {
			case 4: return StringDecoder.decode(-69091056822480L);
			case 7: return StringDecoder.decode(-69116826626256L);
			default: return null;
		}
	}

	// Element labels this path set has no text for.
	@Override public String sectionTitle() { return null; }
	@Override public String footerText() { return null; }
	@Override public String linkText() { return null; }
	@Override public String pathText() { return null; }
	@Override public String queryText() { return null; }
	@Override public String codeText() { return null; }
	@Override public String outputText() { return null; }
	@Override public String suffixText() { return null; }
	@Override public String quoteText() { return null; }
	@Override public String detailText() { return null; }
	@Override public String tooltip() { return null; }
	@Override public String prefixText() { return null; }
	@Override public String helpText() { return null; }
	@Override public String caption() { return null; }
	@Override public String trailingText() { return null; }
	@Override public String keyLabel() { return null; }
	@Override public String subtitle() { return null; }

	/**
	 * The strip passed here becomes the inherited source whose index and location every path
	 * reads.
	 */
	public PartialMixerPaths(ChannelStrip source) {
		super(source);
	}
}
