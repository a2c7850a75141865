package blob.compat;

import android.app.Notification;

/** The platform notification builder that a {@link Style} applies its options to. */
public final class BuilderCompat {
  public final Notification.Builder builder;

  public BuilderCompat(Notification.Builder builder) {
    this.builder = builder;
  }
}
