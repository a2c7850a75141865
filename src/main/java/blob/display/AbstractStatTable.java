/*
 * Computes decimal label strings for one channel strip from a DaxProfile's bus layout. Most labels
 * are statValue(group) plus a small constant; statValue adds the route list's group index to
 * calcValue. calcValue picks a base for each bus type, often by recursing through profile buses,
 * and passes it to SourceFactory.sumWeighted. The constructor fixes two bus orders: shortLabel
 * walks primaryRules by type, and indexOffset walks secondaryRules by identity to feed rawText and
 * name. Labels with no value here return null, and subclasses change rawText, calcValue and
 * totalOffset.
 */
package blob.display;

import blob.mixer20.Bus;
import blob.strips4.ChannelStrip;
import blob.routing21.Dispatcher;
import blob.dispatch2.Element;
import blob.dax.DaxProfile;
import blob.handlers.SourceFactory;
import blob.strings.StringDecoder;

public class AbstractStatTable implements Element {

	public final Dispatcher hostContext;

	public final ChannelStrip<?> statSource;

	public final DaxProfile levelData;

	/**
	 * Made here rather than taken from the profile. It sits third in primaryRules, so its width is
	 * added to every shortLabel offset past the mix and main buses. formatLevel looks it up for
	 * strips whose type is neither 6 nor 4.
	 */
	public final Bus fixedRule;

	public Bus[] primaryRules;

	public Bus[] secondaryRules;



	public AbstractStatTable(Dispatcher dispatcher, ChannelStrip<?> strip, DaxProfile profile) {
		this.hostContext = dispatcher;
		this.statSource = strip;
		this.levelData = profile;

		// Its count is set to 2 on the next line, and that 2 is what shortLabel adds when it
		// passes over this rule.
		this.fixedRule = new Bus(StringDecoder.decode(-30002559461584L), StringDecoder.decode(-30006854428880L), -1);
		this.fixedRule.count = 2;
		// The same mix and main Bus objects go into both arrays, which matters because indexOffset
		// compares statSource.location by identity.
		Bus eighth = profile.mixBus;
		Bus tenth = profile.mainBus;
		this.primaryRules = new Bus[] { eighth, tenth, this.fixedRule, profile.fxSendBus };
		this.secondaryRules =
		new Bus[] { profile.inputBus, profile.auxBus, profile.fxReturnBus, eighth, tenth, profile.dcaBus };
		return;
	}




	@Override
	public final String rangeLabel(int i, int j) {
		// j is unused, and each step of i moves the label by 4. With statValue(8) = 100 and i = 2
		// this gives 116; spanLabel gives 115 and columnWidthFor gives 117 for the same inputs.
		return String.valueOf((i * 4) + (8 + statValue(8)));
	}

	@Override
	public final String spanLabel(int i, int j) {
		return String.valueOf((i * 4) + (7 + statValue(8)));
	}

	@Override
	public final String groupLabel(Bus bus, int i, int k) {
		return null;
	}

	/**
	 * The first rule whose busType matches wins, and i and k are unused. Example: mix width 8,
	 * main width 4, target sharing the FX send bus's type gives statValue(6) + 14 + i.
	 */
	@Override
	public final String shortLabel(Bus target, int i, int k) {
		Bus[] rules = this.primaryRules;
		int l = rules.length;
		int ruleIndex = 0;
		int offset = 0;
		// Stays -1 when no rule's type matches, so the label is then statValue(6) - 1 whatever i
		// is.
		int result = -1;
		// sum the widths of the rules before the one matching the target's type
		for (Bus bus; true; offset += bus.count) {
			if (ruleIndex >= l) {
				break;
			}
			bus = rules[ruleIndex];
			// Types are compared, not identities, so the first rule that shares the target's type
			// wins even if it is a different bus.
			if (bus.busType == target.busType) {
				result = offset + i;
				break;
			}
			ruleIndex++;
		}
		return String.valueOf(statValue(6) + result);
	}





	/**
	 * Types 6 and 4 skip the rule walk. Any other strip type is labelled through fixedRule, which
	 * matches at its own slot, or earlier if the mix or main bus shares its type. For example, mix
	 * width 8 and main width 4 give statValue(6) + 12 + i.
	 */
	public final String formatLevel(int i) {
		int type = this.statSource.location.busType;
		if (type == 6 || type == 4) {
			return String.valueOf(statValue(6) + i);
		}
		return this.shortLabel(this.fixedRule, i, 0);
	}



	@Override
	public final String segmentText(int i) {
		return null;
	}


	@Override
	public final String cellText(int i) {
		return null;
	}
	@Override
	public final String formatValue(int i, Bus bus) {
		return null;
	}
	@Override
	public final String formatLabel(int i, Bus bus) {
		return null;
	}


	@Override
	public String rawText() {
		// Subclasses keep indexOffset and change only this base, to 3222 or 5131.
		return String.valueOf(this.indexOffset() + 3110);
	}

	@Override
	public final String pageCountFor(int i, int j) {
		return null;
	}


	@Override
	public final String name() {
		return StringDecoder.decode(-30011149396176L) + this.indexOffset();
	}
	@Override
	public final String placeholderText() {
		// Each label from here on recomputes statValue, which re-runs calcValue and the route
		// lookup on every call. Labels that share a group differ only by a small step; for example
		// outputText, linkText, codeText, helpText and hashText are statValue(3) plus 0, 1, 3, 4
		// and 5.
		return String.valueOf(statValue(11));
	}
	@Override
	public final String hintText() {
		return String.valueOf(statValue(12));
	}
	@Override
	public final String errorText() {
		return String.valueOf(statValue(13));
	}
	@Override
	public final String quoteText() {
		return String.valueOf(statValue(7) + 1);
	}
	@Override
	public final String altText() {
		return String.valueOf(statValue(17));
	}
	@Override
	public final String outputText() {
		return String.valueOf(statValue(3));
	}
	@Override
	public final String hashText() {
		return String.valueOf(statValue(3) + 5);
	}
	@Override
	public final String helpText() {
		return String.valueOf(statValue(3) + 4);
	}
	@Override
	public final String linkText() {
		return String.valueOf(statValue(3) + 1);
	}
	@Override
	public final String codeText() {
		return String.valueOf(statValue(3) + 3);
	}
	@Override
	public final String caption() {
		return String.valueOf(statValue(18));
	}
	@Override
	public final String iconName() {
		return null;
	}
	@Override
	public final String headerText() {
		return String.valueOf(statValue(5));
	}
	@Override
	public final String tooltip() {
		return String.valueOf(statValue(7) + 2);
	}
	@Override
	public final String prefixText() {
		return String.valueOf(statValue(8) + 2);
	}
	@Override
	public final String suffixText() {
		return String.valueOf(statValue(7));
	}
	@Override
	public final String subtitle() {
		return String.valueOf(statValue(7) + 3);
	}
	@Override
	public final String footerText() {
		return String.valueOf(statValue(8) + 3);
	}
	@Override
	public final String columnWidthFor(int i, int j) {
		return String.valueOf(i * 4 + (statValue(8) + 9));
	}
	@Override
	public final String indexLabel(int i) {
		return String.valueOf(i * 4 + statValue(14));
	}
	@Override
	public final String displayText() {
		return String.valueOf(statValue(8));
	}
	@Override
	public final String trailingText() {
		return String.valueOf(statValue(7) + 4);
	}
	@Override
	public final String badgeText() {
		return null;
	}
	/**
	 * This table holds no key for these roles (gate attack, compressor knee and mode, stereo link,
	 * phase, low-cut switch, EQ band switches, bypass); as ScenePaths, an unbound key is null.
	 */
	@Override
	public final String keyLabel() {
		return null;
	}
	@Override
	public final String pathText() {
		return null;
	}
	@Override
	public final String summaryText() {
		return null;
	}
	@Override
	public final String detailText() {
		return null;
	}
	@Override
	public final String noteText() {
		return null;
	}
	@Override
	public final String sectionTitle() {
		return null;
	}
	@Override
	public final String rowTitle(int i) {
		return null;
	}
	@Override
	public final String stateText() {
		return null;
	}
	@Override
	public final String queryText() {
		return String.valueOf(statValue(7) + 6);
	}










	/**
	 * If mainBus has an unhandled type, calcValue's Integer.MIN_VALUE is carried into this sum.
	 */
	public int totalOffset() {
		DaxProfile profile = this.levelData;
		// Example: calcValue 200, strip index 5 and thirdSlot 2 give 49 + 200 + 5 + 6 = 260.
		return 49 + this.calcValue(2, profile.mainBus) + this.statSource.index
		+ (profile.thirdSlot * 3);
	}

	/**
	 * Each handled type picks a base val, often by recursing into one profile bus with that bus's
	 * width as i. It then hands bus, i and val to SourceFactory.sumWeighted with the dispatcher.
	 * Type 0 is the only case that does not recurse. Unhandled types return Integer.MIN_VALUE at
	 * once and skip sumWeighted.
	 */
	public int calcValue(int i, Bus bus) {
		int val = 0;
		Bus slot;
		switch (bus.busType) {
			case 0:
				val = 64;
				break;
			case 1:
				slot = this.levelData.inputBus;
				val = this.calcValue(slot.count, slot);
				break;
			case 3:
				DaxProfile profile = this.levelData;
				slot = profile.mainBus;
				// Example: thirdSlot 2, input width 16 and fourthSlot 1 give 51 + 6 + 16 + 1 + 2 =
				// 76, before the main bus's own value is added.
				val = 51 + (profile.thirdSlot * 3)
					+ profile.inputBus.count + profile.fourthSlot + 2
					+ this.calcValue(slot.count, slot);
				break;
			case 4:
				slot = this.levelData.auxBus;
				// The aux bus is queried with twice its width.
				val = this.calcValue(slot.count * 2, slot);
				break;
			case 6:
				slot = this.levelData.mixBus;
				val = this.calcValue(slot.count, slot);
				break;
			case 8:
				slot = this.levelData.fxReturnBus;
				val = this.calcValue(slot.count, slot) + 30;
				break;
			default:
				return Integer.MIN_VALUE;
		}
		return SourceFactory.sumWeighted(this.hostContext, bus, i, val);
	}

	/**
	 * Buses are compared by identity, so statSource.location must be the very Bus held in the
	 * profile. If it is not found, the result is 0, the same as index 0 on the first slot. Stereo
	 * buses count their width twice. Example: input width 8 mono, aux width 4 stereo, strip
	 * index 3 on the FX return bus gives 8 + 8 + 3 = 19.
	 */
	public final int indexOffset() {
		int offset = 0;
		Bus[] rules = this.secondaryRules;
		for (Bus bus : rules) {
			if (bus == this.statSource.location) {
				return offset + this.statSource.index;
			}
			offset += bus.count;
			if (bus.stereo) {
				offset += bus.count;
			}
		}
		return 0;
	}

	/**
	 * Nothing is cached: the strip's own bus and index go to calcValue, and the route list for
	 * that bus gives the group index of i. Example: calcValue 300 and indexOfGroup(8) = 4 give 304
	 * as displayText.
	 */
	public final int statValue(int i) {
		int calcResult = 0;
		ChannelStrip<?> strip = this.statSource;
		Bus location = strip.location;
		calcResult = this.calcValue(strip.index, location);
		Dispatcher dispatcher = this.hostContext;
		return calcResult + dispatcher.getRouteList(strip.location).indexOfGroup(i);
	}

}
