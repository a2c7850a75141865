/*
 * A routing page that pairs OutputRouting with the MixerEngine controller type.
 */
package blob.patchbay;

import blob.engine.MixerEngine;
import blob.mixsession.MixerBase;

public final class OutputRoutingPage extends RoutingBase<OutputRouting, MixerEngine> {
	public OutputRoutingPage(MixerBase model) {
		super(model);
	}
}
