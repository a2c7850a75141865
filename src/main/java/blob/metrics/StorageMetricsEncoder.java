/*
 * Passes the span member of a SpanWrapper to method d of the second argument under the
 * storageMetrics constant, which carries FieldTag 1 and is built once alongside the shared
 * INSTANCE.
 */
package blob.metrics;

import blob.session7.SpanWrapper;
import blob.tags.FieldTag;
import blob.tags.TagAnnotation;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

public final class StorageMetricsEncoder implements blob.t2.d
{
    public static final StorageMetricsEncoder INSTANCE;
    public static final blob.t2.c storageMetricsField;

    @Override
    public final void a( final Object o, final Object o2 ) throws IOException
    {
        ( (blob.t2.e)o2 ).d( storageMetricsField, ( (SpanWrapper)o ).span );
    }

    static 
    {
        INSTANCE = new StorageMetricsEncoder();
        final FieldTag fieldTag = new FieldTag( 1 );
        final HashMap hashMap = new HashMap();
        hashMap.put( TagAnnotation.class, fieldTag );
        storageMetricsField = new blob.t2.c( "storageMetrics", Collections.unmodifiableMap( new HashMap( hashMap ) ) );
    }
}
