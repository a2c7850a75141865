/*
 * Callback that turns a selector's index change into a type-0 MainThreadTask posted on the
 * console's event bus. That task then switches the selector to the module's channel at that index.
 */
package blob.amm2;

import blob.avantis2.BaseConsole;
import blob.binding7.Callback;

public final class AmmListener implements Callback
{
  public final AmmSelector selector;
  public final BaseConsole console;
  public final AmmModule module;

  public AmmListener(AmmSelector s, BaseConsole c, AmmModule m)
  {
    selector = s;
    console = c;
    module = m;
  }

  @Override
  public void onValueChanged(Object o, Object n)
  {
    Integer index = (Integer) o;
    console.connection.eventBus.post(new MainThreadTask(selector, module, index, 0));
  }
}
