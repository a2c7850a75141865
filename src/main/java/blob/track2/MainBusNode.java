/*
 * Channel strip that exposes its main sends as outputs when there are any, and carries an optional
 * gain slot.
 */
package blob.track2;

import blob.mixer15.ChannelStrip;
import blob.mixer15.SendOutput;
import blob.propertytree.ExportedProperty;
import blob.binding7.Slot;

public final class MainBusNode extends ChannelStrip {


	@ExportedProperty(chKey = "main")
	public SendOutput[] mainSends;

	@Override
	public SendOutput[] createOutputs() {
		SendOutput[] result = mainSends;
		// mainSends must not be null. An empty array makes it fall back to the base outputs.
		if (result.length == 0) {
			return super.createOutputs();
		}
		return result;
	}

	public Slot<Float> gain;
}
