/*
 * Passes the wrapper's getClientMetrics result to method d of the second argument under the
 * clientMetrics constant. The static block builds that constant through blob.t2.c.a from the name
 * alone, without a FieldTag map.
 */
package blob.metrics;

import java.io.IOException;

public final class ClientMetricsWrapperEncoder implements blob.t2.d
{
    public static final ClientMetricsWrapperEncoder INSTANCE;
    public static final blob.t2.c clientMetricsField;

    @Override
    public final void a( final Object o, final Object o2 ) throws IOException
    {
        ( (blob.t2.e)o2 ).d( ClientMetricsWrapperEncoder.clientMetricsField, ( (ClientMetricsWrapper)o ).getClientMetrics() );
    }

    static 
    {
        INSTANCE = new ClientMetricsWrapperEncoder();
        clientMetricsField = blob.t2.c.a( "clientMetrics" );
    }
}
