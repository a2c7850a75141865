/*
 * Extends the global settings with window settings and a close-confirmation flag, stored under
 * "windowSettings" and "closeConfirm"; confirmation defaults to on.
 */
package org.dranevik.mixingstation.gdx.data.settings;

import blob.annotations2.FieldBinding;

import org.dranevik.mixingstation.core.settings.global.GlobalSettings;
import org.dranevik.ui.window.WindowSettings;

public class GdxGlobalSettings extends GlobalSettings {
   @FieldBinding(
      "windowSettings"
   )
   public WindowSettings windowSettings = new WindowSettings();
   @FieldBinding(
      "closeConfirm"
   )
   public boolean showCloseConfirmation = true;

   public GdxGlobalSettings() {
      new WindowSettings.WindowState();
   }
}
