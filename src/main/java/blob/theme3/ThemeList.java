/*
 * Holds the theme entries in load order and attaches binders to them. bindByTag overwrites the
 * binder of every entry whose tag matches exactly. bindUnbound fills only entries still without a
 * binder, and its pattern .+ admits any selector of one or more characters without line breaks.
 */
package blob.theme3;

import blob.css.Stylesheet;
import blob.screen.ActivityNavigator;
import blob.util2.Supplier.Combiner;
import blob.ui3.Widget;

import java.util.ArrayList;
import java.util.regex.Pattern;

public final class ThemeList {
   public final ArrayList<ThemeEntry> entries = new ArrayList<>();

   public final void bindUnbound(Combiner binder) {
      Pattern pattern = Pattern.compile(".+");
      int i = 0;

      for(int n = this.entries.size(); i < n; ++i) {
         ThemeEntry item = this.entries.get(i);
         if (pattern.matcher(item.commandLine).matches()) {
            if (item.binder == null) {
               item.binder = binder;
            }
         }
      }

   }

   public final void bindByTag(String tag, Combiner<Widget, ActivityNavigator, Stylesheet.Rule> binder) {
      int i = 0;

      for(int n = this.entries.size(); i < n; ++i) {
         ThemeEntry item = this.entries.get(i);
         if (item.tag.equals(tag)) {
            item.binder = binder;
         }
      }

   }
}
