/*
 * Data model node whose link list holds just its single mode link pair.
 */
package blob.sessionsettings;

import blob.model.DataModelNode;
import blob.zr.Links;

public final class MixModeChoices
	extends DataModelNode
	implements Links
{
	public Links.NoLinks mode;

	@Override
	public final Links.LinkPair[] getLinks ()
	{
		return new Links.LinkPair[] {mode};
	}
}
