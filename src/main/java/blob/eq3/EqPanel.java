package blob.eq3;

import blob.module.ProcessorModule;
import blob.mixer27.Channel;

/**
 * Adds nothing to Channel.DefaultChannel; it only gives the panel its own type.
 */
public final class EqPanel extends Channel.DefaultChannel {
	public EqPanel(ProcessorModule module) {
		super(module);
	}
}
