/*
 * An effect slot binding, always built with 5 as its third constructor argument, that turns on the
 * "neq" setting and supplies an ExtendedConsole built around itself.
 */
package blob.dungeon;

import blob.model2.EffectSlot;
import blob.mixers.Mixer;
import blob.mixsession.MixerBase;
import blob.avantis2.ExtendedConsole;
import blob.version.Version;
import blob.version.VersionFormat;

public class DungeonBase
  extends EffectSlot
{
	
	public DungeonBase(Mixer owner, int start)
	{
		super(owner, start, 5);
		settings.putBoolean("neq", true);
	}
	
	public MixerBase<?> getDescriptor()
	{
		return new ExtendedConsole(this);
	}
	
	public VersionFormat[] getValidators()
	{
		// Eleven accepted versions, 1.30 through 1.40 in steps of one minor number.
		return new VersionFormat[]{
			new Version(1, 30), new Version(1, 31), new Version(1, 32), new Version(1, 33),
			new Version(1, 34), new Version(1, 35), new Version(1, 36), new Version(1, 37),
			new Version(1, 38), new Version(1, 39), new Version(1, 40)};
	}
	
}
