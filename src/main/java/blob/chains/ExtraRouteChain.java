/*
 * The last chain class, and it cannot be extended. It inherits every flag and the user routing
 * session from UserRouteChain and replaces only the accepted firmware list, with 4.6 through 4.16
 * including 4.6.3.
 */
package blob.chains;

import blob.mixers.Mixer;
import blob.version.Version;
import blob.version.VersionFormat;

public final class ExtraRouteChain extends UserRouteChain {
	
	@Override
	public final VersionFormat[] getValidators() {
		return new VersionFormat[] {
			new Version(4, 6),
			new Version(4, 6, 3),
			new Version(4, 7),
			new Version(4, 8),
			new Version(4, 9),
			new Version(4, 10),
			new Version(4, 11),
			new Version(4, 12),
			new Version(4, 13),
			new Version(4, 14),
			new Version(4, 15),
			new Version(4, 16),
		};
	}
	
	public ExtraRouteChain(Mixer client, int target) {
		super(client, target);
	}
}
