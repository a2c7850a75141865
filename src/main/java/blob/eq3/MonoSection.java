/*
 * Channel section with no members beyond its constructor and a shared boolean key named "mono".
 */
package blob.eq3;

import blob.model.DataModelNode;
import blob.model.TypedKey;
import blob.dynamics2.FactoryChannel;
import blob.strips4.ChannelStrip;

public final class MonoSection extends FactoryChannel<DataModelNode, ChannelStrip<?>> {
	public MonoSection(ChannelStrip<?> parent) {
		super(parent);
	}

	public static final TypedKey<Boolean> monoParam = TypedKey.booleanKey("mono");
}
