/*
 * Base binding whose mode picks both the console descriptor from getDescriptor and the accepted
 * versions from getValidators. The boolean constructor always sets mode 0 and stores the
 * stereo-bus flag. The int constructor takes any mode and stores no flag. The subclasses here use
 * the boolean form, so those that don't override getValidators accept only 1.0.
 */
package blob.routing23;

import blob.auxbus.AuxModule;
import blob.vi.BaseConsole;
import blob.layout.MixerModule;
import blob.mixers.Mixer;
import blob.mixer20.Bus;
import blob.mixer20.ChannelSlot;
import blob.mixsession.MixerBase;
import blob.net.Binding;
import blob.wg.Dl16Preset;
import blob.sonicview.SonicViewMixer;
import blob.version.Version;
import blob.version.VersionFormat;
import java.util.List;

public class RoutingBase extends Binding {
  public RoutingBase(Mixer mixer, int index, boolean isStereo) {
    super(mixer, index);
    mode = 0;
    settings.putBoolean("stBus", isStereo);
  }

  public RoutingBase(Mixer mixer, int index, int m) {
    super(mixer, index);
    mode = m;
  }

  @Override
  public MixerBase getDescriptor() {
    // Modes 0, 1 and 2 have their own descriptors; any other value, such as 3 or -1, falls to the
    // default mixer.
    switch (mode) {
    default:
      return (new SonicViewMixer(this));
    case 0:
      return (new BaseConsole(this));
    case 1:
      return (new AuxModule(this));
    case 2:
      // Each call builds a new preset at revision 4 with its own bus counts and routes.
      Dl16Preset preset = new Dl16Preset();
      preset.revision = 4;
      Bus bus = preset.inputBus;
      // Every count and route is set before preset.rebuildOffsets(), which runs last.
      bus.count = 16;
      preset.auxBus.count = 2;
      preset.fxReturnBus.count = 2;
      preset.groupBus.count = 4;
      preset.mixBus.count = 6;
      preset.fxSendBus.count = 2;
      preset.dcaBus.count = 4;
      preset.mainBus.count = 1;
      bus.addRoute(preset.mixBus);
      bus.addRoute(preset.groupBus);
      bus.addRoute(preset.fxSendBus);
      // the aux bus shares the main bus's route list
      List<ChannelSlot> routes = bus.routes;
      // The aux bus receives the input bus's list object itself, so a later change to either list
      // shows in the other.
      preset.auxBus.routes = routes;
      preset.fxReturnBus.addRoute(preset.mixBus);
      preset.fxReturnBus.addRoute(preset.groupBus);
      preset.rebuildOffsets();
      return (new MixerModule(this, preset));
    }
  }

  @Override
  public VersionFormat[] getValidators() {
    // Mode 1 accepts only 1, mode 2 only 10.1.6, and any mode other than 0 to 2 accepts 2.2
    // through 2.5.
    switch (mode) {
    default:
      return (new VersionFormat[]
         {(new Version(new int[] {2, 2})), (new Version(new int[] {2, 3})), 
         (new Version(new int[] {2, 4})), (new Version(new int[] {2, 5}))});
    case 0:
      return (new VersionFormat[] {(new Version(new int[] {1, 0}))});
    case 1:
      return (new VersionFormat[] {(new Version(new int[] {1}))});
    case 2:
      return (new VersionFormat[] {(new Version(new int[] {10, 1, 6}))});
    }
  }

  public final int mode;
}
