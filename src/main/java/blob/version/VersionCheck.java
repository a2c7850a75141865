package blob.version;

import blob.devson.DevsonObject;

/**
 * The format version a preset model stamps as "modelVersion", and whether a stored preset was
 * written by a newer format than this one reads. Older presets are upgraded before the check.
 */
public class VersionCheck {

   public int version;
   public boolean incompatible;

   /**
    * version is the newest format the model's upgrade chain reaches, as settings stamp theirs.
    */
   public VersionCheck(int version) {
      this.version = version;
   }

   /**
    * A missing modelVersion reads as 0.
    */
   public void read(DevsonObject meta) {
      incompatible = meta.getInt(0, "modelVersion") > version;
   }
}
