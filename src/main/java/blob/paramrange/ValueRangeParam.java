/*
 * Joins a choice index held by the forwarding base and a byte in an integer target slot into one
 * combined integer. The value 0 stands alone. Values 1..199 and 200..299 each pick a choice index
 * and store an offset byte in the target, and values from 300 up map straight to choice indexes
 * from 3 up. fromSource rebuilds the combined value from both parts, and toSource recovers only
 * the choice part. register and unregister attach and detach a listener on the target, alongside
 * the base class's own registration.
 */
package blob.paramrange;

import blob.bindings3.IndexedChoice;
import blob.strips3.ChannelOptions;
import blob.param4.Parameter2;
import blob.binding7.Slot;
import blob.wing.ForwardingSource;

public final class ValueRangeParam extends ForwardingSource {

   public final Slot<Integer> target;
   public final ChannelOptions.OptionSet mapper;

   public ValueRangeParam(IndexedChoice choice, Slot target, ChannelOptions.OptionSet targetList) {
      super(choice);

      this.target = target;
      mapper = targetList;
   }

   @Override
   public void set(Object value, Object origin) {
      // The value must be an Integer. The base receives the combined value first, then the target
      // gets its byte. Values below 1 leave the target untouched.
      Integer integer = (Integer) value;
      super.set(integer, origin);
      Integer num = new Integer(0x3c18000);
      Slot<Integer> slot = target;
      // Example: 5 writes (5 - 1) & 0xFF = 4, OR'd with the first constant. 250 writes (250 - 200)
      // & 0xFF = 50, OR'd with the second.
      if ( integer < 1 || integer >= 200 ) {
         if ( integer >= 200 ) {
            num = new Integer(0x3e00000);
            slot.set(num | integer.intValue() - 200 & 0xFF, origin);
         }

      }
      else {
         num = new Integer(0x3c18000);
         slot.set(integer.intValue() - 1 & 0xFF | num, origin);
      }
   }

   @Override
   public void register() {
      super.register();
      // Listening on the target means changes to its byte reach this object as well as changes of
      // the choice.
      target.addListener(this);
   }

   @Override
   public Object fromSource(Object object) {
      // The argument is ignored. The result comes from the current choice index i and the target's
      // low byte: choice 1 with byte 4 gives 5, choice 2 with byte 50 gives 250, and choice 3
      // gives 3 + 297 = 300.
      int v = 0;
      int i = (Integer) source.get();
      int j = target.get();
      if ( i == 0 ) {
         v = 0;
      }
      else if ( i == 1 ) {
         v = (j & 0xFF) + 1;
      }
      else if ( i == 2 ) {
         v = (j & 0xFF) + 200;
      }
      else if ( i >= 3 ) {
         v = i + 297;
      }

      return v;
   }

   @Override
   public Object toSource(Object object) {
      // This is the inverse for the choice part only. 0 gives 0, 1..199 give 1, 200..299 give 2,
      // and anything else gives i - 297, so 300 maps to 3 and 301 to 4.
      int i = (Integer) object;
      int v = 0;
      if ( i == 0 ) {
         v = 0;
      }
      else if ( i >= 1 && i < 200 ) {
         v = 1;
      }
      else if ( i >= 200 && i < 300 ) {
         v = 2;
      }
      else {
         v = i - 297;
      }

      return v;
   }

   @Override
   public void unregister() {
      super.unregister();
      target.removeListener(this);
   }

   @Override
   public Parameter2 getParameter() {
      return mapper.getLabel();
   }

}
