package blob.builders;

import blob.binding4.NotBinding;
import blob.binding4.NullSafeDelegate;
import blob.binding7.Slot;
import blob.channels2.CompressorPlugin;
import blob.codes.ZeroCodes;
import blob.cutfilter.MinLevelNode;
import blob.dynamics2.FactoryChannel;
import blob.equalizer3.Band;
import blob.equalizer3.EqualizerSettings;
import blob.equalizer3.ParametricBand;
import blob.filterchain.CompressorMeterTable;
import blob.fxchain.ConfigurableChannel;
import blob.mixsession.MixerBase;
import blob.params.SidechainSource;
import blob.pref.ValueHolder;
import blob.routing.SizedBuffer;

/**
 * Builds the sidechain of a CompressorPlugin's compressor on the strip's sidechain table: the
 * source, read from the table's 10-byte buffer as the dynamics rack slot reads its page node, and
 * a filter of three bands (low cut, high cut and the notch the table draws itself). The table's
 * seven codes are the source (slot code) and three pairs, one per band in band order, each a
 * frequency and the band's out switch.
 */
public final class SidechainBuilder extends FactoryChannel<MinLevelNode, CompressorPlugin> {
	public final SidechainSource table;
	public final ZeroCodes renderer;

	public SidechainBuilder(CompressorPlugin strip, SidechainSource table, ZeroCodes renderer) {
		super(strip);
		this.table = table;
		this.renderer = renderer;
	}

	public final MinLevelNode build() {
		SidechainSource table = this.table;
		CompressorMeterTable node = new CompressorMeterTable(curves.defaultEnvelope, factory.output, (MixerBase) mixer);
		node.renderer = renderer;
		SizedBuffer pairs = new SizedBuffer(10, table.getString(table.getSlotCode()), registry);
		registry.put(pairs);
		node.setSource((Slot) new ConfigurableChannel.ChannelCodec(pairs, node));

		EqualizerSettings filters = new EqualizerSettings();
		// The table holds no switch for the filter as a whole; each band has its own.
		filters.setEnabled(NullSafeDelegate.of(new ValueHolder<>(true)));
		ParametricBand lowcut = new ParametricBand.NamedBand(0, node, "Lowcut", "LC");
		Slot<Float> lowcutFreq = prefs.scopedFloatPref(table.describe(table.getLevelCode()), 10699.0f, curves.getCurve("scLc"));
		registry.put(lowcutFreq);
		lowcut.setFreq(lowcutFreq);
		lowcut.setEnabled(new NotBinding(bindBoolean(table.describe(table.getPanCode()), true)));
		ParametricBand highcut = new ParametricBand.NamedBand(1, node, "Highcut", "HC");
		Slot<Float> highcutFreq = prefs.scopedFloatPref(table.describe(table.getBusCode()), 56622.0f, curves.getCurve("scHc"));
		registry.put(highcutFreq);
		highcut.setFreq(highcutFreq);
		highcut.setEnabled(new NotBinding(bindBoolean(table.describe(table.getMuteCode()), true)));
		ParametricBand notch = new ParametricBand.NamedBand(2, node, "Notch", "N");
		notch.setFreq(bindFloat(table.describe(table.getSendCode()), curves.getCurve("scNotchFreq")));
		notch.setEnabled(new NotBinding(bindBoolean(table.describe(table.getGainCode()), true)));
		// The array order matches the indices given to each band; setFilters keeps band 2.
		filters.setBands(new Band[] {lowcut, highcut, notch});
		node.setFilters(filters);
		return node;
	}
}
