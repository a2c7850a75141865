/*
 * Callback with two behaviours chosen by kind. Kind 0 pushes a SurroundPanLink's X and Y values
 * into its target's send slots, and every other kind asks a RoutingBinder to refresh one track.
 */
package blob.surround;

import blob.binding7.Callback;
import blob.groupsync.RoutingBinder;
import blob.binding2.BindableSetting;
import blob.mixer21.Track;

public final class ParameterListener implements Callback {
   public final int kind;
   public final Object owner;
   public final Object extra;

   public ParameterListener(int kind, Object owner, Object extra) {
      this.kind = kind;
      this.owner = owner;
      this.extra = extra;
   }

   @Override
   public final void onValueChanged(Object newValue, Object oldValue) {
      switch (kind) {
         case 0:
            SurroundPanLink link = (SurroundPanLink) owner;
            SurroundPanLink.PanTargetLink target = (SurroundPanLink.PanTargetLink) extra;
            boolean stereoLinked;
            // The updating flag is true only around applyPan, so a change that arrives while
            // applyPan runs returns here instead of nesting another write.
            if (link.updating) {
               return;
            }
            if (link.smoothing.isThrottled(oldValue)) {
               return;
            }
            if (oldValue == null) {
               return;
            }
            link.updating = true;
            BindableSetting stereoLink = target.channel.link;
            // Without a stereo link the channel counts as unlinked, and applyPan then also writes
            // gain and level, not just angle and width.
            if (stereoLink != null) {
               stereoLinked = stereoLink.enabled.get().booleanValue();
            } else {
               stereoLinked = false;
            }
            target.applyPan((Float) link.gainParam.value, (Float) link.angleParam.value, stereoLinked);
            link.updating = false;

            break;
         default:
            RoutingBinder binder = (RoutingBinder) owner;
            Track track = (Track) extra;
            // Compared by identity: the refresh is skipped only when the old value is the binder
            // object itself.
            if (oldValue != binder) {
               binder.refreshChannel(track);
            }
            break;
      }
   }
}
