package blob.scenes;

import blob.channel.ConnectionTask;
import blob.presets11.PresetStorage;
import blob.presets11.TaskQueue;
import blob.scopeedit.SceneBrowser;

import org.dranevik.mixingstation.integrations.wireless.WirelessManager;
import org.dranevik.mixingstation.integrations.wireless.WirelessDevice;

/**
 * kind decides how first, second and third are cast; the device-panel constructor always means
 * kind 2.
 */
public final class ActionHandler implements blob.listeners.IntListener {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public ActionHandler(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public ActionHandler(blob.rfdevices.RfDevicePanel.AddDeviceView panel, blob.screen.ActivityNavigator context, blob.wireless2.SearchHost typeField, WirelessManager scanner) {
        this.kind = 2;
        this.first = panel;
        this.second = typeField;
        this.third = scanner;
    }

    @Override
    public final void onIntChanged(int option) {
        switch (this.kind) {
        case 0: {
            OfflineScenesScreen screen = (OfflineScenesScreen) this.first;
            blob.propertytree.NamedValue scene = (blob.propertytree.NamedValue) this.second;
            String name = (String) this.third;
            // After the overwrite is confirmed, the same rename task runs as in the
            // non-conflicting path.
            blob.common2.CommonUtil.environment.getExecutor().submit(new DelayedTask(screen, scene, name, 0));
            return;
        }
        case 1: {
            SceneBrowser browser = (SceneBrowser) this.first;
            blob.filetree.FileNode<blob.presets11.PresetInfo> item = (blob.filetree.FileNode<blob.presets11.PresetInfo>) this.second;
            blob.devson.DevsonObject store = (blob.devson.DevsonObject) this.third;
            SceneBrowser.SceneType descriptor = browser.descriptor;
            PresetStorage presetInfo = descriptor.getPresetInfo();
            TaskQueue taskQueue = descriptor.host.connection.taskQueue;
            TaskQueue.UpdateTask updateTask = new TaskQueue.UpdateTask(taskQueue, browser, descriptor.store, presetInfo, item, store);
            // The update is only posted to the engine, wrapped in a task runnable, not run here.
            taskQueue.app.eventBus.execute(new blob.license.TaskRunnable(3, taskQueue, updateTask));
            return;
        }
        default: {
            blob.rfdevices.RfDevicePanel.AddDeviceView rfDevicePanel = (blob.rfdevices.RfDevicePanel.AddDeviceView) this.first;
            blob.wireless2.SearchHost typeField = (blob.wireless2.SearchHost) this.second;
            WirelessManager scanner = (WirelessManager) this.third;
            String hostname = rfDevicePanel.hostField.text;
            // The check trims the host name, but the stored host name is the text as typed. The
            // panel stays open on rejection.
            if (hostname.trim().isEmpty()) {
                blob.xa0.EventPoster.post(0, "Hostname can't be empty");
            } else {
                WirelessDevice wirelessDevice = new WirelessDevice();
                // The connector type is the search host's channel, as AddDeviceView.addDevice
                // stores it.
                int connectorType = typeField.getChannel();
                WirelessDevice.Config config = wirelessDevice.config;
                config.connectorType = connectorType;
                config.hostname = hostname;
                // Connecting runs in the background; the panel is dismissed without waiting for
                // the result.
                blob.common2.CommonUtil.environment.getExecutor().execute(new ConnectionTask(3, scanner, wirelessDevice));
                rfDevicePanel.dismiss();
            }
            return;
        }
        }
    }
}
