/*
 * Serves two unrelated completions, chosen by kind. Kind 0, created by PanelControl.startLoad,
 * ignores the list of results and runs a DeferredTask built with the panel and its pending
 * Deferred on the main thread through a BlockingTask. Every other kind passes the Boolean event to
 * SuperRack.setTapTime for a SuperRack panel.
 */
package blob.mixer9;

import blob.queue.Deferred;
import blob.battery.DeferredTask;
import blob.superrack.SuperRackPlugin2;
import blob.timing2.BlockingTask;
import blob.ui3.Widget;
import blob.util2.Action;
import org.dranevik.mixingstation.integrations.superrack.SuperRack;

import java.util.List;

public final class ResultHandler implements Action.Consumer2 {

  public final Widget owner;
  public final Object target;
  public final int kind;

  public ResultHandler(Widget owner, Object target, int kind) {
    this.kind = kind;
    this.owner = owner;
    this.target = target;
  }

  @Override
  public final void accept(Object event) {
    switch (this.kind) {
      case 0:
        {
          PanelControl panel = (PanelControl) this.owner;
          Deferred deferred = (Deferred) this.target;
          List items = (List) event;
          new BlockingTask(new DeferredTask(2, panel, deferred)).runOnMainThread();
          return;
        }
      default:
        {
          SuperRackPlugin2.SuperRackPanel panel = (SuperRackPlugin2.SuperRackPanel) owner;
          ((SuperRack) target).setTapTime(panel, (Boolean) event);
          return;
        }
    }
  }
}
