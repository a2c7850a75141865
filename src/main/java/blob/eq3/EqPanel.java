package blob.eq3;

import blob.module.ProcessorModule;
import blob.panel.ChannelPanel;

/**
 * Adds nothing to ChannelPanel.DefaultChannel; it only gives the panel its own type.
 */
public final class EqPanel extends ChannelPanel.DefaultChannel {
	public EqPanel(ProcessorModule module) {
		super(module);
	}
}
