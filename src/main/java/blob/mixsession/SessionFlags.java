package blob.mixsession;

/**
 * Session options kept as plain flags. All start false; MixerBase.applySettings sets them from the
 * session's extra settings.
 */
public final class SessionFlags {
   /** Set when the session asks for fewer meter streams; the meter controller then skips one. */
   public boolean reducedMetering;
}
