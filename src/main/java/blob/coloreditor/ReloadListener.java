/*
 * On any enable change, wraps the current numeric value as a RawValue and passes it to the
 * callback. It then refreshes the panel's preview and re-sends its lrCombinedValue, keeping the
 * property list's scroll position.
 */
package blob.coloreditor;

import blob.geom.Vec2;
import blob.listeners.EnableListener;
import blob.paint.RawValue;
import blob.mixer14.GroupNode;
import blob.util2.Action;
import blob.pref.NumericValue;
import blob.pref.ValueHolder;

public final class ReloadListener implements EnableListener {
   public final Action.Consumer2 callback;
   public final NumericValue valueRef;
   public final MixConfigPanel panel;

   public ReloadListener(MixConfigPanel panel, Action.Consumer2 callback, NumericValue valueRef) {
      this.panel = panel;
      this.callback = callback;
      this.valueRef = valueRef;
   }

   @Override
   public final void onEnable(boolean enabled) {
      // valueRef must hold a Float, or this cast fails.
      RawValue raw = new RawValue(((Float)this.valueRef.value).floatValue());
      this.callback.accept(raw);
      MixConfigPanel panel = this.panel;
      panel.refreshPreview();
      GroupNode properties = panel.propertyList;
      // keep the list's scroll position across the refresh
      Vec2 scroll = properties.list.content.getScrollPosition();
      ValueHolder combined = panel.lrCombinedValue;
      // Re-sends the holder's current value to itself with the panel as source.
      combined.transfer((Integer)combined.value, panel, combined);
      properties.list.content.scrollToPosition(scroll);
   }
}
