package blob.effects.quad;

import blob.filelibrary.FileLibrary;
import blob.mixer20.Bus;
import blob.d5.Option;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds a six-channel stereo "Sides" bus to the buses of BusEffect. The library starts null and
 * enabled starts false.
 */
public abstract class EffectBase extends BusEffect {
	public FileLibrary library;
	public final Bus sides = new Bus("Sides", "sLR", 6, 6, true);

	public boolean enabled = false;
	// The route tables (dsp2.RouteBuilder) name the buses above this way; mono is the mono main
	// beside the stereo one. This model has no stereo input, talkback or mute group bus: those
	// stay out of getBuses and so match no route.
	public final Bus input = inputBus, aux = mixBus, stereoAux = stereoMix, group = groupBus, stereoGroup = stGroup,
		matrix = matrixBus, stereoMatrix = stMatrix, main = stMain, mono = mainBus, fxSend = ufxSend,
		stereoFxSend = ufxReturn, fxReturn = fxReturnBus, dca = dcaBus;
	// The compressor routes (channels2.CompressorBase) name them this way, each stereo bus after
	// its mono one (group, mix, main, matrix); ufx is the UFX return among the sources.
	public final Bus stereoBus = stGroup, monitorBus = stMain, stereoMixBus = stereoMix, stereoFxBus = stFxSend,
		ufxBus = ufxReturn, sendBus = stMatrix;
	public final Bus stereoInput = new Bus("St Input", "StIn", 0, 0, true), talkback = new Bus("Talkback", 9, 4, "TB"),
		muteGroup = new Bus("Mute Group", "Mute", -2);

	@Override
	public int getTotalChannels() {
		// Must stay in step with getBuses, which can list sides.
		return super.getTotalChannels() + sides.count;
	}

	@Override
	public final List<Bus> getBuses() {
		// Order here is the order callers see. inputBus is always listed; every other bus only
		// when non-empty. getBuses is final, so subclasses change its contents only through the
		// two hooks below.
		ArrayList<Bus> list = new ArrayList<Bus>();
		list.add(inputBus);
		addIfNonEmpty(auxBus, list);
		addSubParams(list);
		addIfNonEmpty(mixBus, list);
		addIfNonEmpty(stereoMix, list);
		addIfNonEmpty(groupBus, list);
		addIfNonEmpty(stGroup, list);
		addMixParams(list);
		addIfNonEmpty(matrixBus, list);
		addIfNonEmpty(stMatrix, list);
		addIfNonEmpty(mainBus, list);
		addIfNonEmpty(stMain, list);
		addIfNonEmpty(sides, list);
		addIfNonEmpty(dcaBus, list);
		addIfNonEmpty(monitor, list);
		return list;
	}

	/**
	 * Hook run right after the aux bus.
	 */
	public void addSubParams(ArrayList<Bus> list) {
		addIfNonEmpty(fxReturnBus, list);
	}

	/**
	 * Hook run right after the stereo group bus.
	 */
	public void addMixParams(ArrayList<Bus> list) {
		addIfNonEmpty(fxSendBus, list);
		addIfNonEmpty(stFxSend, list);
	}

	public int getBusCount() {
		return getChannelCount();
	}

	/**
	 * Step of the automixer's per-channel key blocks: one key per input channel, as AmmModule
	 * builds one AMM channel for each channel of inputBus.
	 */
	public int getBaseId() {
		return inputBus.count;
	}

	public abstract int getInputCount();

	public abstract int getOutputCount();

	public abstract int getChannelCount();

	public abstract int getAuxCount();

	public abstract int getGroupCount();

	public abstract int getMatrixCount();

	public abstract int getFxCount();

	public abstract ParamOption[] getLayouts();

	public static final class ParamOption extends Option {
		public final int value;

		/**
		 * The code is passed to Option twice.
		 */
		public ParamOption(String name, int code, int value) {
			super(name, code, code);
			this.value = value;
		}
	}
}
