package blob.plugin3;

import blob.console2.ConsoleSessionLegacy;
import blob.dynamicsmixer.DynamicsModule;
import blob.mixers.Mixer;
import blob.mixsession.MixerBase;
import blob.monitorsession.MonitorSession;
import blob.net.Binding;
import blob.version.Version;
import blob.version.VersionFormat;

/**
 * A Binding whose variant picks both the session object and its version list. Variant 0 gives a
 * ConsoleSessionLegacy checked against 1.82. Variant 1 gives a DynamicsModule checked against
 * 3.0.12462 at index 2, or 3.0.9551 at any other index. Every other variant gives a MonitorSession
 * with version parts 1.0 and cached text 1.8.
 */
public final class PluginVariant
	extends Binding {
	public final int variant;
	@Override
	public final MixerBase getDescriptor() {
		MixerBase item;
		switch (variant) {
			case 0: {
				item = new ConsoleSessionLegacy(this);
				break;
			}
			case 1: {
				item = new DynamicsModule(this);
				break;
			}
			default: {
				item = new MonitorSession(this);
				break;
			}
		}
		return item;
	}
	@Override
	public final VersionFormat[] getValidators() {
		VersionFormat[] item;
		switch (variant) {
			case 0: {
				item = new VersionFormat[] {
					new Version(new int[] {1, 82}),
				};
				break;
			}
			case 1: {
				// index is the inherited value that the constructor passes to Binding.
				if (index == 2) {
					item = new VersionFormat[] {
						new Version(new int[] {3, 0, 12462}),
					};
				} else {
					item = new VersionFormat[] {
						new Version(new int[] {3, 0, 9551}),
					};
				}
				break;
			}
			default: {
				var ver = new Version(new int[] {1, 0});
				ver.cached = "1.8";
				item = new VersionFormat[] {
					ver,
				};
				break;
			}
		}
		return item;
	}
	public PluginVariant(Mixer mixer, int index, int variant) {
		super(mixer, index);
		this.variant = variant;
	}
}
