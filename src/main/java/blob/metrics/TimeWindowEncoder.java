/*
 * Casts its first argument to OffsetRange and passes startOffset then endOffset to method a of the
 * second argument, under the startMs and endMs constants tagged 1 and 2.
 */
package blob.metrics;

import blob.session7.OffsetRange;
import blob.tags.FieldTag;
import blob.tags.TagAnnotation;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

public final class TimeWindowEncoder implements blob.t2.d
{
    public static final TimeWindowEncoder INSTANCE;
    public static final blob.t2.c startMsField;
    public static final blob.t2.c endMsField;

    @Override
    public final void a( final Object o, final Object o2 ) throws IOException
    {
        final OffsetRange range = (OffsetRange)o;
        final blob.t2.e encoderContext = (blob.t2.e)o2;
        encoderContext.a( TimeWindowEncoder.startMsField, range.startOffset );
        encoderContext.a( TimeWindowEncoder.endMsField, range.endOffset );
    }

    static 
    {
        INSTANCE = new TimeWindowEncoder();
        // Each constant gets a fresh map holding one FieldTag, copied into an unmodifiable map so
        // later changes to the local map cannot reach it.
        final FieldTag fieldTag = new FieldTag( 1 );
        final HashMap hashMap = new HashMap();
        hashMap.put( TagAnnotation.class, fieldTag );
        startMsField = new blob.t2.c( "startMs", Collections.unmodifiableMap( new HashMap( hashMap ) ) );
        final FieldTag fieldTag2 = new FieldTag( 2 );
        final HashMap hashMap2 = new HashMap();
        hashMap2.put( TagAnnotation.class, fieldTag2 );
        endMsField = new blob.t2.c( "endMs", Collections.unmodifiableMap( new HashMap( hashMap2 ) ) );
    }
}
