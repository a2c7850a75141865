package blob.console;

import blob.mixer6.MixerModel;
import blob.mixsession.MixerBase;
import blob.net.Binding;
import blob.paths.PathMapper;

/**
 * Console session whose parameters travel as protobuf console values under PathMapper keys. The
 * effect banks and multiband modules of its FX rack take their keys, preferences, curves and
 * registry from it.
 */
public abstract class ConsoleModel extends MixerBase<MixerModel> {
	public final PathMapper paramAddresser = new PathMapper();

	public ConsoleModel(Binding ctx) {
		super(ctx);
	}
}
