/*
 * Return dynamics hold a return on switch and a return trim, exported under "pre." keys, each with
 * a typed key. Its processor fills a filter response from the gain converted to display units and
 * uses the enabled switch to decide whether to process.
 */
package blob.channel11;

import blob.dynamics2.DefaultDynamics;
import blob.equalizer3.Band;
import blob.equalizer3.DeprecatedLowcutBand;
import blob.response.FilterResponse;
import blob.model.TypedKey;
import blob.propertytree.ExportedProperty;
import blob.binding7.Slot;

public final class Return extends DefaultDynamics {
	public static final TypedKey<Boolean> retOnKey = TypedKey.booleanKey("retOn");
	public static final TypedKey<Float> retTrimKey = TypedKey.floatKey("retTrim");
	@ExportedProperty(chKey = "pre.retOn")
	public Slot<Boolean> retOn;
	@ExportedProperty(chKey = "pre.retTrim")
	public Slot<Float> retTrim;

	public static final class ReturnProcessor extends DeprecatedLowcutBand {

		@Override
		public final boolean shouldProcess(FilterResponse data, float[] dB, Band band, int channel, boolean invert) {
			data.fill(gain.getParameter().toDisplayUnit(gain.get().floatValue()), dB);
			return enabled.get().booleanValue();
		}
	}
}
