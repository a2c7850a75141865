/*
 * Builds a RoutingSection for one channel strip from preferences under the strip prefix plus
 * suffix: a one-band sidechain filter, a tap point and a source choice. pendingInit picks one of
 * two layouts. When set, it uses the mix, main, matrix and aux buses, with six taps defaulting to
 * "BUS". When clear, it uses only the input bus, with eight taps defaulting to "IN". The source
 * list is "SELF" followed by one name per channel of those same buses.
 */
package blob.eq3;

import blob.equalizer3.Band;
import blob.equalizer3.EqualizerSettings;
import blob.equalizer3.GainCalculator;
import blob.equalizer3.ParametricBand;
import blob.mixer20.Bus;
import blob.channel.ParamFactory;
import blob.bindings3.IndexedChoice;
import blob.binding7.Slot;
import blob.param4.Parameter2;
import blob.dynamics2.FactoryChannel;
import blob.dynamics2.ParamKeys;
import blob.strips4.ChannelStrip;
import blob.items.ThemeSupport;
import blob.e4.Pair2;

import java.util.ArrayList;

public final class SidechainSection extends FactoryChannel<RoutingSection, ChannelStrip<?>> {
	public final String suffix;
	public boolean pendingInit;

	public SidechainSection(final ChannelStrip channel, final String suffix) {
		super(channel);
		this.suffix = suffix;
	}

	public final RoutingSection createSidechainSection() {
		final GainCalculator envelope = this.curves.defaultEnvelope;
		// The factory must be a blob.channel12.ChannelStrip, or the cast throws
		// ClassCastException.
		final blob.channel12.ChannelStrip sourcePrefs = (blob.channel12.ChannelStrip) this.factory;
		final RoutingSection rs = new RoutingSection(envelope, sourcePrefs.output, this.mixer);
		final String subKey = sourcePrefs.names.prefix().concat(this.suffix);
		final EqualizerSettings scEq = new EqualizerSettings();
		// The filter has one band at index 0; its type defaults to "OFF" and offers five shapes.
		final ParametricBand scBand = new ParametricBand(0, rs);
		scBand.setType(
				new IndexedChoice(this.stringParam(subKey.concat(".type"), "OFF"),
						new String[] { "OFF", "HP12", "LP12", "BP", "NOTCH" },
						new ThemeSupport(26)));
		scBand.setFreq(this.floatParam(subKey.concat(".f"), this.curves.outputCurve));
		scBand.setQ(this.floatParam(subKey.concat(".q"), this.curves.mixCurve));
		scEq.setBands(new Band[] { scBand });
		rs.setFilters(scEq);
		// pendingInit must be set before this call, because it fixes the tap default, the bus set
		// and the tap list together.
		final Slot<String> tapParam = this.stringParam(subKey.concat(".tap"), this.pendingInit ? "BUS" : "IN");
		Bus[] buses;
		if (this.pendingInit) {
			buses = new Bus[] { this.mixer.model.mixBus, this.mixer.model.mainBus, this.mixer.model.matrixBus,
					this.mixer.model.auxBus };
		} else {
			buses = new Bus[] { this.mixer.model.inputBus };
		}
		final Pair2<String[], Parameter2> tapConf = this.pendingInit
				? new Pair2<String[], Parameter2>(
						new String[] { "BUS", "DYN", "PFL", "AFL", "EQ", "INS2" },
						this.curves.getCurve("scMixTap"))
				: new Pair2<String[], Parameter2>(
						new String[] { "IN", "FILT", "3", "4", "5", "PFL", "AFL", "POST" },
						this.curves.getCurve("scChTap"));
		// The routing section gets the same buses used below for the source names.
		rs.routes = buses;
		final String[] taps = tapConf.first;
		final Parameter2 tapCurve = tapConf.second;
		final IndexedChoice tapOption = new IndexedChoice(tapParam, taps, tapCurve);
		rs.bindTyped(ParamKeys.SourceKeys.TAP, tapOption);
		// The same choice is bound under the TAP key and also returned by getTap.
		rs.outputParam = tapOption;
		final Slot<String> routesParam = this.stringParam(subKey.concat(".src"), "SELF");
		final ArrayList srcChoices = new ArrayList();
		srcChoices.add("SELF");
		// one source name per channel of each bus, prefixed by the bus kind
		Bus[] buses2;
		// Source names come after "SELF" in bus order, then channel order, with b.count names per
		// bus.
		for (int length = (buses2 = buses).length, j = 0; j < length; ++j) {
			final Bus b = buses2[j];
			for (int i = 0; i < b.count; ++i) {
				String s = null;
				// A bus id other than 0, 1, 4, 6 or 7 leaves s null, and that null is still added
				// to the list.
				switch (b.id) {
				case 0: {
					s = ParamFactory.appendSum(i, 1, new StringBuilder("CH."));
					break;
				}
				case 1: {
					s = ParamFactory.appendSum(i, 1, new StringBuilder("AUX."));
					break;
				}
				case 4: {
					s = ParamFactory.appendSum(i, 1, new StringBuilder("BUS."));
					break;
				}
				case 6: {
					s = ParamFactory.appendSum(i, 1, new StringBuilder("MAIN."));
					break;
				}
				case 7: {
					s = ParamFactory.appendSum(i, 1, new StringBuilder("MTX."));
					break;
				}
				}
				srcChoices.add(s);
			}
		}
		final String[] srcOptions = (String[]) srcChoices.toArray(new String[0]);
		// rs.routes is assigned above, before rs becomes this choice's parameter source.
		rs.setSource(new IndexedChoice(routesParam, srcOptions, rs));
		return rs;
	}
}
