/*
 * Supplies display text for one channel strip, based on the aux path of the module that holds it.
 * Only name, caption and placeholderText build text, each by adding a decoded suffix to basePath.
 * groupLabel and shortLabel pass on to placeholderText and caption. Every other interface method
 * returns null, and that includes the whole block of one-line overrides at the end.
 */
package blob.auxmonitor;

import blob.auxbus.AuxModule;
import blob.dispatch2.Element;
import blob.mixer20.Bus;
import blob.strings.StringDecoder;
import blob.strips4.ChannelStrip;

public final class AuxSourceNames implements Element {
public final ChannelStrip<?> settings;
public final AuxModule module;

public AuxSourceNames(ChannelStrip<?> settings, AuxModule module) {
	this.settings = settings;
	this.module = module;
}

@Override
public final String name() {
	// basePath reads the strip's index and location again on each call, so nothing is cached and
	// the result follows the strip's current fields.
	return this.basePath().concat(StringDecoder.decode(-24217238513872L));
}

@Override
public final String caption() {
	return this.basePath().concat(StringDecoder.decode(-24243008317648L));
}

@Override
public final String formatValue(int index, Bus bus) {
	return null;
}

@Override
public final String rangeLabel(int first, int second) {
	return null;
}

@Override
public final String placeholderText() {
	return this.basePath().concat(StringDecoder.decode(-24273073088720L));
}

@Override
public final String groupLabel(Bus bus, int first, int second) {
	// The bus and the two ints are ignored. The label follows this strip's own location, not the
	// bus passed in.
	return this.placeholderText();
}

@Override
public final String spanLabel(int first, int second) {
	return null;
}

@Override
public final String columnWidthFor(int first, int second) {
	return null;
}

@Override
public final String iconName() {
	return null;
}

@Override
public final String formatLabel(int index, Bus bus) {
	return null;
}

@Override
public final String cellText(int index) {
	return null;
}

@Override
public final String shortLabel(Bus bus, int first, int second) {
	// Like groupLabel, this ignores its arguments and returns the same text as caption.
	return this.caption();
}

@Override
public final String indexLabel(int index) {
	return null;
}

@Override
public final String segmentText(int index) {
	return null;
}

@Override
public final String displayText() {
	return null;
}

@Override
public final String errorText() {
	return null;
}

@Override
public final String badgeText() {
	return null;
}

@Override
public final String pageCountFor(int first, int second) {
	return null;
}

@Override
public final String hintText() {
	return null;
}

/**
 * Needs a non-null module with an auxKey, and a strip with a location. For a location bus of type
 * 0 this gives /aux/<channel>/source/<index + 1>. Any other bus type gets concatWithNumber on the
 * channel and /aux/ alone, without the strip index, so every strip on such a bus shares one base
 * path.
 */
public final String basePath() {
	AuxPath auxKey = this.module.auxKey;
	ChannelStrip<?> strip = this.settings;
	Bus location = strip.location;
	return auxKey.channelPath(strip.index, location);
}

@Override public final String sectionTitle() { return null; }
@Override public final String footerText() { return null; }
@Override public final String linkText() { return null; }
@Override public final String pathText() { return null; }
@Override public final String noteText() { return null; }
@Override public final String queryText() { return null; }
@Override public final String rowTitle(int param) { return null; }
@Override public final String altText() { return null; }
@Override public final String codeText() { return null; }
@Override public final String rawText() { return null; }
@Override public final String summaryText() { return null; }
@Override public final String headerText() { return null; }
@Override public final String stateText() { return null; }
@Override public final String outputText() { return null; }
@Override public final String suffixText() { return null; }
@Override public final String quoteText() { return null; }
@Override public final String detailText() { return null; }
@Override public final String tooltip() { return null; }
@Override public final String prefixText() { return null; }
@Override public final String helpText() { return null; }
@Override public final String trailingText() { return null; }
@Override public final String keyLabel() { return null; }
@Override public final String subtitle() { return null; }
@Override public final String hashText() { return null; }
}
