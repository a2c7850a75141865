/*
 * Creates an instance of a given class through its public no-argument constructor, fills its
 * fields from a JSON string, and passes the result to a callback.
 */
package blob.loader;

import blob.util2.Action;
import blob.devson.Devson;
import blob.devson.DevsonException;
import blob.devson.Populator;
import blob.mixer.ModuleFactory;

import java.io.IOException;
import java.lang.reflect.Constructor;

public final class InstanceLoader<T> {
   public final String name;
   public final Action.BiConsumer<T, Object> callback;
   public final Class<T> type;

   public InstanceLoader(String s, Action.BiConsumer<T, Object> callback, Class<T> cls) {
      this.name = s;
      this.callback = callback;
      this.type = cls;
   }

   public final void load(String s) throws IOException, DevsonException {
      Class<T> cls = this.type;
      // getConstructors lists only public constructors, so a class whose no-argument constructor
      // is not public ends in the RuntimeException below.
      for (Constructor constructor : cls.getConstructors()) {
         if (constructor.getParameterTypes().length == 0) {
            Object newInstance;
            try {
               newInstance = constructor.newInstance((Object[]) null);
            } catch (Exception e) {
               // Construction failures go to ModuleFactory.rethrow. The return runs only if that
               // call comes back normally, and then no callback is made.
               ModuleFactory.rethrow(e);
               return;
            }
            Populator.populate(new Devson().parse(s), newInstance, false);
            // The callback's second argument is always null here.
            callback.accept((T) newInstance, null);
            return;
         }
      }
      throw new RuntimeException("Could not create instance of " + cls);
   }
}
