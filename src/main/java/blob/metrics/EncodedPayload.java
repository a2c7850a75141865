/*
 * Holds a backend name, a byte array payload and an encoding in final fields, and compares by
 * value with any TransportPayload.
 */
package blob.metrics;

import java.util.Arrays;

public final class EncodedPayload extends TransportPayload
{
    public final String backendName;
    public final byte[] payload;
    public final blob.m1.c encoding;

    public EncodedPayload( final String backendName, final byte[] payload, final blob.m1.c encoding )
    {
        this.backendName = backendName;
        this.payload = payload;
        this.encoding = encoding;
    }

    @Override
    public final String getBackendName()
    {
        return this.backendName;
    }

    @Override
    public final byte[] getPayload()
    {
        return this.payload;
    }

    @Override
    public final blob.m1.c getEncoding()
    {
        return this.encoding;
    }

    @Override
    public final boolean equals(final Object o ) {
        if ( o ==  this )
        {
            return true;
        }
        byte[] payload;
        // All three parts must match: names by equals, payload bytes by Arrays.equals, so content
        // and not reference, and encodings by equals. Anything that is not a TransportPayload,
        // null included, gives false.
        if ( o instanceof TransportPayload )
        {
            final TransportPayload transportPayload = (TransportPayload)o;
            if ( this.backendName.equals( transportPayload.getBackendName() ) )
            {
                // Read the field directly when the other side is the same class.
                if ( transportPayload instanceof EncodedPayload )
                {
                    payload = ( (EncodedPayload)transportPayload ).payload;
                }
                else
                {
                    payload = transportPayload.getPayload();
                }
                if ( Arrays.equals( this.payload, payload ) && this.encoding.equals( transportPayload.getEncoding() ) )
                {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode()
    {
        // Mixes the hashes in the order name, payload, encoding, starting from the name hash xor
        // 0xF4243 and multiplying by 1000003 between steps; two EncodedPayloads with equal fields
        // and byte contents get the same hash.
        return ( ( this.backendName.hashCode() ^ 0xF4243 ) * 1000003 ^ Arrays.hashCode( this.payload ) ) * 1000003 ^ this.encoding.hashCode();
    }
}
