/*
 * Runnable whose taskType selects one of three jobs on the owner, value and argument it carries,
 * each cast to the types that job expects. Type 0 swaps a WizardPopup's content widget, and type 1
 * switches every channel of an AmmModule between two binding sets. Any other type queues a name
 * matcher on a RootNode. A field of the wrong type fails with a ClassCastException when the task
 * runs.
 */
package blob.popup;

import blob.amm2.AmmChannel;
import blob.amm2.AmmModule;
import blob.handlers.ConsoleSettingsFactory;
import blob.dynamics2.ParamKeys;
import blob.queue.DeferredQueue;
import blob.model.Binder2;
import blob.model.RootNode;
import blob.ui3.Widget;

import java.util.ArrayList;

public final class UiTask implements Runnable {
  public final int taskType;

  public final Object owner;

  public final Object value;

  public final Object argument;

  public UiTask(Object owner, Object value, Object argument, int taskType) {
    this.taskType = taskType;
    this.owner = owner;
    this.value = value;
    this.argument = argument;
  }

  @Override
  public final void run() {
    switch (this.taskType) {
      default:
        RootNode rootNode = (RootNode) this.owner;
        String pattern = (String) this.value;
        Binder2 binder = (Binder2) this.argument;
        // Matchers are added to the root node's pending queue rather than applied here.
        DeferredQueue<RootNode.Matcher> pending = rootNode.pending;
        // The pattern decides the matcher. Exactly "*" gives an AnyMatcher, any other pattern
        // containing * gives a WildcardMatcher, and a pattern without * gives a PrefixMatcher. For
        // example, "a*b" is a wildcard match and "ab" a prefix match.
        if (pattern.equals("*")) {
          pending.add(new RootNode.AnyMatcher(binder, pattern));
        } else if (pattern.indexOf('*') != -1) {
          pending.add(new RootNode.WildcardMatcher(binder, pattern));
        } else {
          pending.add(new RootNode.PrefixMatcher(binder, pattern));
        }
        break;
      case 1:
        AmmModule ammModule = (AmmModule) this.owner;
        ArrayList channels = ammModule.channels;
        int size = channels.size();
        for (int i = 0; i < size; i++) {
          AmmChannel ammChannel = (AmmChannel) channels.get(i);
          boolean activate = false;
          // A value of 0 activates every channel and any other value deactivates them.
          if ((((Integer) this.value).intValue() == 0))
            activate = true;
          // Channels already in the target state are skipped.
          if (ammChannel.active == activate)
            continue;
          ammChannel.active = activate;
          // Activating drops the MODE and SOLO children and binds the weight parameter.
          // Deactivating binds mode, ties SOLO to followFader and drops WEIGHT. Each changed
          // channel is refreshed.
          if (activate) {
            ammChannel.removeChild(ParamKeys.MODE.name, false);
            ammChannel.removeChild(ParamKeys.SOLO.name, false);
            ConsoleSettingsFactory.bindFourthParam(ammChannel, ammChannel.weight);
            ammChannel.refresh();
            continue;
          }
          ConsoleSettingsFactory.bindFirstParam(ammChannel, ammChannel.mode);
          ammChannel.bindTyped(ParamKeys.SOLO, ammChannel.followFader);
          ammChannel.removeChild(ParamKeys.AmmKeys.WEIGHT.name, false);
          ammChannel.refresh();
        }
        // mixerCount is updated with the argument once after the loop, even when no channel
        // changed.
        ammModule.mixerCount.update(this.argument, null);
        break;
      case 0:
        WizardPopup wizardPopup = (WizardPopup) this.owner;
        Widget widget1 = (Widget) this.value;
        Widget widget2 = (Widget) this.argument;
        ArrayList arrayList = wizardPopup.children;
        // Layout is rerun only when the popup already has a positive width, and it runs before the
        // children are swapped.
        if (wizardPopup.boundsWidth > 0.0F)
          wizardPopup.updateLayout();
        // A null old widget, as on the first step shown, means nothing is removed; the new widget
        // is always appended.
        if (widget1 != null)
          arrayList.remove(widget1);
        arrayList.add(widget2);
        break;
    }
  }
}
