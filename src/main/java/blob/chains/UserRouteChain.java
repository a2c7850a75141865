/*
 * Adds the usrrout flag after all the flags its parents set. It accepts firmware 4.0 through 4.5,
 * including the point releases 4.3.5, 4.4.1 and 4.4.2.
 */
package blob.chains;

import blob.mixers.Mixer;
import blob.version.Version;
import blob.version.VersionFormat;

public class UserRouteChain extends RoutedChain {
	
	@Override
	public VersionFormat[] getValidators() {
		return new VersionFormat[] {
			new Version(4, 0),
			new Version(4, 1),
			new Version(4, 2),
			new Version(4, 3),
			new Version(4, 3, 5),
			new Version(4, 4),
			new Version(4, 4, 1),
			new Version(4, 4, 2),
			new Version(4, 5),
		};
	}
	
	public UserRouteChain(Mixer client, int target) {
		super(client, target);
		settings.putBoolean("usrrout", true);
	}
}
