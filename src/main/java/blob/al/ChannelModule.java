/*
 * A channel binding whose variant number picks both the version list it accepts and the session
 * type it builds as its descriptor. The three-argument constructor takes the variant directly. The
 * two-argument one fixes it at 3 and sets the dante flag on channel 0 only. Variants 0 to 3 have
 * their own cases, and every other value takes the default branch.
 */
package blob.al;

import blob.zr.ChannelInfo;
import blob.console2.ConsoleSessionV2;
import blob.mixers.Mixer;
import blob.x322.NoMetersMixerSession;
import blob.mastersession.MasterSectionSession;
import blob.mixsession.MixerBase;
import blob.net.Binding;
import blob.routing15.RoutingModel;
import blob.console9.MixerSession;
import blob.version.Version;
import blob.version.VersionFormat;

public class ChannelModule extends Binding {

	
	public ChannelModule(Mixer owner, int channelIndex, int id) {
		super(owner, channelIndex);
		variant = id;
	}
	
	public ChannelModule(Mixer owner, int channelIndex) {
		super(owner, channelIndex);
		variant = 3;
		if(channelIndex == 0) settings.putBoolean("dante", true);
	}
	

	public final int variant;

	@Override
	public VersionFormat[] getValidators() {
		switch (variant) {
		case 0: return new VersionFormat[] { new Version(new int[] { 2, 7 }), new Version(new int[] { 2, 8 }) };
		case 1: return new VersionFormat[] { new Version(new int[] { 2, 1 }), new Version(new int[] { 2, 2 }), new Version(new int[] { 2, 3 }) };
		case 2: return new VersionFormat[] { new Version(new int[] { 1, 82 }) };
		case 3: return new VersionFormat[] { new Version(new int[] { 1, 10 }), new Version(new int[] { 1, 11 }), new Version(new int[] { 1, 12 }), new Version(new int[] { 1, 13 }), new Version(new int[] { 2, 0 }) };
		// Variant 4, and any other value not listed, lands here.
		default: return new VersionFormat[] { new Version(new int[] { 5, 81 }), new Version(new int[] { 5, 90 }), new Version(new int[] { 5, 91 }), new Version(new int[] { 5, 92 }), new Version(new int[] { 5, 93 }) };
		}
	}
	

	@Override
	public final MixerBase getDescriptor() {
		switch (variant) {
		case 0: return new RoutingModel(this);
		case 1: return new NoMetersMixerSession(this);
		case 2: return new ConsoleSessionV2(this);
		case 3: {
			final MixerSession session = new MixerSession(this);
			// Variant 3 sessions start with an empty pipeline array.
			session.pipelines = new ChannelInfo[0];
			return session;
		}
		// FixedChannelModule instances built with variant 4 by ModuleDescriptor get this session
		// type.
		default: return new MasterSectionSession(this);
		}
	}

}
