/*
 * Supplies the protocol address strings for one channel strip of this console model. Almost every
 * method combines a fixed numeric code with number() through NetHeaderBase.formatPair or
 * formatTriple. A triple's third field is 0, 32, a caller's index, or the byte encodeByte gives
 * for a bus-indexed target. A few addresses switch code when the source location's mode is 8, and
 * indexed ones shift their code by rowOffset. Two range holders are nested classes built from the
 * same strip number, and methods return null where the model has no such address.
 */
package blob.modelvariant;

import blob.netheader.NetHeaderBase;
import blob.console3.LabelBase;
import blob.console3.PresetFields;
import blob.mixer20.Bus;
import blob.vi.ConsoleConfig;
import blob.strings.StringDecoder;

public final class Labels extends LabelBase {

	/** This variant's channel number, as every label of the strip carries it. */
	public final int number() {
		return getChannelIndex();
	}
	@Override
	public final String getSecondaryA() {
		// Every triple here with a code from 4876 to 4913 takes a fixed 0 as third field, so it
		// depends only on the strip number; e.g. number 3 gives the triple (4901, 3, 0).
		return NetHeaderBase.formatTriple(4901, number(), 0);
	}

	@Override
	public final PresetFields getRangeHolder() {
		// Builds a new holder on each call, carrying number() as it is at that moment.
		return new ExtendedLabels(number());
	}

	@Override
	public final String getSecondaryC2() {
		return NetHeaderBase.formatTriple(4893, number(), 0);
	}

	@Override
	public final String sectionTitle() {
		return NetHeaderBase.formatPair(3596, number());
	}

	@Override
	public final String getSecondaryD2() {
		return NetHeaderBase.formatTriple(3349, number(), 0);
	}

	@Override
	public final String getSecondaryE() {
		return NetHeaderBase.formatTriple(4898, number(), 0);
	}

	@Override
	public final String getSecondaryE0() {
		return NetHeaderBase.formatTriple(4877, number(), 0);
	}

	@Override
	public final String getSecondaryG() {
		return NetHeaderBase.formatTriple(4897, number(), 0);
	}

	@Override
	public final String helpText() {
		return NetHeaderBase.formatPair(3856, number());
	}

	@Override
	public final String getSecondaryH1() {
		return NetHeaderBase.formatTriple(1817, number(), 0);
	}

	@Override
	public final String getSecondaryH2() {
		return NetHeaderBase.formatTriple(4888, number(), 0);
	}

	@Override
	public final String formatValue(int i, Bus m) {
		// The third field is the byte encodeByte gives for index i on bus m, so one code addresses
		// many targets, told apart by that byte.
		byte v = encodeByte(i, m);
		return NetHeaderBase.formatTriple(1808, number(), v);
	}

	@Override
	public final String caption() {
		// Model type 8 uses code 1822 with third field 0; every other type uses 1806 with 32,
		// matching detailText() and altText().
		if (source.location.mode == 8) return NetHeaderBase.formatTriple(1822, number(), 0);
		else                       return NetHeaderBase.formatTriple(1806, number(), 32);
	}

	@Override
	public final String pageCountFor(int a, int b) {
		// Codes 4364 to 4367 (spanLabel, rangeLabel, pageCountFor, columnWidthFor) are shifted by
		// the same rowOffset(a); e.g. if it returns 4, this gives 4370 and columnWidthFor gives
		// 4371.
		return NetHeaderBase.formatPair(rowOffset(a) + 4366, number());
	}

	@Override
	public final String columnWidthFor(int a, int b) {
		return NetHeaderBase.formatPair(rowOffset(a) + 4367, number());
	}

	@Override
	public final String footerText() {
		return NetHeaderBase.formatPair(3597, number());
	}

	@Override
	public final String tooltip() {
		return NetHeaderBase.formatTriple(4881, number(), 0);
	}

	@Override
	public final String getSecondaryN() {
		return NetHeaderBase.formatTriple(4900, number(), 0);
	}

	@Override
	public final String getSecondaryN2() {
		return NetHeaderBase.formatPair(3861, number());
	}

	@Override
	public final String getSecondaryO() {
		return NetHeaderBase.formatTriple(4885, number(), 0);
	}

	@Override
	public final String getSecondaryO1() {
		return NetHeaderBase.formatTriple(4912, number(), 0);
	}

	@Override
	public final String getSecondaryP() {
		return NetHeaderBase.formatPair(3866, number());
	}

	@Override
	public final String getSecondaryP1() {
		return NetHeaderBase.formatPair(3855, number());
	}

	@Override
	public final String iconName() {
		return NetHeaderBase.formatPair(5132, number());
	}

	@Override
	public final String formatLabel(int i, Bus m) {
		byte v = encodeByte(i, m);
		// Same encoding as formatValue, under code 1807, one below it.
		return NetHeaderBase.formatTriple(1807, number(), v);
	}

	@Override
	public final String getSecondaryT() {
		return NetHeaderBase.formatTriple(4902, number(), 0);
	}

	@Override
	public final String getSecondaryV() {
		return NetHeaderBase.formatTriple(4887, number(), 0);
	}

	@Override
	public final String getSecondaryV1() {
		return NetHeaderBase.formatTriple(4889, number(), 0);
	}

	@Override
	public final String cellText(int i) {
		// Index i is the third field as given, without encodeByte; segmentText does the same under
		// 1819.
		return NetHeaderBase.formatTriple(1821, number(), i);
	}

	@Override
	public final String getSecondaryX() {
		return NetHeaderBase.formatTriple(4899, number(), 0);
	}

	@Override
	public final String headerText() {
		return NetHeaderBase.formatPair(3088, number());
	}

	@Override
	public final String detailText() {
		return NetHeaderBase.formatTriple(1805, number(), 32);
	}

	@Override
	public final String shortLabel(Bus m, int b, int offset) {
		byte v = encodeByte(b, m);
		// The third field comes from encodeByte(b, m); caption's non-mode-8 form uses this same
		// code 1806 with 32.
		return NetHeaderBase.formatTriple(1806, number(), v);
	}

	@Override
	public final String subtitle() {
		return NetHeaderBase.formatTriple(4882, number(), 0);
	}

	@Override
	public final String badgeText() {
		return NetHeaderBase.formatTriple(4108, number(), 0);
	}

	@Override
	public final String keyLabel() {
		return NetHeaderBase.formatPair(3857, number());
	}

	@Override
	public final String indexLabel(int i) {
		// Index i goes straight through as the third field, under code 4622.
		return NetHeaderBase.formatTriple(4622, number(), i);
	}

	@Override
	public final String altText() {
		// Same code as formatValue(int, Bus), but the third field is always 32.
		return NetHeaderBase.formatTriple(1808, number(), 32);
	}

	@Override
	public final String codeText() {
		return NetHeaderBase.formatPair(3858, number());
	}

	@Override
	public final String hintText() {
		return NetHeaderBase.formatPair(5133, number());
	}

	@Override
	public final String getSecondaryC1() {
		return NetHeaderBase.formatTriple(4895, number(), 0);
	}

	@Override
	public final String getSecondaryC2Two() {
		return NetHeaderBase.formatPair(3859, number());
	}

	@Override
	public final String displayText() {
		return NetHeaderBase.formatPair(4378, number());
	}

	@Override
	public final String prefixText() {
		return NetHeaderBase.formatPair(3598, number());
	}

	@Override
	public final String suffixText() {
		return NetHeaderBase.formatTriple(4876, number(), 0);
	}

	@Override
	public final String errorText() {
		return NetHeaderBase.formatPair(4620, number());
	}

	@Override
	public final String getSecondaryE1() {
		// This model has no address for this text, the same as rowTitle.
		return null;
	}

	@Override
	public final String getSecondaryF() {
		return NetHeaderBase.formatTriple(4892, number(), 0);
	}

	@Override
	public final String hashText() {
		return NetHeaderBase.formatPair(3860, number());
	}

	/** This model has no row-title address; as ScenePaths, an unsupported text is null. */
	@Override
	public final String rowTitle(int index) {
		return null;
	}

	@Override
	public final PresetFields getRangeHolderB() {
		return new CompactLabels(number());
	}

	@Override
	public final String rangeLabel(int i, int offset) {
		// rowOffset(i) is added before formatting, as in spanLabel, pageCountFor and columnWidthFor.
		return NetHeaderBase.formatPair(rowOffset(i) + 4365, number());
	}

	@Override
	public final String getSecondaryI() {
		// A decoded constant with no strip number, so every strip gets the same string.
		return StringDecoder.decode(-23925180737744L);
	}

	@Override
	public final String getSecondaryJ() {
		return NetHeaderBase.formatTriple(4894, number(), 0);
	}

	@Override
	public final String stateText() {
		// Mode 8 selects 5389; any other mode selects 5388.
		if (source.location.mode == 8) return NetHeaderBase.formatTriple(5389, number(), 0);
		else                       return NetHeaderBase.formatTriple(5388, number(), 0);
	}

	@Override
	public final String linkText() {
		return NetHeaderBase.formatPair(3854, number());
	}

	@Override
	public final String spanLabel(int i, int offset) {
		return NetHeaderBase.formatPair(rowOffset(i) + 4364, number());
	}

	@Override
	public final String placeholderText() {
		// As in caption, the mode-8 code is 16 above the other one: 1820 against 1804, and 1822
		// against 1806.
		if (source.location.mode == 8) return NetHeaderBase.formatTriple(1820, number(), 0);
		else                       return NetHeaderBase.formatTriple(1804, number(), 0);
	}

	@Override
	public final String getSecondaryM() {
		return NetHeaderBase.formatTriple(4884, number(), 0);
	}

	@Override
	public final String getSecondaryN1() {
		return NetHeaderBase.formatTriple(3350, number(), 0);
	}

	@Override
	public final String getSecondaryN3() {
		return NetHeaderBase.formatTriple(4890, number(), 0);
	}

	@Override
	public final String name() {
		// name() and rawText() share summaryText() and differ only in their encoded prefix.
		return StringDecoder.decode(-23860756228304L).concat(summaryText());
	}

	@Override
	public final String outputText() {
		return NetHeaderBase.formatPair(3852, number());
	}

	@Override
	public final String noteText() {
		return NetHeaderBase.formatPair(3087, number());
	}

	@Override
	public final String groupLabel(Bus m, int v, int offset) {
		byte v2 = encodeByte(v, m);
		// Same encoding as shortLabel(Bus, int, int), under code 1805.
		return NetHeaderBase.formatTriple(1805, number(), v2);
	}

	@Override
	public final String pathText() {
		return NetHeaderBase.formatTriple(4883, number(), 0);
	}

	@Override
	public final String queryText() {
		return NetHeaderBase.formatTriple(4880, number(), 0);
	}

	@Override
	public final String quoteText() {
		return NetHeaderBase.formatTriple(4879, number(), 0);
	}

	@Override
	public final String getSecondaryR() {
		return NetHeaderBase.formatTriple(3348, number(), 0);
	}

	@Override
	public final String rawText() {
		return StringDecoder.decode(-23895115966672L).concat(summaryText());
	}

	@Override
	public final String getSecondaryR2() {
		return NetHeaderBase.formatTriple(4904, number(), 0);
	}

	@Override
	public final String getSecondaryS() {
		return NetHeaderBase.formatTriple(1810, number(), 0);
	}

	@Override
	public final String getSecondaryS0() {
		return NetHeaderBase.formatTriple(4891, number(), 0);
	}

	@Override
	public final String getSecondaryT2() {
		return NetHeaderBase.formatTriple(4911, number(), 0);
	}

	@Override
	public final String getSecondaryT0() {
		return NetHeaderBase.formatTriple(3340, number(), 0);
	}

	@Override
	public final String getSecondaryU() {
		return NetHeaderBase.formatTriple(4903, number(), 0);
	}

	@Override
	public final String getSecondaryV2() {
		return NetHeaderBase.formatTriple(4913, number(), 0);
	}

	@Override
	public final String getSecondaryW() {
		return NetHeaderBase.formatTriple(4906, number(), 0);
	}

	@Override
	public final String getSecondaryX2() {
		return NetHeaderBase.formatTriple(4896, number(), 0);
	}

	@Override
	public final String getSecondaryX1() {
		return NetHeaderBase.formatTriple(4886, number(), 0);
	}

	@Override
	public final String segmentText(int i) {
		return NetHeaderBase.formatTriple(1819, number(), i);
	}

	@Override
	public final String getSecondaryY() {
		return NetHeaderBase.formatTriple(4905, number(), 0);
	}

	@Override
	public final String trailingText() {
		return NetHeaderBase.formatTriple(4878, number(), 0);
	}

	public Labels(blob.strips4.ChannelStrip<?> strip) {
		super(strip);
	}

	/**
	 * Holder whose four names pair consecutive codes with the stored number: title 3862, label
	 * 3863, altName 3864, shortName 3865.
	 */
	public static final class CompactLabels extends NetHeaderBase implements PresetFields {
		public final int number;

		public CompactLabels(int value) {
			super(5);
			// number is fixed at construction, so a holder keeps the strip number it was built
			// with.
			number = value;
		}

		@Override
		public final String label() {
			return NetHeaderBase.formatPair(3863, number);
		}

		@Override
		public final String title() {
			return NetHeaderBase.formatPair(3862, number);
		}

		@Override
		public final String shortName() {
			return NetHeaderBase.formatPair(3865, number);
		}

		@Override
		public final String altName() {
			return NetHeaderBase.formatPair(3864, number);
		}
	}

	/**
	 * Holder whose four names pair consecutive codes with the stored number: title 4907, label
	 * 4908, altName 4909, shortName 4910.
	 */
	public static final class ExtendedLabels extends NetHeaderBase implements PresetFields {
		public final int number;

		public ExtendedLabels(int value) {
			super(5);
			number = value;
		}

		@Override
		public final String label() {
			return NetHeaderBase.formatPair(4908, number);
		}

		@Override
		public final String title() {
			return NetHeaderBase.formatPair(4907, number);
		}

		@Override
		public final String shortName() {
			return NetHeaderBase.formatPair(4910, number);
		}

		@Override
		public final String altName() {
			return NetHeaderBase.formatPair(4909, number);
		}
	}
}
