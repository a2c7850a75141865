/*
 * Round-trips a theme through a settings wrapper object: getSettings serializes the theme's fields
 * under "data" with a "modelVersion" of 0, and applySettings can run version-bucketed upgrade
 * steps on that wrapper before filling the theme's fields from "data". When any upgrade step ran,
 * applySettings throws SettingsException only after the fields are filled, so a caller can keep
 * the theme and save the upgraded wrapper.
 */
package blob.legacytheme;

import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.devson.DevsonSerializer;
import blob.devson.Populator;
import blob.exception.ValidationException;
import blob.items.ItemComparator;
import blob.settings7.SettingsException;
import blob.settings7.SettingsHost;
import blob.upgrade2.UpgradeStep;
import blob.upgrade2.VersionBucket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.dranevik.data.paint.Color;
import org.dranevik.mixingstation.frontend.theme.impl.GenericTheme;

@Deprecated
public final class LegacyTheme extends GenericTheme<Color> implements SettingsHost {
   /**
    * Returns null rather than throwing when serialization fails, so callers must check the result.
    */
   @Override
   public final DevsonObject getSettings() {
      try {
         DevsonObject devsonObject = new DevsonObject();
         devsonObject.putObject(DevsonSerializer.serialize(this, false), "data");
         new ArrayList();
         devsonObject.putInt(0, "modelVersion");
         return devsonObject;
      } catch (DevsonException e) {
         return null;
      }
   }

   /**
    * With runUpgrades false no upgrade step runs, so only "data" is read and SettingsException is never
    * thrown.
    */
   @Override
   public final void applySettings(DevsonObject devsonObject, boolean runUpgrades) throws ValidationException, SettingsException {
      boolean upgraded;
      List list = new ArrayList();
      if (runUpgrades) {
         // Apply every upgrade step newer than the stored model version
         Collections.sort(list, new ItemComparator(5));
         // Read once before the loop, so each bucket is compared against the stored version, not
         // against versions written by earlier buckets in this call.
         int storedVersion = devsonObject.getInt(0, "modelVersion");
         int size = list.size();
         upgraded = false;
         for (int i2 = 0; i2 < size; i2++) {
            VersionBucket versionBucket = (VersionBucket) list.get(i2);
            if (storedVersion < versionBucket.version) {
               Iterator it = versionBucket.entries.iterator();
               while (it.hasNext()) {
                  ((UpgradeStep) it.next()).apply(devsonObject);
               }
               // After the loop the wrapper holds the version of the last bucket applied in sorted
               // order.
               devsonObject.putInt(versionBucket.version, "modelVersion");
               upgraded = true;
            }
         }
      } else {
         upgraded = false;
      }
      try {
         Populator.populate(devsonObject.getObject("data"), this, false);
         if (upgraded) {
            // Thrown only after populate succeeded, so the theme is already filled in when the
            // caller catches this.
            throw new SettingsException();
         }
      } catch (DevsonException e) {
         throw new ValidationException();
      }
   }

   public LegacyTheme() {
      super(0);
   }
}
