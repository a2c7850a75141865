/*
 * Holds the settings of one custom layout, each persisted under its FieldBinding key. The password
 * is never stored as given: setPassword keeps the MD5 hex digest and checkPassword compares
 * digests. A null password means none is set, and templateId -1 means the layout is not a
 * template.
 */
package org.dranevik.mixingstation.gdx.app.customization.layout;

import blob.annotations2.FieldBinding;
import blob.d4.SettingsCodec;
import blob.upgrade2.UpgradeChain;
import blob.netheader.NetHeaderBase;

public class CustomLayoutSettings extends NetHeaderBase {
   @FieldBinding("name")
   String name;
   @FieldBinding("behavior")
   public int behavior = 0;
   @FieldBinding("gridSize")
   public int gridSize = 1;
   @FieldBinding("snap")
   public boolean smartSnap = true;
   @FieldBinding("password")
   private String password = null;
   @FieldBinding("showMixerMenu")
   public boolean showMixerMenu = false;
   @FieldBinding("readonly")
   public boolean readOnly = false;
   @FieldBinding("orientation")
   public int orientationMode = 0;
   @FieldBinding("tid")
   public int templateId = -1;

   public final boolean hasPassword() {
      return this.password != null;
   }

   public final boolean isTemplate() {
      return this.templateId != -1;
   }

   public final boolean checkPassword(String password) {
      // hasPassword() must be true before calling this, because the stored digest is dereferenced.
      // The input is hashed the same way setPassword hashes it before the comparison.
      return this.password.equals(SettingsCodec.md5Hex(password));
   }

   public final void setPassword(String password) {
      // Passing null removes the password, so hasPassword returns false afterwards.
      if (password == null) {
         this.password = null;
      } else {
         this.password = SettingsCodec.md5Hex(password);
      }

   }

   public CustomLayoutSettings() {
      super(3);
   }

   @Override
   public final UpgradeChain getModelStore() {
      // Each call returns a new UpgradeChain.
      return new UpgradeChain();
   }
}
