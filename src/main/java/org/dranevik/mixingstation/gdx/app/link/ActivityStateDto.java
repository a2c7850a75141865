/*
 * Holds the serialized shape of the published screen state: a list under key "a", whose entries
 * carry the screen id as "i" and its built state as "p".
 */
package org.dranevik.mixingstation.gdx.app.link;

import blob.devson.DevsonObject;
import blob.annotations2.FieldBinding;

import java.util.ArrayList;
import java.util.List;

public class ActivityStateDto {
   @FieldBinding(
      "a"
   )
   public List<ActivityStateDto.ActivityData> activities = new ArrayList<>();

   public static class ActivityData {
      @FieldBinding(
         "i"
      )
      public int id;
      @FieldBinding(
         "p"
      )
      public DevsonObject params;
   }
}
