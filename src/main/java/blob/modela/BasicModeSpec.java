package blob.modela;

import blob.mixsession.MixerBase;
import blob.device.ModeDependentPort;
import blob.session11.EqSessionVariant;
import blob.mixers.Mixer;
import blob.version.Version.HexVersion;
import blob.version.VersionFormat;

/**
 * Has one fixed mode. It accepts hex versions 2,17 to 2,19 and always builds an EqSessionVariant.
 */
public final class BasicModeSpec extends ModeDependentPort{

	public BasicModeSpec(Mixer owner, int id){
		super(owner, id);
	}

	@Override
	public final VersionFormat[] getValidators(){
		return new VersionFormat[]{new HexVersion(new int[]{2, 17}), new HexVersion(new int[]{2, 18}), new HexVersion(new int[]{2, 19})};
	}

	@Override
	public final MixerBase<?> getDescriptor(){
		return new EqSessionVariant(this);
	}

}
