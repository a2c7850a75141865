/*
 * Defines two typed keys, named "h" and "ha", for looking up preamp control values; the factory
 * channel itself passes null to its base constructor.
 */
package blob.routing16;

import blob.strips4.ChannelStrip;
import blob.dynamics2.DefaultDynamics;
import blob.dynamics2.FactoryChannel;
import blob.mixsession.PreampControl;
import blob.model.TypedKey;

public final class ParameterKeys extends FactoryChannel<DefaultDynamics, ChannelStrip<?>> {



	public static final TypedKey<PreampControl> hKey = new TypedKey<>(PreampControl.class, "h");
	public static final TypedKey<PreampControl> haKey = new TypedKey<>(PreampControl.class, "ha");

	protected ParameterKeys() {
		super(null);
	}
}
