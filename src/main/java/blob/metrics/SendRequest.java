/*
 * Value object bundling an EncodedPayload, an event, a transformer and an encoding with a
 * transport name that the constructor always sets to PLAY_BILLING_LIBRARY. equals, hashCode and
 * toString all cover the same five fields.
 */
package blob.metrics;

import com.android.billingclient.api.zzds;

public final class SendRequest
{
    public final EncodedPayload transportContext;
    public final String transportName;
    public final blob.m1.a event;
    public final zzds transformer;
    public final blob.m1.b encoding;

    public SendRequest( final EncodedPayload transportContext, final blob.m1.a event, final zzds transformer, final blob.m1.b encoding )
    {
        this.transportContext = transportContext;
        // The name is not a constructor argument, so every instance carries this same transport
        // name.
        this.transportName = "PLAY_BILLING_LIBRARY";
        this.event = event;
        this.transformer = transformer;
        this.encoding = encoding;
    }

    @Override
    public final boolean equals( final Object o )
    {
        // Fields are compared with equals in declaration order; the payload comparison follows
        // EncodedPayload's own rule of matching byte contents.
        return o == this || ( o instanceof SendRequest && this.transportContext.equals( ( (SendRequest)o ).transportContext ) && this.transportName.equals( ( (SendRequest)o ).transportName ) &&
                              this.event.equals( ( (SendRequest)o ).event ) && this.transformer.equals( ( (SendRequest)o ).transformer ) &&
                              this.encoding.equals( ( (SendRequest)o ).encoding ) );
    }

    @Override
    public final int hashCode()
    {
        // Uses the same scheme as EncodedPayload: start from the first hash xor 0xF4243, then
        // multiply by 1000003 and xor in each later field.
        return ( ( ( ( this.transportContext.hashCode() ^ 0xF4243 ) * 1000003 ^ this.transportName.hashCode() ) * 1000003 ^ this.event.hashCode() ) * 1000003 ^
               this.transformer.hashCode() ) * 1000003 ^ this.encoding.hashCode();
    }

    @Override
    public final String toString()
    {
        final String value = String.valueOf( this.transportContext );
        final String transportName = this.transportName;
        final String value2 = String.valueOf( this.event );
        final String value3 = String.valueOf( this.transformer );
        final String value4 = String.valueOf( this.encoding );
        // The builder's initial capacity is the five value lengths plus 89, which covers the fixed
        // labels and braces, so appending need not grow it.
        return new StringBuilder( value.length() + 89 + transportName.length() + value2.length() + value3.length() + value4.length() ).append( "SendRequest{transportContext=" ).append( value ).append( ", transportName=" )
                        .append( transportName ).append( ", event=" ).append( value2 ).append( ", transformer=" ).append( value3 ).append( ", encoding=" ).append( value4 ).append( "}" ).toString();
    }
}
