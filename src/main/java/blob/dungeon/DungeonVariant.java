/*
 * A DungeonBase that keeps its constructor and neq setting but supplies a PeqModelConsole and
 * accepts only versions 2.0, 2.1 and 2.2.
 */
package blob.dungeon;

import blob.mixers.Mixer;
import blob.mixsession.MixerBase;
import blob.avantis2.PeqModelConsole;
import blob.version.Version;
import blob.version.VersionFormat;

public final class DungeonVariant
extends DungeonBase
{
	
	public DungeonVariant(Mixer owner, int start)
	{
		super(owner, start);
	}
	
	public final MixerBase<?> getDescriptor()
	{
		return new PeqModelConsole(this);
	}
	
	public final VersionFormat[] getValidators()
	{
		return new VersionFormat[]{
			new Version(2, 0), new Version(2, 1), new Version(2, 2)};
	}
	
}
