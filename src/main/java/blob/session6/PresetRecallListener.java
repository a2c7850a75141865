/*
 * Reacts to preset recall on the host view through two feeds. Progress pairs from a task queue
 * drive a single loading popup, and event 12 from the event bus opens a popup showing the recall
 * message. Each popup field doubles as a guard, so at most one popup of each kind is created at a
 * time.
 */
package blob.session6;

import blob.routing19.TransportAdapter;
import blob.events.EventBus;
import blob.uihints.AndroidMeterView;
import blob.presets11.Message;
import blob.presets11.TaskQueue;
import blob.util2.StringUtils;
import blob.popup.BasePopup;
import blob.popup.MessagePopupMenu;
import blob.popup.SearchPopupMenu;
import blob.screen.ActivityNavigator;
import blob.notify.MixService;

public final class PresetRecallListener implements EventBus.Handler2, TaskQueue.PairListener {
    public final AndroidMeterView host;
    public MixService sessionRef;
    public SearchPopupMenu loadingDialog;
    public MessagePopupMenu presetDialog;

    public PresetRecallListener(AndroidMeterView androidMeterView) {
        this.host = androidMeterView;
    }

    @Override
    public final void onPair(int code, int percent) {
        // Code 0 ends loading: the popup is dismissed and the field cleared, so the next code 1
        // builds a new popup.
        if (code == 0) {
            BasePopup basePopup = this.loadingDialog;
            if (basePopup != null) {
                basePopup.dismiss();
                this.loadingDialog = null;
            }
        } else if (code == 1) {
            // Only the first progress report creates the popup; later ones just update its level,
            // and codes other than 0 and 1 are ignored.
            if (this.loadingDialog == null) {
                ActivityNavigator navigator = this.host.renderer.getLoader();
                this.loadingDialog = new SearchPopupMenu(navigator);
                this.loadingDialog.setActive(false);
                this.loadingDialog.setTitle("Loading...");
                this.loadingDialog.removeFromParent();
            }
            // A percentage, e.g. 75 gives 0.75.
            this.loadingDialog.searchIcon.setLevel(((float) percent) / 100.0f);
        }
    }

    @Override
    public final void handle(int i, Object obj, Object obj2) {
        // Other event ids are ignored; the message text passes through StringUtils.truncate with
        // limit 1500 before it is shown.
        if (i == 12) {
            Message message = (Message) obj;
            ActivityNavigator navigator = this.host.renderer.getLoader();
            if (this.presetDialog == null) {
                MessagePopupMenu messagePopupMenu = new MessagePopupMenu(navigator, "Preset/Scene Recall", StringUtils.truncate(1500, message.text));
                messagePopupMenu.enableListener = new TransportAdapter(19, this);
                this.presetDialog = messagePopupMenu;
                messagePopupMenu.removeFromParent();
            }
        }
    }
}
