/*
 * Streams Java values as JSON through Android's JsonWriter. writeValue dispatches on runtime type
 * in a fixed order: null, Number, arrays, Collection, String-keyed Map, an exact-class object
 * encoder wrapped in braces, a value encoder, an enum name, and last the fallback encoder inside
 * braces. Encoders call back through add, writeString and writeBoolean, so nested values recurse
 * through writeField and writeValue. skipNulls decides whether a null field is left out or written
 * as null.
 */
package blob.v2;

import android.util.Base64;
import android.util.JsonWriter;

import blob.encoders.EncodingException;
import blob.encoders.FieldDescriptor;
import blob.encoders.ObjectEncoder;
import blob.encoders.ObjectEncoderContext;
import blob.encoders.ValueEncoder;
import blob.encoders.ValueEncoderContext;
import blob.errors.Errors;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class JsonObjectWriter
  implements ObjectEncoderContext, ValueEncoderContext
{
  public final boolean open = true;
  public final JsonWriter writer;
  public final Map< Class< ? >, ObjectEncoder< ? > > objectEncoders;
  public final Map< Class< ? >, ValueEncoder< ? > > valueEncoders;
  public final ObjectEncoder< Object > fallbackEncoder;
  public final boolean skipNulls;


  public JsonObjectWriter(
    final BufferedWriter writer,
    final HashMap objectEncoders,
    final HashMap valueEncoders,
    final FailingEncoder fallbackEncoder,
    final boolean skipNulls )
  {
    this.writer = new JsonWriter( writer );
    this.objectEncoders = objectEncoders;
    this.valueEncoders = valueEncoders;
    this.fallbackEncoder = fallbackEncoder;
    this.skipNulls = skipNulls;
  }


  public final JsonObjectWriter writeValue( final Object value ) throws IOException
  {
    if( value == null )
    {
      writer.nullValue();
      return this;
    }
    // Numbers are handled before any encoder lookup, so a registered encoder for a Number class is
    // never used here.
    if( value instanceof Number )
    {
      writer.value( ( Number ) value );
      return this;
    }
    if( value.getClass().isArray() )
    {
      // A byte[] becomes a single Base64 string without line breaks, not an array; for example,
      // {1, 2, 3} becomes "AQID".
      if( value instanceof byte[] )
      {
        final byte[] array = ( byte[] ) value;
        checkActive();
        writer.value( Base64.encodeToString( array, Base64.NO_WRAP ) );
        return this;
      }

      writer.beginArray();
      if( value instanceof int[] )
      {
        for( final int number : ( int[] ) value )
        {
          writer.value( number );
        }
      }
      else if( value instanceof long[] )
      {
        for( final long number : ( long[] ) value )
        {
          checkActive();
          writer.value( number );
        }
      }
      else if( value instanceof double[] )
      {
        for( final double number : ( double[] ) value )
        {
          writer.value( number );
        }
      }
      else if( value instanceof boolean[] )
      {
        for( final boolean bool : ( boolean[] ) value )
        {
          writer.value( bool );
        }
      }
      else if( value instanceof Number[] )
      {
        for( final Number number : ( Number[] ) value )
        {
          writeValue( number );
        }
      }
      else
      {
        for( final Object v : ( Object[] ) value )
        {
          writeValue( v );
        }
      }
      writer.endArray();

      return this;
    }
    if( value instanceof Collection< ? > )
    {
      final Collection< ? > coll = ( Collection< ? > ) value;

      writer.beginArray();
      for( final Object obj : coll )
      {
        writeValue( obj );
      }
      writer.endArray();

      return this;
    }
    if( value instanceof Map< ?, ? > )
    {
      final Map< ?, ? > map = ( Map< ?, ? > ) value;

      writer.beginObject();
      for( final Map.Entry< ?, ? > entry : map.entrySet() )
      {
        final Object keyO = entry.getKey();
        // A key that is not a String fails the cast, which is rethrown as EncodingException naming
        // the key and its class, with the cast error as the cause.
        try
        {
          final String name = ( String ) keyO;
          writeField( entry.getValue(), name );
        }
        catch( final ClassCastException ex )
        {
          throw new EncodingException( String.format(
            "Only String keys are currently supported in maps, got %s of type %s instead.",
            keyO, keyO.getClass() ), ex
          );
        }
      }
      writer.endObject();

      return this;
    }

    // First, try typed encoder.
    final ObjectEncoder< ? > objectEncoder = objectEncoders.get( value.getClass() );
    if( objectEncoder != null )
    {
      // The encoder fills the braces by calling add on this writer for each field.
      writer.beginObject();
      ( ( ObjectEncoder< Object > ) objectEncoder ).encode( value, this );
      writer.endObject();
      return this;
    }

    // Then try value encoder.
    final ValueEncoder< ? > valueEncoder = valueEncoders.get( value.getClass() );
    if( valueEncoder != null )
    {
      ( ( ValueEncoder< Object > ) valueEncoder ).encode( value, this );
      return this;
    }

    // Special case for enums
    if( value instanceof Enum )
    {
      final String name = ( ( Enum< ? > ) value ).name();
      checkActive();
      writer.value( name );
      return this;
    }

    // As a last resort, use default encoder.
    writer.beginObject();
    fallbackEncoder.encode( value, this );
    writer.endObject();

    return this;
  }


  /**
   * With skipNulls set, a null value writes neither the name nor a value. Otherwise the name is
   * always written, followed by null or the value. For example, with skipNulls off, a null field
   * "a" produces "a":null.
   */
  public final JsonObjectWriter writeField( final Object value, final String name ) throws IOException
  {
    if( skipNulls )
    {
      if( value == null )
      {
        return this;
      }

      checkActive();
      writer.name( name );
      writeValue( value );

      return this;
    }
    else
    {
      checkActive();
      writer.name( name );
      if( value == null )
      {
        writer.nullValue();
        return this;
      }

      writeValue( value );

      return this;
    }
  }


  @Override
  public final ObjectEncoderContext add( final FieldDescriptor field, final Object value ) throws IOException
  {
    // Routes through writeField, so skipNulls applies to object-valued fields.
    writeField( value, field.name );
    return this;
  }


  @Override
  public final ObjectEncoderContext add( final FieldDescriptor field, final long value ) throws IOException
  {
    // A primitive long cannot be null, so the name and value are written directly, without
    // skipNulls handling.
    final String name = field.name;
    checkActive();
    writer.name( name );
    checkActive();
    writer.value( value );

    return this;
  }


  @Override
  public final ValueEncoderContext writeString( final String value ) throws IOException
  {
    checkActive();
    writer.value( value );
    return this;
  }


  @Override
  public final ValueEncoderContext writeBoolean( final boolean value ) throws IOException
  {
    checkActive();
    writer.value( value );
    return this;
  }


  /**
   * Returns at once while open is set; otherwise it reports an illegal state through Errors.
   */
  public final void checkActive()
  {
    if( open )
    {
      return;
    }
    Errors.illegalState( "Parent context used since this context was created. Cannot use this context anymore." );
  }
}
