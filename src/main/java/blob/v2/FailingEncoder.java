/*
 * Fallback object encoder that writes nothing: encode throws EncodingException naming the object's
 * canonical class for any kind.
 */
package blob.v2;

import blob.encoders.EncodingException;
import blob.encoders.ObjectEncoder;

public final class FailingEncoder implements ObjectEncoder
{
  public final int kind;


  public FailingEncoder( final int kind )
  {
    this.kind = kind;
  }


  @Override
  public final void encode( final Object object, final Object ctx )
  {
    switch( kind )
    {
      case 0:
        // object.getClass() is called while the message is built, so a null object throws
        // NullPointerException instead.
        throw new EncodingException( "Couldn't find encoder for type " + object.getClass().getCanonicalName() );
      default:
        throw new EncodingException( "Couldn't find encoder for type " + object.getClass().getCanonicalName() );
    }
  }

}
