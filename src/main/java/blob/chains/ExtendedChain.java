/*
 * Keeps variant 0 and frEq from VariantChain but returns its own session type. It accepts firmware
 * 2.5 through 2.8.
 */
package blob.chains;

import blob.mixsession.MixerBase;
import blob.mixers.Mixer;
import blob.x322.ModelMixerSession;
import blob.version.Version;
import blob.version.VersionFormat;

public class ExtendedChain extends VariantChain {
	
	@Override
	public MixerBase<?> getDescriptor() {
		return new ModelMixerSession(this);
	}
	
	@Override
	public VersionFormat[] getValidators() {
		// This list replaces the parent's rather than extending it, so 2.4 is not accepted here.
		return new VersionFormat[] {
			new Version(2, 5),
			new Version(2, 6),
			new Version(2, 7),
			new Version(2, 8),
		};
	}
	
	public ExtendedChain(Mixer client, int target) {
		super(client, target);
	}
}
