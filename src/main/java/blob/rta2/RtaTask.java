/*
 * Runnable carrying four untyped arguments whose meaning depends on action: 0 forwards a binding
 * to an RtaSession, any other value applies RTA settings for a settings panel and then raises an
 * event on the service's hub. Arguments are cast at run time, so a mismatch between action and
 * argument types fails with ClassCastException.
 */
package blob.rta2;

import blob.dca.DcaStore;
import blob.devson.DevsonObject;
import blob.exception.ValidationException;
import blob.model.Node2;
import blob.rta3.RtaPanel;
import blob.netheader.NetHeaderBase;
import blob.notify.MixService;

import org.dranevik.mixingstation.core.settings.global.RtaSettings;

public final class RtaTask implements Runnable {
  public final Object arg1;
  public final Object arg2;
  public final Object target;
  public final Object arg3;
  public final int action;

  public RtaTask(Object target, Object arg1, Object arg2, Object arg3, int action) {
    this.action = action;
    this.target = target;
    this.arg1 = arg1;
    this.arg2 = arg2;
    this.arg3 = arg3;
  }

  @Override
  public final void run() {
    switch (action) {
      case 0:
        RtaSession.dispatchIfStarted((RtaSession) target, (Node2) arg1, (String) arg2, arg3);
        break;
      default: {
        RtaPanel.RtaSettingsPanel panel = (RtaPanel.RtaSettingsPanel) target;
        DevsonObject settings = (DevsonObject) arg1;
        NetHeaderBase rtaSettings = (RtaSettings) arg2;
        DcaStore store = (DcaStore) arg3;
        // The "rtaO" entry is removed from the caller's settings object itself before applying, so
        // it is not applied and stays removed afterwards.
        settings.entries.remove("rtaO");
        try {
          rtaSettings.applySettings(settings, false);
        } catch (ValidationException e) {
          // settings that fail validation are ignored
        }
        ((MixService) store.items).eventHub.dispatch(7, null, panel);
      }
    }
  }
}
