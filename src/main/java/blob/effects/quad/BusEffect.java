/*
 * Extends the mixer model with stereo companion buses, a monitor bus and UFX send and return
 * buses. The constructor ties each stereo bus to its mono counterpart through its parent field,
 * and the total channel count adds in the sizes of the stereo and monitor buses.
 */
package blob.effects.quad;

import blob.mixer20.Bus;
import blob.mixer6.MixerModel;

public abstract class BusEffect extends MixerModel {
	public Bus master;
	public final Bus stFxSend = new Bus("St FX send", "StFxSnd", 2, 2, true);
	public final Bus stereoMix = new Bus("St Mix", "StMix", 4, 4, true);
	public final Bus stGroup = new Bus(
		"St Group", "StGrp", 5, 5, true);
	public final Bus stMatrix = new Bus(
		"St Matrix", "StMtx", 7, 7, true);
	public final Bus stMain = new Bus("St Main", "StMain", 6, 6, true);
	public int busIndex;
	public final Bus monitor = new Bus("Monitor", "Mon", -1, 4, false);
	public final Bus ufxSend = new Bus("UFX Snd", 101, 2, "UFX");
	public final Bus ufxReturn = new Bus("UFX Ret", 102, 3, "UFX R");

	public BusEffect() {
		fxReturnBus.stereo = true;
		stFxSend.parent = fxSendBus;
		stereoMix.parent = mixBus;
		stGroup.parent = groupBus;
		stMatrix.parent = matrixBus;
		stMain.parent = mainBus;
	}

	@Override
	public final float getDefaultLevel() {
		return 18.0F;
	}

	@Override
	public int getTotalChannels() {
		// Adds the stereo and monitor counts to the base total; ufxSend and ufxReturn are not
		// added here.
		return super.getTotalChannels() + stereoMix.count + stFxSend.count + stGroup.count + stMatrix.count + stMain.count + monitor.count;
	}
}
