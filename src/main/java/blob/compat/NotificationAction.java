package blob.compat;

import android.app.PendingIntent;
import android.app.RemoteInput;
import android.os.Build;
import android.os.Bundle;

import androidx.core.graphics.drawable.IconCompat;

import java.lang.reflect.InvocationTargetException;
import java.util.Objects;

/**
 * Notification action holding icon, title, intent, extras and remote inputs. The icon's resource
 * id is recorded when its type resolves to 2.
 */
public final class NotificationAction {
  public IconCompat icon;
  public final CharSequence title;
  public final PendingIntent actionIntent;
  public boolean visible;
  public final Bundle extras;
  public final RemoteInput[] remoteInputs;
  public final boolean showsRemoteInput;
  @Deprecated public int iconResource;

  /**
   * Constructor for the {@code NotificationAction}
   *
   * @param icon           icon to show for this action
   * @param title          the title of the {@code NotificationAction}
   * @param intent         the {@link PendingIntent} to fire when users trigger this {@code
   *                       NotificationAction}
   * @param extras         additional metadata
   * @param remoteInputs   inputs requested from the user with this action
   */
  public NotificationAction(
      IconCompat icon,
      CharSequence title,
      PendingIntent intent,
      Bundle extras,
      RemoteInput[] remoteInputs) {
    visible = true;
    this.icon = icon;
    if (icon != null) {
      int type = icon.mType;
      if (type == -1) {
        // Unknown type: ask the platform icon, reflectively before API 28
        Object platformIcon = icon.mObj1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
          type = IconCompat.Api28Impl.getType(platformIcon);
        } else {
          try {
            // Any reflection failure leaves type at -1, so iconResource stays 0.
            type = (Integer) platformIcon.getClass().getMethod("getType", null).invoke(platformIcon, null);
          } catch (IllegalAccessException e) {
            Objects.toString(platformIcon);
            type = -1;
          } catch (InvocationTargetException e) {
            Objects.toString(platformIcon);
            type = -1;
          } catch (NoSuchMethodException e) {
            Objects.toString(platformIcon);
            type = -1;
          }
        }
      }
      // Only type 2 icons record a resource id. For all others iconResource keeps its default 0.
      if (type == 2) {
        this.iconResource = icon.getResId();
      }
    }
    // Titles longer than 5120 characters are cut, and null stays null.
    this.title = NotificationBuilder.truncate(title);
    this.actionIntent = intent;
    this.extras = extras;
    this.remoteInputs = remoteInputs;
    // Set to true whether remoteInputs is null, empty or filled.
    this.showsRemoteInput = true;
    this.visible = true;
  }
}
