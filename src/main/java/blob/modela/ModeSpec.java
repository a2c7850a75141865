package blob.modela;

import blob.console2.ConsoleSessionV1;
import blob.mixsession.MixerBase;
import blob.session11.DspSession;
import blob.mixers.Mixer;
import blob.net.Binding;
import blob.session3.SessionModel;
import blob.version.Version;
import blob.version.Version.HexVersion;
import blob.version.VersionFormat;

/**
 * Maps the variant to validators and session model: 0, 1, or anything else as the default.
 */
public final class ModeSpec extends Binding{

	public final int variant;

	public ModeSpec(Mixer owner, int id, int variant){
		super(owner, id);
		this.variant = variant;
	}

	@Override
	public final VersionFormat[] getValidators(){
		switch(variant){
			default:
				return new VersionFormat[]{new Version(new int[]{1, 82})};
			case 1:
				Version v1 = new Version("1.8", new int[]{1, 0});
				return new VersionFormat[]{v1};
			case 0:
				// Variant 0 accepts eight hex versions, with parts 1,147 through 1,154.
				return new VersionFormat[]{
					new HexVersion(new int[]{1, 147}), new HexVersion(new int[]{1, 148}), new HexVersion(new int[]{1, 149}), new HexVersion(new int[]{1, 150}),
					new HexVersion(new int[]{1, 151}), new HexVersion(new int[]{1, 152}), new HexVersion(new int[]{1, 153}), new HexVersion(new int[]{1, 154})
				};
		}
	}

	@Override
	public final MixerBase getDescriptor(){
		// Keep this mapping in step with getValidators for each variant.
		switch(variant){
			default:
				return new ConsoleSessionV1(this);
			case 1:
				return new SessionModel(this);
			case 0:
				return new DspSession(this);
		}
	}

}
