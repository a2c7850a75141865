/*
 * A fader control for one device channel, identified by a fixed uid and sending event type 3. A
 * change whose source is null only records its time under the object's lock. notifyChanged, when
 * polled, re-reads the value once that time is more than 40 ms old and then clears it. A change
 * from any other source calls refresh at once.
 */
package blob.surface2;

import blob.channel.ParamFactory;
import blob.control3.Fader;
import blob.device5.Device;
import blob.devson.DevsonObject;
import blob.notify.AppComponents;
import blob.taskhandle.Notifier;

public final class FaderElement
      extends Fader
      implements Notifier {

   public final String faderName;
   public long lastTouch;

   public FaderElement(AppComponents context, Device device, int index, String uid) {
      super(context, device);

      faderName = uid;
      name = ParamFactory.appendSum(index, 1, new StringBuilder("Fader-"));
      type = -1;
      channel = index;
      outputMode = 0;
      setEventType(3);

   }

   @Override
   public String getUid() {
      return faderName;
   }

   @Override
   public boolean load(DevsonObject config) {
      name = config.getString("name", name);
      // The current faderMode goes in as the fallback argument, and setFaderMode applies the
      // result, not a plain field write.
      setFaderMode(config.getInt(faderMode, "faderMode"));
      return loadActions(config);
   }

   @Override
   public void onValueChanged(Float value, Object source) {
      // A burst of null-source changes only keeps moving the timestamp forward, so notifyChanged
      // re-reads once, after the burst has been quiet for 40 ms.
      if ( source == null ) {
         synchronized (this) {
            lastTouch = System.currentTimeMillis();
         }
      }
      else {
         refresh();
      }

   }

   @Override
   public void notifyChanged() {

      boolean expired;
      synchronized (this) {
         // Shares the lock with onValueChanged so a touch landing between check and reset is kept. 0
         // means nothing is pending, and after 40 ms the value is re-read once.
         expired = lastTouch != 0L && Math.abs(System.currentTimeMillis() - lastTouch) > 40L;
         if ( expired ) {
            lastTouch = 0L;
         }
      }

      if ( expired ) {
         // updateValue runs outside the lock, so a touch arriving now starts a new 40 ms wait.
         currentValue = updateValue(-1);
      }

   }

}
