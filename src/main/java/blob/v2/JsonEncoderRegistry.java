/*
 * Holds the JSON encoder tables, keyed by exact class. One map holds object encoders, written as
 * JSON objects, and the other holds value encoders, written as single JSON values. The registry
 * also keeps a failing default encoder and a skipNulls flag, which match JsonObjectWriter's
 * constructor parameters. The constructor preloads value encoders for String, Boolean and Date.
 */
package blob.v2;

import blob.encoders.ObjectEncoder;
import blob.encoders.ValueEncoder;
import blob.encoders.ValueEncoderContext;
import blob.selftype.SelfBounded;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public final class JsonEncoderRegistry
  implements SelfBounded< JsonEncoderRegistry >
{
  /**
   * These shared static instances are reused by every registry.
   */
  public static final FailingEncoder failingEncoder =
    new FailingEncoder( 0 );
  public static final StringEncoder stringEncoder =
    new StringEncoder();
  public static final BooleanEncoder booleanEncoder =
    new BooleanEncoder();
  public static final IsoDateEncoder dateEncoder =
    new IsoDateEncoder();

  public final HashMap< Class< ? >, ObjectEncoder< ? > > encoders =
    new HashMap<>();
  public final HashMap< Class< ? >, ValueEncoder< ? > > valueEncoders =
    new HashMap<>();
  public final FailingEncoder defaultEncoder =
    failingEncoder;
  public boolean skipNulls = false;


  public JsonEncoderRegistry()
  {
    valueEncoders.put( String.class, stringEncoder );
    // Each put is paired with a remove from the other map, so a class sits in at most one table;
    // registerEncoder keeps the same rule in the other direction.
    encoders.remove( String.class );
    valueEncoders.put( Boolean.class, booleanEncoder );
    encoders.remove( Boolean.class );
    valueEncoders.put( Date.class, dateEncoder );
    encoders.remove( Date.class );
  }




  /**
   * Registering an object encoder drops any value encoder for that class. For example, registering
   * Date replaces the ISO string output with a JSON object. Returns this for chaining.
   */
  public final SelfBounded registerEncoder(
    final Class kind, final ObjectEncoder encoder )
  {
    encoders.put( kind, encoder );
    valueEncoders.remove( kind );
    return this;
  }





  public static final class IsoDateEncoder
    implements ValueEncoder
  {
    /**
     * Formats to milliseconds with a literal Z suffix; for example, the epoch instant becomes
     * "1970-01-01T00:00:00.000Z".
     */
    public static final SimpleDateFormat isoFormat =
      new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US );

    static
    {
      // Set once at class load so that the literal Z suffix matches the zone that is actually
      // used.
      isoFormat.setTimeZone( TimeZone.getTimeZone( "UTC" ) );
    }


    @Override
    public final void encode( final Object data, final Object ctx ) throws IOException
    {
      final Date date = ( Date ) data;
      ( ( ValueEncoderContext ) ctx ).writeString( isoFormat.format( date ) );
    }
  }
}
