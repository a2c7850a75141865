/*
 * Casts its first argument to EventsDropped and passes count through method a and reason through
 * method d of the second argument. The eventsDroppedCount and reason constants are built once in
 * the static block.
 */
package blob.metrics;

import blob.metricsdata.EventsDropped;
import blob.tags.FieldTag;
import blob.tags.TagAnnotation;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

public final class EventsDroppedEncoder implements blob.t2.d
{
    public static final EventsDroppedEncoder INSTANCE;
    public static final blob.t2.c eventsDroppedCountField;
    public static final blob.t2.c reasonField;

    @Override
    public final void a( final Object o, final Object o2 ) throws IOException
    {
        final EventsDropped eventsDropped = (EventsDropped)o;
        final blob.t2.e encoderContext = (blob.t2.e)o2;
        encoderContext.a( EventsDroppedEncoder.eventsDroppedCountField, eventsDropped.count );
        encoderContext.d( EventsDroppedEncoder.reasonField, eventsDropped.reason );
    }

    static {
        INSTANCE = new EventsDroppedEncoder();
        final FieldTag fieldTag = new FieldTag( 1 );
        final HashMap hashMap = new HashMap();
        hashMap.put( TagAnnotation.class, fieldTag );
        eventsDroppedCountField = new blob.t2.c( "eventsDroppedCount", Collections.unmodifiableMap( new HashMap( hashMap ) ) );
        // The reason constant carries FieldTag 3, not 2, so the tag numbers in this class skip 2.
        final FieldTag fieldTag2 = new FieldTag( 3 );
        final HashMap hashMap2 = new HashMap();
        hashMap2.put( TagAnnotation.class, fieldTag2 );
        reasonField = new blob.t2.c( "reason", Collections.unmodifiableMap( new HashMap( hashMap2 ) ) );
    }
}
