/*
 * Exposes rack channels as graphic EQs. reset builds one Geq31Band per entry of bands, named A, B
 * and so on, each sharing its channel's on switch and 31 gain slots. The bands are then published
 * together as pages.
 */
package blob.eqrack;

import blob.binding.EffectType;
import blob.binding.ParamItem;
import blob.binding4.NotBinding;
import blob.equalizer3.GraphicEq;
import blob.pitch.EffectModule;
import blob.model.TypedContainer;
import blob.rack3.ParamKeys;

public class Geq31 extends EffectModule<EqRack> {
	public final Geq31Band[] bands;

	public Geq31(final EqRack module, final int module2) {
		super(module, 1);
		// module2 sets the channel count. It must not exceed the rack's two channels, because
		// reset indexes channels3 with it.
		bands = new Geq31Band[module2];
	}

	@Override
	public final boolean isRoutable() {
		return true;
	}

	@Override
	public final EffectType getCategory() {
		return EffectType.EQ;
	}

	@Override
	public final void reset() {
		var target = new TypedContainer<>(ParamItem.class);

		for (int i = 0; i < bands.length; i++) {
			var channel = module.channels3[i];
			var band = new Geq31Band();
			band.getModel().name = String.valueOf((char) ('A' + i));
			band.setEnabled(channel.enabled);
			// Bypass is the inverse of the shared on switch, so it reads true while the channel is
			// off.
			band.bindValue(ParamKeys.BYPASS.name, new NotBinding(channel.enabled)).name = "Bypass";
			band.setLevels(channel.bands);
			bands[i] = band;
			target.addContainerChild(band, false);
		}

		addNamed(target, ParamKeys.PAGES);
	}

	@Override
	public String getName() {
		return "31 GEQ";
	}

	public static final class Geq31Band extends GraphicEq implements ParamItem {

		public Geq31Band() {
			super(GraphicEq.DEFAULT);
		}
	}
}
