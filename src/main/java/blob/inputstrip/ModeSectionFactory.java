/*
 * Creates one ModeSection per index, using the current session's mixer. Its state is bound to an
 * IntEqualityBinding over currentBank and the index. The third argument is the index itself, or -1
 * when reverse is set.
 */
package blob.inputstrip;

import blob.uihints.AndroidMeterView;
import blob.binding4.IntEqualityBinding;
import blob.signal.ContentWidget;
import blob.screen.ActivityNavigator;
import blob.binding7.Slot;
import blob.mixer28.AbstractMixerScreen;
import blob.notify.MixService;
import blob.ui3.Widget;

public final class ModeSectionFactory
extends ContentWidget
{
   public final boolean reverse;

   public ModeSectionFactory(ActivityNavigator navigator, boolean reverse)
   {
      super(navigator);
      this.reverse = reverse;
   }

   @Override
   public final Widget createContent(ActivityNavigator navigator, Slot currentBank, int index)
   {
      final AndroidMeterView app = navigator.app;
      final AbstractMixerScreen env = app.context;
      final MixService mixService = app.config;
      ModeSection tab = new ModeSection(mixService.currentSession, navigator);
      if (reverse)
      {
         tab.bindStateAndShow(new IntEqualityBinding(currentBank, index, -1), true);
      }
      else
      {
         tab.bindStateAndShow(new IntEqualityBinding(currentBank, index, index), true);
      }
      return tab;
   }
}
