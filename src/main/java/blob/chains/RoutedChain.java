/*
 * Reuses every flag of FilterChain without adding any and accepts firmware 3.7.9 through 3.14.
 */
package blob.chains;

import blob.mixsession.MixerBase;
import blob.mixers.Mixer;
import blob.x322.UserRoutingMixerSession;
import blob.version.Version;
import blob.version.VersionFormat;

public class RoutedChain extends FilterChain {
	
	/**
	 * This method is final, so UserRouteChain and ExtraRouteChain also use the user routing
	 * session and can change only their version lists.
	 */
	@Override
	public final MixerBase<?> getDescriptor() {
		return new UserRoutingMixerSession(this);
	}
	
	@Override
	public VersionFormat[] getValidators() {
		return new VersionFormat[] {
			new Version(3, 7, 9),
			new Version(3, 7, 11),
			new Version(3, 7, 12),
			new Version(3, 8),
			new Version(3, 9),
			new Version(3, 10),
			new Version(3, 11),
			new Version(3, 12),
			new Version(3, 13),
			new Version(3, 14),
			
		};
	}
	
	public RoutedChain(Mixer client, int target) {
		super(client, target);
	}
}
