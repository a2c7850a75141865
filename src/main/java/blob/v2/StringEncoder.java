/*
 * Value encoder that writes a String as a JSON string through a ValueEncoderContext.
 */
package blob.v2;

import blob.encoders.ValueEncoder;
import blob.encoders.ValueEncoderContext;

import java.io.IOException;

public final class StringEncoder implements ValueEncoder
{
	@Override
	public final void encode( final Object data, final Object ctx ) throws IOException
	{
		( ( ValueEncoderContext ) ctx ).writeString( ( String ) data );
	}
}
