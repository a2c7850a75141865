/*
 * Applies an accepted value to the stored target by case number. It sets a group channel array on
 * the console config, an effect selection on a module, or a gang name. Any case other than 0 and 1
 * takes the gang branch.
 */
package blob.digico;

import blob.util2.Action;
import blob.fxchain.MultiSlotModule;
import org.dranevik.mixingstation.core.ganging.ChannelGangConfig;

public final class GroupChannelSetter implements Action.Consumer2 {
	public final int caseId;
	public final Object target;

	public GroupChannelSetter(int caseId, Object target) {
		this.caseId = caseId;
		this.target = target;
	}

	@Override
			public final void accept(Object object) {
		switch (this.caseId) {
			case 0: {
				DigicoConsole console = (DigicoConsole) this.target;
				int[] channels = (int[]) object;
				console.config.groupAudioChannels = channels;
				break;
			}
			case 1: {
				MultiSlotModule module = (MultiSlotModule) this.target;
				int selectedIndex = (Integer) object;
				module.selectEffect(selectedIndex);
				break;
			}
			default: {
				ChannelGangConfig channelGangConfig = (ChannelGangConfig) this.target;
				channelGangConfig.name = (String) object;
			}
		}
	}
}
