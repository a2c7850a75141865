/*
 * Runs one of four jobs chosen by kind. Kind 0 runs on an executor for OfflineScenesScreen. It
 * lists the ".scene" files in the store's directory, reads each file's name and time, and replaces
 * the screen's scenes list before posting a TaskRunner back through the config handler. The other
 * branches detach a popup's history listener, apply fullscreen mode 0 to the launcher activity, or
 * rebuild the navigator's menu.
 */
package blob.scenes;

import blob.orientation.AbstractScreen;
import blob.channel.TaskRunner;
import blob.common2.CommonUtil;
import blob.devson.Devson;
import blob.devson.DevsonObject;
import blob.file.AllFileFilter;
import blob.file.FileUtils;
import blob.file.SuffixFileFilter;
import blob.fullscreen.FullscreenHelper;
import blob.menu3.MenuEntry;
import blob.popup.BasePopup;
import blob.propertytree.NamedValue;
import blob.scene4.SceneStore;
import blob.screen.ActivityNavigator;
import blob.storage2.Storage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.dranevik.ms.android.MsAndroidLauncher;

public final class SceneTask implements Runnable {

    public final int kind;
    public final Object arg;

    public SceneTask(int kind, Object arg) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object arg = this.arg;
        switch (kind) {
            case 0:
                OfflineScenesScreen screen = (OfflineScenesScreen) arg;
                ArrayList scenes = screen.scenes;
                // scenes is cleared here and refilled by one addAll at the end, so it stays empty
                // while the files are read.
                scenes.clear();
                SceneStore sceneStore = screen.sceneStore;
                ArrayList loaded = new ArrayList();
                Devson devson = new Devson();
                Storage storage = (Storage) sceneStore.context;
                File dir = storage.dir;
                AllFileFilter allFileFilter = new AllFileFilter();
                SuffixFileFilter suffixFileFilter = new SuffixFileFilter(".scene");
                // The suffix filter is the only member of the AllFileFilter passed to listFiles.
                allFileFilter.filters.add(suffixFileFilter);
                File[] files = dir.listFiles(allFileFilter);
                final String[] fileNames;
                // listFiles returns null when the directory is missing or cannot be read; that
                // case is treated as no scenes.
                if (files == null) {
                    fileNames = new String[0];
                } else {
                    fileNames = new String[files.length];
                    for (int i = 0; i < files.length; i = 1 + i) {
                        fileNames[i] = files[i].getName();
                    }
                }
                for (String fileName : fileNames) {
                    File sceneFile = storage.file(fileName);
                    try {
                        DevsonObject sceneData = devson.readFile(sceneFile);
                        // time becomes the NamedValue id shown in the Edited column.
                        long time = sceneData.getLong("time");
                        String name = sceneData.getString("name", null);
                        if (name == null) {
                            // Older scene files have no stored name, so it is taken from the file name and written back
                            name = FileUtils.getBaseName(sceneFile);
                            sceneData.putString("name", name);
                            // A failed write-back is ignored; the scene is still listed under the
                            // derived name.
                            try {
                                new Devson().writeFile(sceneData, sceneFile);
                            } catch (IOException unused) {
                            }
                        }
                        loaded.add(new NamedValue(name, time, fileName));
                    } catch (IOException | NumberFormatException unused) {
                    }
                }
                scenes.addAll(loaded);
                CommonUtil.config.postToHandler(new TaskRunner(1, screen));
                return;
            case 1:
                BasePopup popup = (BasePopup) arg;
                popup.context.historyCache.removeListener(popup.rackConsumer);
                return;
            case 2:
                MsAndroidLauncher msAndroidLauncher = (MsAndroidLauncher) arg;
                int defaultValue = MsAndroidLauncher.DEFAULT_VALUE;
                FullscreenHelper.applyMode(msAndroidLauncher, 0);
                return;
            default:
                ActivityNavigator activityNavigator = (ActivityNavigator) arg;
                // During a transition, the menu is built for the activity being navigated to
                // rather than the current one.
                AbstractScreen<?, ?, ?> activity = activityNavigator.transitioning ? activityNavigator.pendingNavigation.currentActivity : activityNavigator.currentActivity;
                MenuEntry h = new MenuEntry();
                activity.onBind(h);
                activityNavigator.context.rebuildItems(h);
                return;
        }
    }
}
