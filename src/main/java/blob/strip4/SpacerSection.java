package blob.strip4;

import blob.mixer15.SendFader;

/**
 * A SendFader subtype with no members of its own, built with an absolute bus index.
 */
public final class SpacerSection
	extends SendFader
{
	public SpacerSection (int index)
	{
		super(index);
	}
}
