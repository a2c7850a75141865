package blob.compat;

import android.os.Bundle;

/** Base for notification styles attached to a {@link NotificationBuilder}. */
public abstract class Style {
  /**
   * Back reference to the builder this style is attached to.
   */
  public NotificationBuilder builder;

  /**
   * Applies this style to the given bundle.
   *
   * @param bundle the bundle to write to
   */
  public abstract void apply(Bundle bundle);

  /**
   * Applies any style options to the given builder.
   *
   * @param builderCompat object to apply the style to
   */
  public abstract void attach(BuilderCompat builderCompat);
}
