/*
 * Builds a table of the eight buses of a mixer model, pairs each bus with a modulator chosen by
 * its bus id, and derives a fixed hash from the buses' ids and channel counts. The constructor
 * reads config.model once. The routes and sources arrays are parallel and share the same index.
 * The modulator fields are initialized before the constructor body runs, so the switch copies
 * references to objects that already exist. A shared SampleReader cursor reads floats one after
 * another from a show file.
 */
package blob.channel15;

import blob.channel11.EqDefaults;
import blob.mixsession.MixerBase;
import blob.effects16.EffectModelAdapter;
import blob.effects16.EffectTypeAdapter;
import blob.adapter2.EqBandAdapter;
import blob.launcher.ComponentFactory;
import blob.bandeditor.ListenableModel;
import blob.mixer20.Bus;
import blob.mixer6.MixerModel;
import blob.modulation.Modulator;
import blob.modulation.SampleSource;
import blob.showfile.ShowFile;

public final class ChannelProcessor extends ListenableModel {



	public final int hash;
	public final Modulator[] sources;

	/**
	 * Group and selection updates are ignored by this model.
	 */
	@Override
	public void setGroups(int group, int... items) {
	}

	@Override
	public void setSelection(int group, int... items) {
	}


	public ChannelProcessor(MixerBase<?> config) {
		this.config = config;
		MixerModel model = this.config.model;
		// The order is fixed, and routes[j] and sources[j] always describe the same bus. The hash
		// is a sum, so it does not depend on this order.
		this.routes = new Bus[]{model.inputBus, model.auxBus, model.fxSendBus, model.fxReturnBus, model.groupBus, model.mainBus, model.mixBus, model.matrixBus};
		this.sources = new Modulator[this.routes.length];
		for (int j = 0; j < this.routes.length; j++) {
			// A bus id outside 0 to 7 leaves sources[j] null. Ids 1, 4, 5 and 7 all share the
			// single levelSource instance.
			switch (this.routes[j].id) {
				case 0:
					this.sources[j] = zeroSource;
					break;
				case 3:
					this.sources[j] = routeSource;
					break;
				case 6:
					this.sources[j] = tapSource;
					break;
				case 1:
				case 4:
				case 5:
				case 7:
					this.sources[j] = levelSource;
					break;
				case 2:
					this.sources[j] = this.bufferSource;
			}

		}
		// each bus type has a fixed weight that is multiplied by its channel count
		int res = 31;
		for (Bus route : this.routes) {
			int routeNum = 0;
			switch (route.id) {

				case 1:
					routeNum = 4;
					break;
				case 2:
					routeNum = 1;
					break;
				case 3:
					routeNum = 2;
					break;
				case 6:
					routeNum = 8;
					break;
				case 0:
					routeNum = 7;
					break;
				case 4:
				case 5:
				case 7:
					routeNum = 4;
			}
			// Worked example: if ids 0 through 7 each appear once and every count is 1, the
			// weights sum to 7+4+1+2+4+4+8+4 = 34. That makes res 65 and hash 65 * 4 + 8 = 268. An
			// unknown id adds nothing.
			res += routeNum * route.count;
		}
		this.hash = res * 4 + 8;
	}

	public final MixerBase<?> config;

	public final Bus[] routes;

	/**
	 * Float sample source over a show file. Each next() reads the entry at index as raw int bits,
	 * reinterprets them as a float and then advances index by one. buffer must be set before the
	 * first call.
	 */
	public static final class SampleReader implements SampleSource {

		public int index;

		public ShowFile buffer;

		@Override
		public float next() {
			return Float.intBitsToFloat(buffer.getEntry(index++));
		}

		public SampleReader() {
			index = 0;
		}
	}

	/**
	 * A single reader is shared, and its position persists between calls, so consumers see
	 * consecutive entries.
	 */
	public final SampleReader cursor = new SampleReader();

	public final EqDefaults zeroSource = new EqDefaults(15);

	public final ComponentFactory levelSource = new ComponentFactory(15);

	public final EqBandAdapter bufferSource = new EqBandAdapter(19);

	public final EffectTypeAdapter routeSource = new EffectTypeAdapter(19);

	public final EffectModelAdapter tapSource = new EffectModelAdapter(18);

}
