/*
 * Keeps scene data in step with a console through the owning SessionStore. startSync sends one
 * name request. Each key passed to addInFlight sends either a symbolic record parsed from a key
 * starting with # or a sized record holding up to three slash-separated numbers. accept drops an
 * answered value from the store and its name from pending. The constructor loads the cl-map table
 * again for every controller.
 */
package blob.yamaha;

import blob.frame.NameRecord;
import blob.frame.Record;
import blob.frame.Settings2;
import blob.frame.SizedRecord;
import blob.mixsession.MixerBase;
import blob.keys.SceneKeys;
import blob.scenes3.SceneList;
import blob.sync2.SyncTask;
import blob.util2.Action;
import blob.util2.StringUtils;
import blob.value.TypedValue;

/**
 * Sync task for scene data. Requests go out on the owner's console, and completing it clears the
 * names of scenes still at zero.
 */
public final class SceneController
      extends SyncTask
      implements Action.Consumer2 {

   public MixerBase<?> model;
   public final SessionStore owner;
   public final ClMapLoader clMap;

   public SceneController(SessionStore sessionStore) {
      super(8000, 10);
      owner = sessionStore;

      clMap = ClMapLoader.load();
   }

   @Override
   public void complete() {
      // model must be set before completion. A null SceneList skips the clearing.
      SceneList sceneList = (SceneList) model.sends;
      if ( sceneList != null ) {
         for ( Object object : sceneList.scenes ) {
            SceneList.SceneEntry sceneEntry = (SceneList.SceneEntry) object;
            // Only scenes whose value is still 0 get a null name, and this runs before
            // super.complete().
            if ( sceneEntry.valueRef.get() == 0 ) {
               sceneEntry.nameValue.set(null, null);
            }
         }

      }

      // The clearing runs first, so the base completion already sees the cleared names.
      super.complete();
   }

   @Override
   public void startSync() {
      SessionStore store = owner;
      Settings2 settings = new Settings2();
      NameRecord nameRecord = new NameRecord(settings);
      nameRecord.index = 512;
      nameRecord.name = "SCENE___";
      store.console.send(nameRecord);
   }

   @Override
   public void accept(Object object) {
      TypedValue typedValue = (TypedValue) object;
      owner.removeValue(typedValue);
      // The name is removed from pending after the store has dropped the value.
      pending.remove(typedValue.name);
   }

   @Override
   public void addInFlight(String key) {
      boolean hasValues;
      SizedRecord sizedRecord;
      Settings2 settings;
      int[] ints;
      SessionStore store = owner;
      // An unparsable # key sends nothing but is still added in flight below.
      if ( key.charAt(0) == '#' ) {
         Record symKey = SceneKeys.parseKey(key, null);
         if ( symKey != null ) {
            symKey.settings.flagA = 48;
            store.console.send(symKey);
         }
      }
      else {
         settings = new Settings2();
         sizedRecord = new SizedRecord(settings);
         // Both branches send with flagA set to 48.
         settings.flagA = 48;
         ints =
               StringUtils.parseIntList(key,
                                        '/');
         // Example: key 3/0/12 gives valueA 3, valueB 0 and valueC 12. With fewer than three
         // numbers the record is sent without these fields being set here.
         boolean clMap = ints.length >= 3;
         hasValues = clMap;
         if ( hasValues ) {
            sizedRecord.valueA = ints[0];
            sizedRecord.valueB = ints[1];
            sizedRecord.valueC = ints[2];
         }
         store.console.send(sizedRecord);
      }

      // Every key is registered in flight after its request, whichever branch ran.
      super.addInFlight(key);
   }

}
