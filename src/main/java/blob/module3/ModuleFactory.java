/*
 * Layout provider whose validator list holds a single Version built from {1, 2}, and whose
 * getDescriptor returns a new ExtendedMixerConsole wrapping this provider on each call.
 */
package blob.module3;

import blob.mixers.Mixer;
import blob.mixer10.ExtendedMixerConsole;
import blob.mixsession.MixerBase;
import blob.profile.LayoutProvider;
import blob.version.Version;
import blob.version.VersionFormat;

public final class ModuleFactory extends LayoutProvider
{
  public ModuleFactory(Mixer mixer, int first, int stationEnd)
  {
    super(mixer, first, stationEnd);
  }

  @Override
  public final VersionFormat[] getValidators()
  {
    return new VersionFormat[]{ new Version(new int[]{ 1, 2 }) };
  }

  @Override
  public final MixerBase<?> getDescriptor()
  {
    return new ExtendedMixerConsole(this);
  }
}
