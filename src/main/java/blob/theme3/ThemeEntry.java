/*
 * Carries one theme rule's selector text, display name, description, group and tag, plus a binder
 * that ThemeList assigns after loading. The name and binder can change; the other fields are fixed
 * at construction.
 */
package blob.theme3;

import blob.css.Stylesheet;
import blob.e4.Named;
import blob.screen.ActivityNavigator;
import blob.util2.Supplier.Combiner;
import blob.ui3.Widget;

public final class ThemeEntry implements Named {
   public Combiner<Widget, ActivityNavigator, Stylesheet.Rule> binder;
   public final String commandLine;
   public String name;
   public final String description;
   public final String group;
   public final String tag;

   public ThemeEntry(String commandLine, String name, String description, String group, String tag) {
      this.commandLine = commandLine;
      this.name = name;
      this.description = description;
      this.group = group;
      this.tag = tag;
   }

   @Override
   public final String getName() {
      return this.name;
   }
}
