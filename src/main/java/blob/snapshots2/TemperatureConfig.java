/*
 * Registers a float preference with default 0 and a TextLabel titled "Temp", then hands it to the
 * scheduler.
 */
package blob.snapshots2;

import blob.singleton.Singleton;
import blob.mixsession.MixerBase;
import blob.param.curve.TextLabel;
import blob.binding7.Slot;

@Singleton("cfg")
public class TemperatureConfig {

	public final Slot<Float> temperature;
	
	public TemperatureConfig(MixerBase<?> mixer) {
		temperature = mixer.dataSource.scopedFloatPref("/cfg/7", 0f,  new TextLabel(0, 40, 0.1f, "", 1, "Temp", 0));
		mixer.scheduler.put(temperature);
	}
}
