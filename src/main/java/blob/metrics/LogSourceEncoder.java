/*
 * Casts its first argument to NamedGroup and passes its title and then its entries to method d of
 * the second argument, under the logSource and logEventDropped constants.
 */
package blob.metrics;

import blob.session7.NamedGroup;
import blob.tags.FieldTag;
import blob.tags.TagAnnotation;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

public final class LogSourceEncoder implements blob.t2.d
{
    public static final LogSourceEncoder INSTANCE;
    public static final blob.t2.c logSourceField;
    public static final blob.t2.c logEventDroppedField;

    @Override
    public final void a( final Object o, final Object o2 ) throws IOException
    {
        final NamedGroup port = (NamedGroup)o;
        final blob.t2.e encoderContext = (blob.t2.e)o2;
        encoderContext.d( LogSourceEncoder.logSourceField, port.title );
        encoderContext.d( LogSourceEncoder.logEventDroppedField, port.entries );
    }

    static 
    {
        INSTANCE = new LogSourceEncoder();
        // The two constants carry FieldTag 1 and 2 under the TagAnnotation key, each in its own
        // unmodifiable copy of the map.
        final FieldTag fieldTag = new FieldTag( 1 );
        final HashMap hashMap = new HashMap();
        hashMap.put( TagAnnotation.class, fieldTag );
        logSourceField = new blob.t2.c( "logSource", Collections.unmodifiableMap( new HashMap( hashMap ) ) );
        final FieldTag fieldTag2 = new FieldTag( 2 );
        final HashMap hashMap2 = new HashMap();
        hashMap2.put( TagAnnotation.class, fieldTag2 );
        logEventDroppedField = new blob.t2.c( "logEventDropped", Collections.unmodifiableMap( new HashMap( hashMap2 ) ) );
    }
}
