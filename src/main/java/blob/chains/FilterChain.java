/*
 * Extends SoloChain with three more settings flags and accepts firmware 3.1, 3.4, 3.6 and 3.7.
 */
package blob.chains;

import blob.mixsession.MixerBase;
import blob.mixers.Mixer;
import blob.x322.AmixMixerSession;
import blob.version.Version;
import blob.version.VersionFormat;

public class FilterChain extends SoloChain {
	
	
	@Override
	public MixerBase<?> getDescriptor() {
		// Returns the same session type as SoloChain; RoutedChain replaces it.
		return new AmixMixerSession(this);
	}
	
	@Override
	public VersionFormat[] getValidators() {
		return new VersionFormat[] {
			new Version(3, 1),
			new Version(3, 4),
			new Version(3, 6),
			new Version(3, 7),
		};
	}
	
	public FilterChain(Mixer client, int target) {
		super(client, target);
		// These run after super, so the object already holds frEq and dcaSolo, and each subclass
		// sees all five flags.
		settings.putBoolean("lrFilter", true);
		settings.putBoolean("amix", true);
		settings.putBoolean("outInv", true);
	}
}
