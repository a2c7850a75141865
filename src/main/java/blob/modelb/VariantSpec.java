package blob.modelb;

import blob.mixsession.MixerBase;
import blob.mixers.Mixer;
import blob.mixer12.MixerBusTrack;
import blob.net.Binding;
import blob.store2.MixerStore;
import blob.version.Version;
import blob.version.VersionFormat;

/**
 * Variant 0 accepts versions 1.61 to 1.63 and uses MixerStore. Any other variant accepts 2.0 and
 * uses MixerBusTrack.
 */
public final class VariantSpec extends Binding{

	public final int variant;

	public VariantSpec(Mixer owner, int id, int variant){
		super(owner, id);
		this.variant = variant;
	}

	@Override
	public final VersionFormat[] getValidators(){
		switch(variant){
			default:
				return new VersionFormat[]{new Version(new int[]{2, 0})};
			case 0:
				return new VersionFormat[]{new Version(new int[]{1, 61}), new Version(new int[]{1, 62}), new Version(new int[]{1, 63})};
		}
	}

	@Override
	public final MixerBase getDescriptor(){
		switch(variant){
			default:
				return new MixerBusTrack(this);
			case 0:
				return new MixerStore(this);
		}
	}

}
