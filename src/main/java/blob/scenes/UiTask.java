/*
 * Runs one of five small jobs chosen by kind. Kind 0 is queued by SceneListScreen when its session
 * selection changes. If the screen still has a view, it takes the session's default item as
 * showData, releases the old view, and builds, binds and shows a new one with fresh tabs and
 * subtitle. The other kinds set an AtomicBoolean, clear a theme browser's root and refresh its
 * account list on the main thread, flush telemetry, or add an "Add RF devices" button to a panel.
 */
package blob.scenes;

import blob.strip5.SoloButton;
import blob.headamp.CommandDispatcher;
import blob.connection.AccountList;
import blob.presets4.ThemeBrowser;
import blob.rfdevices.RfDevicesPage;
import blob.tabs.TabSpec;
import blob.surround.TaskRunner;
import blob.timing2.BlockingTask;

import java.util.concurrent.atomic.AtomicBoolean;

import org.dranevik.mixingstation.telemetry.Telemetry;

public final class UiTask implements Runnable {
    public final int kind;
    public final Object arg;

    public UiTask(int kind, Object arg) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final void run() {
        Object arg = this.arg;
        switch (this.kind) {
            case 0:
                // A null listView means the screen was destroyed or never built a view, so nothing
                // is rebuilt.
                if (((SceneListScreen) arg).listView != null) {
                    ((SceneListScreen) arg).showData = ((SceneListScreen) arg).session.getDefaultItem();
                    ((SceneListScreen) arg).listView.release();
                    ((SceneListScreen) arg).controller.setSubtitle(((SceneListScreen) arg).showData.getTitle());
                    // The tabs are built again for the new showData rather than taken from the
                    // released view.
                    TabSpec[] tabs = ((SceneListScreen) arg).buildTabs();
                    ((SceneListScreen) arg).listView = new SceneListScreen.SceneListView(((SceneListScreen) arg).controller, tabs);
                    ((SceneListScreen) arg).listView.bindSource(((SceneListScreen) arg).showData, ((SceneListScreen) arg).session);
                    ((SceneListScreen) arg).controller.setOverlay(((SceneListScreen) arg).listView);
                    return;
                }
                return;
            case 1:
                ((AtomicBoolean) arg).set(true);
                return;
            case 2:
                ((ThemeBrowser) arg).root = null;
                AccountList accountList = ((ThemeBrowser) arg).accountList;
                // The theme browser's root has already been cleared when the account list task is
                // started on the main thread.
                TaskRunner accountTask = new TaskRunner(2, accountList);
                new BlockingTask(accountTask).runOnMainThread();
                return;
            case 3:
                ((Telemetry) arg).flush();
                return;
            default:
                RfDevicesPage.RfDevicePanel panel = (RfDevicesPage.RfDevicePanel) arg;
                SoloButton addButton = new SoloButton(panel.context, "Add RF devices");
                panel.rfTheme = addButton;
                // Input on the new button goes to a CommandDispatcher tied to the panel.
                addButton.inputListener = new CommandDispatcher(20, panel);
                panel.addChild(addButton);
                return;
        }
    }
}
