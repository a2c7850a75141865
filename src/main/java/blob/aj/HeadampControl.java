/*
 * Builds the preamp control for one headamp. It binds a gain slot under /headamp/ and, when
 * phantom is set, a phantom boolean slot. Each slot is handed to the sink as well as to this
 * control.
 */
package blob.aj;

import blob.console4.MixerBase;
import blob.dispatch2.Sink;
import blob.format.SerialHelper;
import blob.mixsession.PreampControl;
import blob.binding7.Slot;
import blob.param.curve.ParamCurveSet;
import blob.param4.Parameter2;
import blob.text.StringUtil;

public final class HeadampControl extends PreampControl {

	public HeadampControl(MixerBase mixer, Sink sink, int index, boolean phantom) {
		

		final ParamCurveSet settings = mixer.curves;
		// Phantom-capable headamps scale gain with stepCurve; the others use curve "l".
		final Parameter2 curve = phantom? settings.stepCurve: settings.getCurve("l");
		
		{

			// The path segment uses the one-based index, so index 0 is formatted from 1.
			final String virtualSiIndex = SerialHelper.pad2(index + 1);
			{
				final Slot<Float> slot = mixer.dataSource.scopedFloatPref(StringUtil.concatStrings("/headamp/", virtualSiIndex, "/gain"), 0.0F, curve);
				setGain(slot); sink.put(slot);
			}
			if(phantom) {
				final Slot<Boolean> slot = mixer.dataSource.boolParam("/headamp/" + virtualSiIndex + "/phantom", false);
				setPhantom(slot); sink.put(slot);
			}
		}
	}

}
