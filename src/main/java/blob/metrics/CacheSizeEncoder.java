/*
 * Casts its first argument to TimeSpan and passes start and end to method a of the second
 * argument, paired with the currentCacheSizeBytes and maxCacheSizeBytes field constants. Each
 * constant is built once in the static block from a name and an unmodifiable map that holds a
 * FieldTag under the TagAnnotation key. A single INSTANCE is shared.
 */
package blob.metrics;

import blob.session7.TimeSpan;
import blob.tags.FieldTag;
import blob.tags.TagAnnotation;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

public final class CacheSizeEncoder implements blob.t2.d
{
    public static final CacheSizeEncoder INSTANCE;
    public static final blob.t2.c currentCacheSizeBytesField;
    public static final blob.t2.c maxCacheSizeBytesField;

    @Override
    public final void a( final Object o, final Object o2 ) throws IOException
    {
        final TimeSpan range = (TimeSpan)o;
        final blob.t2.e encoderContext = (blob.t2.e)o2;
        encoderContext.a( CacheSizeEncoder.currentCacheSizeBytesField, range.start );
        encoderContext.a( CacheSizeEncoder.maxCacheSizeBytesField, range.end );
    }

    static 
    {
        INSTANCE = new CacheSizeEncoder();
        // Tags 1 and 2 go to the two constants, in the same order the values are passed on.
        final FieldTag fieldTag = new FieldTag( 1 );
        final HashMap hashMap = new HashMap();
        hashMap.put( TagAnnotation.class, fieldTag );
        currentCacheSizeBytesField = new blob.t2.c( "currentCacheSizeBytes", Collections.unmodifiableMap( new HashMap( hashMap ) ) );
        final FieldTag fieldTag2 = new FieldTag( 2 );
        final HashMap hashMap2 = new HashMap();
        hashMap2.put( TagAnnotation.class, fieldTag2 );
        maxCacheSizeBytesField = new blob.t2.c( "maxCacheSizeBytes", Collections.unmodifiableMap( new HashMap( hashMap2 ) ) );
    }
}
