package blob.compat;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Person;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Mutable holder for notification fields, with an attached style that is kept pointing back at it.
 */
public final class NotificationBuilder {
  public Context context;
  public Notification notification;
  public Style style;

  public ArrayList<NotificationAction> actions;
  public ArrayList<Person> persons;
  public CharSequence contentTitle;
  public CharSequence contentText;
  public PendingIntent contentIntent;
  public boolean localOnly;
  public int priority;
  public boolean showWhen;
  public boolean ongoing;
  public String channelId;
  public Bundle extras;
  public ArrayList<NotificationAction> wearActions;

  @Deprecated public ArrayList<String> peopleIds;

  /**
   * Limits the text to its first 5120 characters.
   *
   * @param charSequence the text, may be null
   * @return the text, truncated if needed, or null
   */
  public static CharSequence truncate(CharSequence charSequence) {
    if (charSequence == null) return charSequence;
    // Example: 6000 characters yield the first 5120, and exactly 5120 are returned as is.
    if (charSequence.length() > 5120) {
      return charSequence.subSequence(0, 5120);
    }
    return charSequence;
  }

  /**
   * Attaches a style to this builder.
   *
   * @param style the style to use, or null to remove it
   */
  public final void setStyle(Style style) {
    // The identity check ends the recursion because the second call finds the style already set
    // and returns. Passing null clears the style but leaves the old style's builder pointing here.
    if (this.style != style) {
      this.style = style;
      if (style != null && style.builder != this) {
        // make sure there is a back reference between the builder and the style
        style.builder = this;
        // Recursively call setStyle with our new style reference
        setStyle(style);
      }
    }
  }
}
