/*
 * A channel binding that keeps ChannelModule's variant-based descriptor choice but accepts
 * versions 3.1 through 3.5 regardless of variant.
 */
package blob.al;

import blob.mixers.Mixer;
import blob.version.Version;
import blob.version.VersionFormat;

public final class FixedChannelModule extends ChannelModule {

	public FixedChannelModule(Mixer owner, int channelIndex, int phantom) {
		// The third argument, though named phantom, is passed on as the variant id.
		super(owner, channelIndex, phantom);
	}

	@Override
	public final VersionFormat[] getValidators() {
		return new VersionFormat[] { new Version(new int[] { 3, 1 }), new Version(new int[] { 3, 2 }), new Version(new int[] { 3, 3 }), new Version(new int[] { 3, 4 }), new Version(new int[] { 3, 5 }) };
	}
}
