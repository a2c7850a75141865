/*
 * Sets dcaSolo on top of frEq from VariantChain, returns the amix session and accepts firmware
 * 2.10 through 2.16. 2.9 appears in neither this list nor ExtendedChain's.
 */
package blob.chains;

import blob.mixsession.MixerBase;
import blob.mixers.Mixer;
import blob.x322.AmixMixerSession;
import blob.version.Version;
import blob.version.VersionFormat;

public class SoloChain extends ExtendedChain {
	
	@Override
	public MixerBase<?> getDescriptor() {
		return new AmixMixerSession(this);
	}
	
	@Override
	public VersionFormat[] getValidators() {
		return new VersionFormat[] {
			new Version(2, 10),
			new Version(2, 11),
			new Version(2, 12),
			new Version(2, 13),
			new Version(2, 14),
			new Version(2, 15),
			new Version(2, 16),
		};
	}
	
	public SoloChain(Mixer client, int target) {
		super(client, target);
		settings.putBoolean("dcaSolo", true);
	}
}
