/*
 * Value encoder that writes a Boolean as a JSON boolean through a ValueEncoderContext.
 */
package blob.v2;

import blob.encoders.ValueEncoder;
import blob.encoders.ValueEncoderContext;

import java.io.IOException;

public final class BooleanEncoder implements ValueEncoder
{
	@Override
	public final void encode( final Object data, final Object ctx ) throws IOException
	{
		( ( ValueEncoderContext ) ctx ).writeBoolean( ( Boolean ) data );
	}
}
