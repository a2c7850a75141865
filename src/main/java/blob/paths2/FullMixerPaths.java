/*
 * Builds the full set of mixer parameter paths for one channel strip. Most paths begin with
 * rootPrefix, which joins a decoded constant with modelName; modelName picks a segment by
 * source.location.kind and ends with source.index, so each call rereads the strip and nothing is
 * cached. Mid-level builders such as channelPath, busPath, groupPath, channelAuxPath, sendPath,
 * channelBusPath and sourcePath add an indexed segment, and the public path methods concatenate a
 * decoded leaf onto one of them. Methods with no path in this set return null.
 */
package blob.paths2;

import blob.dispatch2.AbstractElement;
import blob.mixer.ModuleFactory;
import blob.mixer20.Bus;
import blob.strips4.ChannelStrip;
import blob.netheader.MultiFactory;
import blob.strings.StringDecoder;

public final class FullMixerPaths extends AbstractElement implements MixerPaths {
	@Override
	public String bandEnable(int slotIdx, int busIdx) {
		return channelAuxPath(slotIdx, busIdx)
				.concat(StringDecoder.decode(-70680194722000L));
	}

	@Override
	public String channelMuteName(int busIdx) {
		return busPath(busIdx).concat(StringDecoder.decode(-71058151844048L));
	}

	/**
	 * Branches on source.hasEntry(0). When it is true, both param and busIdx appear, each after
	 * its own segment; when it is false, only busIdx is kept, after a different segment.
	 * crossPointPath, routeAssign, sendGain, channelLevel and balance all extend this result, so
	 * the branch shapes all five.
	 */
	public String sendPath(int param, int busIdx) {
		if (source.hasEntry(0)) {
			return rootPrefix(0) + StringDecoder.decode(-71921440270544L) + param
					+ StringDecoder.decode(-71968684910800L) + busIdx;
		}
		return rootPrefix(0) + StringDecoder.decode(-72003044649168L) + busIdx;
	}

	@Override
	public String hashText() {
		return null;
	}

	@Override
	public String lookupName(int channelIdx, int slotIdx) {
		return null;
	}

	@Override
	public String channelEnabledPath(int busIdx) {
		// Only busIdx 0 selects the first leaf; any other value, negatives included, selects the
		// second. The index itself is never written into the string.
		StringBuilder b = new StringBuilder();
		b.append(rootPrefix(0)).append(StringDecoder.decode(-70349482240208L));
		b.append(busIdx == 0 ? StringDecoder.decode(-70431086618832L) : StringDecoder.decode(-70439676553424L));
		return b.toString();
	}

	/**
	 * Same two-way split as sendPath: with source.hasEntry(0) true, both channelIdx and param
	 * appear, and otherwise only param does. panPath, busSend, sendPan and indexedPath build on
	 * it.
	 */
	public String channelBusPath(int channelIdx, int param) {
		if (source.hasEntry(0)) {
			return rootPrefix(0) + StringDecoder.decode(-72076059093200L) + channelIdx
					+ StringDecoder.decode(-72123303733456L) + param;
		}
		return rootPrefix(0) + StringDecoder.decode(-72153368504528L) + param;
	}

	// Prefix chosen by the strip's location kind; an unknown kind appends "null".
	public String modelName(int version) {
		StringBuilder b = new StringBuilder();
		switch (source.location.kind) {
			case 0: b.append(StringDecoder.decode(-72342347065552L)); break;
			case 4: b.append(StringDecoder.decode(-72398181640400L)); break;
			case 6: b.append(StringDecoder.decode(-72445426280656L)); break;
			case 7: b.append(StringDecoder.decode(-72415361509584L)); break;
			case 8: b.append(StringDecoder.decode(-72475491051728L)); break;
			default: b.append((String) null); break;
		}
		// The separator and index are appended after the switch for every kind, so even the
		// unknown-kind case ends in the separator and source.index.
		b.append(StringDecoder.decode(-72333757130960L));
		b.append(source.index);
		return b.toString();
	}

	@Override
	public String rootPath() {
		return rootPrefix(0).concat(StringDecoder.decode(-69645107603664L));
	}

	@Override
	public String channelFaderLevel(int busIdx) {
		return groupPath(busIdx).concat(StringDecoder.decode(-71152641124560L));
	}

	/**
	 * Builds channelBusPath(layerIdx, param), a decoded segment and offset, then passes a constant
	 * and the builder to MultiFactory.appendTimestamp, whose return is the result. The hasEntry
	 * branch in channelBusPath therefore also decides whether layerIdx appears.
	 */
	@Override
	public String indexedPath(int layerIdx, int param, int offset) {
		StringBuilder b = new StringBuilder();
		b.append(channelBusPath(layerIdx, param)).append(StringDecoder.decode(-71324439816400L)).append(offset);
		return MultiFactory.appendTimestamp(-71375979423952L, b);
	}

	@Override
	public String describeIndex(int paramIdx) {
		return null;
	}

	/**
	 * sourcePath depends on bus.type. Types 4 and 7 give a rootPrefix-based path ending in
	 * slotIdx; any other type gives null, and StringBuilder.append then writes the text "null"
	 * before the leaf. formatLabel, shortLabel and groupLabel follow the same steps with their own
	 * leaves.
	 */
	@Override
	public String formatValue(int slotIdx, Bus bus) {
		StringBuilder b = new StringBuilder();
		b.append(sourcePath(bus, slotIdx, 0));
		b.append(StringDecoder.decode(-71281490143440L));
		return b.toString();
	}

	@Override
	public String busLabel(int busIdx) {
		return busPath(busIdx).concat(StringDecoder.decode(-70989432367312L));
	}

	/**
	 * Example: with hasEntry(0) true, crossPointPath(3, 5) is rootPrefix, a segment, 3, a segment,
	 * 5, then the leaf. With it false, the 3 drops out.
	 */
	@Override
	public String crossPointPath(int channelIdx, int busIdx) {
		return sendPath(channelIdx, busIdx).concat(StringDecoder.decode(-71500533475536L));
	}

	@Override
	public String getSummary() {
		return rootPrefix(0).concat(StringDecoder.decode(-69310100154576L));
	}

	@Override
	public String columnWidthFor(int busIdx, int channelIdx) {
		return null;
	}

	@Override
	public String pageCountFor(int channelIdx, int outputIdx) {
		return null;
	}

	/**
	 * Nests under channelPath, then adds busIdx. bandEnable, bandFreq, bandGain and bandQ
	 * all extend this prefix.
	 */
	public String channelAuxPath(int channelIdx, int busIdx) {
		return channelPath(channelIdx) + StringDecoder.decode(-72269332621520L) + busIdx;
	}

	@Override
	public String auxLevel(int outputIdx) {
		return busPath(outputIdx).concat(StringDecoder.decode(-71040971974864L));
	}

	/**
	 * appendIntAndLong receives the builder holding rootPrefix and a segment, along with
	 * channelIdx and a constant, and returns the finished string. channelColorPath and gatePath
	 * use the same call.
	 */
	@Override
	public String inputLabel(int channelIdx) {
		return ModuleFactory.appendIntAndLong(
				new StringBuilder().append(rootPrefix(0)).append(StringDecoder.decode(-71758231513296L)), channelIdx,
				-71805476153552L);
	}

	/**
	 * Indexed channel node. effectParam and the four shelving-edge methods concatenate their
	 * leaves onto it.
	 */
	public String channelPath(int channelIdx) {
		return rootPrefix(0) + StringDecoder.decode(-72222087981264L) + channelIdx;
	}

	@Override
	public String iconName() {
		return rootPrefix(0).concat(StringDecoder.decode(-70053129496784L));
	}

	@Override
	public String routeAssign(int channelIdx, int segIdx) {
		return sendPath(channelIdx, segIdx).concat(StringDecoder.decode(-71723871774928L));
	}

	@Override
	public String findRange(int rowIdx, int colIdx) {
		return null;
	}

	@Override
	public String dynamicsPath(int busIdx) {
		return groupPath(busIdx).concat(StringDecoder.decode(-71088216615120L));
	}

	/**
	 * Types 4 and 7 use different segments but the same shape: rootPrefix, then the segment, then
	 * channelIdx.
	 */
	public String sourcePath(Bus bus, int channelIdx, int param) {
		switch (bus.type) {
			case 4: return rootPrefix(0) + StringDecoder.decode(-71839835891920L) + channelIdx;
			case 7: return rootPrefix(0) + StringDecoder.decode(-71874195630288L) + channelIdx;
			default: return null;
		}
	}

	@Override
	public String formatLabel(int slotIdx, Bus bus) {
		StringBuilder b = new StringBuilder();
		b.append(sourcePath(bus, slotIdx, 0));
		b.append(StringDecoder.decode(-71302964979920L));
		return b.toString();
	}

	@Override
	public String stereoLinkPath() {
		return rootPrefix(0).concat(StringDecoder.decode(-70516985964752L));
	}

	@Override
	public String panPath(int channelIdx, int busIdx) {
		return channelBusPath(channelIdx, busIdx).concat(StringDecoder.decode(-71423224064208L));
	}

	/**
	 * Indexed bus node extended by channelMuteName, busLabel and auxLevel.
	 */
	public String busPath(int busIdx) {
		return rootPrefix(0) + StringDecoder.decode(-71208475699408L) + busIdx;
	}

	@Override
	public String rowTitle(int rowIdx) {
		return null;
	}

	/**
	 * rowIdx is added as a number right after rootPrefix and one decoded segment; segmentText does
	 * the same with another segment.
	 */
	@Override
	public String cellText(int rowIdx) {
		return rootPrefix(0) + StringDecoder.decode(-69490488781008L) + rowIdx;
	}

	@Override
	public String effectParam(int busIdx) {
		return channelPath(busIdx).concat(StringDecoder.decode(-70499806095568L));
	}

	@Override
	public String headerText() {
		return rootPrefix(0).concat(StringDecoder.decode(-69254265579728L));
	}

	@Override
	public String shortLabel(Bus bus, int rowIdx, int colIdx) {
		StringBuilder b = new StringBuilder();
		b.append(sourcePath(bus, rowIdx, 0));
		b.append(StringDecoder.decode(-71234245503184L));
		return b.toString();
	}

	/**
	 * Indexed group node extended by channelFaderLevel, dynamicsPath and channelDelay.
	 */
	public String groupPath(int busIdx) {
		return rootPrefix(0) + StringDecoder.decode(-71182705895632L) + busIdx;
	}

	@Override
	public String busSend(int channelIdx, int busIdx) {
		return channelBusPath(channelIdx, busIdx).concat(StringDecoder.decode(-71406044195024L));
	}

	/**
	 * Calls modelName afresh on each use, so a change to source.location.kind or source.index
	 * shows up in the next path built.
	 */
	public String rootPrefix(int version) {
		return StringDecoder.decode(-72299397392592L).concat(modelName(0));
	}

	@Override
	public String badgeText() {
		return rootPrefix(0).concat(StringDecoder.decode(-69877035837648L));
	}

	@Override
	public String indexLabel(int columnIdx) {
		return null;
	}

	/**
	 * Only location kind 6 takes the first leaf. Every other kind, including those modelName has
	 * no segment for, takes the second.
	 */
	@Override
	public String altText() {
		return source.location.kind == 6
				? rootPrefix(0).concat(StringDecoder.decode(-70233518123216L))
				: rootPrefix(0).concat(StringDecoder.decode(-70289352698064L));
	}

	@Override
	public String hintText() {
		return rootPrefix(0).concat(StringDecoder.decode(-70096079169744L));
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
		return ModuleFactory.appendIntAndLong(
				new StringBuilder().append(rootPrefix(0)).append(StringDecoder.decode(-69546323355856L)), busIdx,
				-69610747865296L);
	}

	@Override
	public String bandFreq(int slotIdx, int busIdx) {
		return channelAuxPath(slotIdx, busIdx).concat(StringDecoder.decode(-70594295376080L));
	}

	@Override
	public String sendGain(int channelIdx, int busIdx) {
		return sendPath(channelIdx, busIdx).concat(StringDecoder.decode(-71625087527120L));
	}

	@Override
	public String highEdgeEnd(int slotIdx) {
		return channelPath(slotIdx).concat(StringDecoder.decode(-70920712890576L));
	}

	@Override
	public String channelLevel(int channelIdx, int busIdx) {
		return sendPath(channelIdx, busIdx).concat(StringDecoder.decode(-71552073083088L));
	}

	@Override
	public String rangeLabel(int columnIdx, int rowIdx) {
		return null;
	}

	@Override
	public String lowEdgeStart(int slotIdx) {
		return channelPath(slotIdx).concat(StringDecoder.decode(-70714554460368L));
	}

	@Override
	public String bandGain(int slotIdx, int busIdx) {
		return channelAuxPath(slotIdx, busIdx).concat(StringDecoder.decode(-70641540016336L));
	}

	/**
	 * Unlike the other root-level paths, this starts with its own decoded constant followed
	 * directly by modelName rather than rootPrefix, and appendTimestamp produces the final string.
	 */
	@Override
	public String stateText() {
		StringBuilder b = new StringBuilder();
		b.append(StringDecoder.decode(-70147618777296L)).append(modelName(0));
		return MultiFactory.appendTimestamp(-70190568450256L, b);
	}

	@Override
	public String summaryText() {
		return rootPrefix(0).concat(StringDecoder.decode(-69804021393616L));
	}

	@Override
	public String spanLabel(int columnIdx, int rowIdx) {
		return null;
	}

	@Override
	public String placeholderText() {
		return rootPrefix(0).concat(StringDecoder.decode(-69365934729424L));
	}

	@Override
	public String name() {
		return rootPrefix(0).concat(StringDecoder.decode(-69146891397328L));
	}

	@Override
	public String channelDelay(int busIdx) {
		return groupPath(busIdx).concat(StringDecoder.decode(-71135461255376L));
	}

	@Override
	public String noteText() {
		return rootPrefix(0).concat(StringDecoder.decode(-70448266488016L));
	}

	@Override
	public String groupLabel(Bus bus, int rowIdx, int colIdx) {
		StringBuilder b = new StringBuilder();
		b.append(sourcePath(bus, rowIdx, 0));
		b.append(StringDecoder.decode(-71264310274256L));
		return b.toString();
	}

	@Override
	public String balance(int channelIdx, int outputIdx) {
		return sendPath(channelIdx, outputIdx).concat(StringDecoder.decode(-71663742232784L));
	}

	@Override
	public String gatePath(int busIdx) {
		return ModuleFactory.appendIntAndLong(
				new StringBuilder().append(rootPrefix(0)).append(StringDecoder.decode(-69924280477904L)), busIdx,
				-69992999954640L);
	}

	@Override
	public String getDetail() {
		return rootPrefix(0).concat(StringDecoder.decode(-69713827080400L));
	}

	@Override
	public String rawText() {
		return rootPrefix(0).concat(StringDecoder.decode(-69198431004880L));
	}

	@Override
	public String sendPan(int channelIdx, int slotIdx) {
		return channelBusPath(channelIdx, slotIdx).concat(StringDecoder.decode(-71448993867984L));
	}

	@Override
	public String highEdgeStart(int slotIdx) {
		return channelPath(slotIdx).concat(StringDecoder.decode(-70847698446544L));
	}

	@Override
	public String lowEdgeEnd(int slotIdx) {
		return channelPath(slotIdx).concat(StringDecoder.decode(-70783273937104L));
	}

	@Override
	public String segmentText(int rowIdx) {
		return rootPrefix(0) + StringDecoder.decode(-69408884402384L) + rowIdx;
	}

	@Override
	public String bandQ(int slotIdx, int busIdx) {
		return channelAuxPath(slotIdx, busIdx).concat(StringDecoder.decode(-70667309820112L));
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
	 * The strip is handed to AbstractElement and read back as source by every path builder.
	 */
	public FullMixerPaths(ChannelStrip source) {
		super(source);
	}
}
