/*
 * Builds level sources whose two preference slots follow a bound string through a prefix table.
 * createLevel binds the string under key with an empty default and uses IoProfile.altPrefixes.
 * createLevelSource makes two resource prefs and lets an IndexSelector listen to the source and a
 * PrefixFormatter listen to the first slot. It then wraps both slots, with the index and label, in
 * a LevelSource.
 */
package blob.ioprofile;

import blob.prefixes.IndexSelector;
import blob.prefixes.PrefixFormatter;
import blob.d5.Holder;
import blob.dynamics2.DynamicsBase;
import blob.mixsession.MixerBase;
import blob.pref.PrefFactory;
import blob.routing13.LevelSource;
import blob.dmix.MixerSessionDevice;
import blob.binding7.Slot;

public final class IoProfileFactory extends DynamicsBase<IoProfile, MixerSessionDevice> {
   public final LevelSource createLevelSource(int index, Slot<String> source, String label, Holder<String>[] prefixes) {
      PrefFactory factory = this.prefs;
      Slot first = factory.resourcePref(0, null);
      Slot second = factory.resourcePref(0, null);
      IndexSelector selector = new IndexSelector(first, second, prefixes);
      source.addListener(selector);
      PrefixFormatter formatter = new PrefixFormatter(first, second, source, prefixes);
      first.addListener(formatter);
      return new LevelSource(index, first, second, label);
   }

   public IoProfileFactory(MixerSessionDevice mixer) {
      super(mixer);
   }

   public final LevelSource createLevel(int index, String key, String label) {
      return this.createLevelSource(index, this.bindString(key, ""), label, IoProfile.altPrefixes);
   }
}
