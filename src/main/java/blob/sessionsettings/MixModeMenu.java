/*
 * Builds a settings list titled Mix Mode on each getItems call. It holds one Option per mix bus
 * channel, each bound to the type slot of that channel's busCfg container and carrying the same
 * help hint.
 */
package blob.sessionsettings;

import blob.model.DataModelNode;
import blob.dynamics2.ParamKeys;
import blob.zr.ItemList;
import blob.mastersession.MasterSectionSession;
import blob.settings7.NamedList;
import blob.settings7.Option;
import blob.module.ProcessorModule;
import blob.binding7.Slot;

import java.util.ArrayList;

public final class MixModeMenu
	extends DataModelNode
	implements ItemList
{
	public final MasterSectionSession mixer;

	public MixModeMenu (MasterSectionSession mixer)
	{
		this.mixer=mixer;
	}

	@Override
	public final ArrayList getItems ()
	{
		ArrayList items=new ArrayList();
		NamedList mixModes=new NamedList("Mix Mode");
		for(int i=0;i<mixer.model.mixBus.count;i++) {
			// Mix bus channels sit at offset to offset+count-1 in the session's channel array; for
			// example, offset 8 and count 6 covers indexes 8 to 13.
			ProcessorModule channel=mixer.channels[i+mixer.model.mixBus.offset];
			final Slot<Integer> modeProperty=channel.root.findChildContainer("busCfg").getTyped(ParamKeys.TYPE);
			Option choice=new Option<Integer>(channel.getName().resolve(), modeProperty);
			choice.hint="sl.mixMode.help";
			mixModes.add(choice);
		}
		items.add(mixModes);
		return items;
	}
}
