/*
 * Casts its first argument to Session and hands four of its members, source, items, meta and
 * label, to method d of the second argument, each paired with its own static field constant. The
 * constants window, logSourceMetrics, globalMetrics and appNamespace carry FieldTag numbers 1 to 4
 * in that order. They are set once in the static block along with the shared INSTANCE.
 */
package blob.metrics;

import blob.session7.Session;
import blob.tags.FieldTag;
import blob.tags.TagAnnotation;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

public final class ClientMetricsEncoder implements blob.t2.d
{
    public static final ClientMetricsEncoder INSTANCE;
    public static final blob.t2.c windowField;
    public static final blob.t2.c logSourceMetricsField;
    public static final blob.t2.c globalMetricsField;
    public static final blob.t2.c appNamespaceField;

    @Override
    public final void a( final Object o, final Object o2 ) throws IOException
    {
        // Both casts run before any call, so an argument of the wrong type throws
        // ClassCastException and nothing reaches the second argument.
        final Session session = (Session)o;
        final blob.t2.e encoderContext = (blob.t2.e)o2;
        encoderContext.d( ClientMetricsEncoder.windowField, session.source );
        encoderContext.d( ClientMetricsEncoder.logSourceMetricsField, session.items );
        encoderContext.d( ClientMetricsEncoder.globalMetricsField, session.meta );
        encoderContext.d( ClientMetricsEncoder.appNamespaceField, session.label );
    }

    static 
    {
        INSTANCE = new ClientMetricsEncoder();
        // Each constant gets its own map, copied and wrapped unmodifiable, so no two share a
        // property map.
        final FieldTag fieldTag = new FieldTag( 1 );
        final HashMap hashMap = new HashMap();
        hashMap.put( TagAnnotation.class, fieldTag );
        windowField = new blob.t2.c( "window", Collections.unmodifiableMap( new HashMap( hashMap ) ) );
        final FieldTag fieldTag2 = new FieldTag( 2 );
        final HashMap hashMap2 = new HashMap();
        hashMap2.put( TagAnnotation.class, fieldTag2 );
        logSourceMetricsField = new blob.t2.c( "logSourceMetrics", Collections.unmodifiableMap( new HashMap( hashMap2 ) ) );
        final FieldTag fieldTag3 = new FieldTag( 3 );
        final HashMap hashMap3 = new HashMap();
        hashMap3.put( TagAnnotation.class, fieldTag3 );
        globalMetricsField = new blob.t2.c( "globalMetrics", Collections.unmodifiableMap( new HashMap( hashMap3 ) ) );
        final FieldTag fieldTag4 = new FieldTag( 4 );
        final HashMap hashMap4 = new HashMap();
        hashMap4.put( TagAnnotation.class, fieldTag4 );
        appNamespaceField = new blob.t2.c( "appNamespace", Collections.unmodifiableMap( new HashMap( hashMap4 ) ) );
    }
}
