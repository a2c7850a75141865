/*
 * Holds the persisted settings of the rack integration. Rack links map channels to rack numbers,
 * and five flags cover opening racks on channel selection, snapshot recall, cue resolving, tap
 * time and the integration's on switch.
 */
package org.dranevik.mixingstation.integrations.superrack;

import blob.annotations2.FieldBinding;

import java.util.ArrayList;
import java.util.List;

import org.dranevik.mixingstation.core.data.console.layer.dto.ChannelRef;

public class Config {
   @FieldBinding(
      "links"
   )
   public final List<Config.RackLink> links = new ArrayList<>();
   @FieldBinding(
      "chSel"
   )
   public boolean openRacks = true;
   @FieldBinding(
      "snap"
   )
   public boolean snapshotRecall = false;
   @FieldBinding(
      "rCue"
   )
   public boolean resolveCues = false;
   @FieldBinding(
      "tt"
   )
   public boolean tapTime = false;
   @FieldBinding(
      "on"
   )
   public boolean active = false;

   /**
    * rackNumber is 1-based; a value of 0 or less makes a matching channel send nothing.
    */
   public static class RackLink {
      @FieldBinding(
         "ri"
      )
      public int rackNumber;
      @FieldBinding(
         "ref"
      )
      public ChannelRef ref;
   }
}
