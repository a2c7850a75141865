package blob.scenes;

import java.io.IOException;

public final class DelayedTask implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public DelayedTask(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        // Kind 0 renames a scene; any other kind switches the channel session's screen.
        if (this.kind != 0) {
            blob.stripnav.StripWidget.ChannelSession channelSession = (blob.stripnav.StripWidget.ChannelSession) this.first;
            blob.orientation.AbstractScreen nextScreen = (blob.orientation.AbstractScreen) this.second;
            blob.util2.Action.Consumer2 loadCallback = (blob.util2.Action.Consumer2) this.third;
            blob.orientation.AbstractScreen currentScreen = channelSession.currentActivity;
            // On an orientation change the host shows the screen instead of transitioning in
            // place.
            if (currentScreen != null && nextScreen.getDefaultOrientation() != currentScreen.getDefaultOrientation()) {
                channelSession.stage.loader.show(nextScreen);
                return;
            }

            nextScreen.controller = channelSession;
            blob.stripnav.LoadCallback callback = new blob.stripnav.LoadCallback(channelSession, currentScreen, nextScreen, loadCallback);
            // The transition always runs on the main thread.
            new blob.timing2.BlockingTask(new blob.layout2.ItemLoadTask(channelSession, nextScreen, null, callback)).runOnMainThread();
            return;
        }

        OfflineScenesScreen screen = (OfflineScenesScreen) this.first;
        blob.propertytree.NamedValue scene = (blob.propertytree.NamedValue) this.second;
        String name = (String) this.third;
        try {
            // The list refreshes only after a successful rename; failures are posted at level 1.
            screen.sceneStore.renameScene(scene, name);
            screen.refreshList();
        } catch (IOException e) {
            blob.xa0.EventPoster.post(1, "Renaming failed: " + e.getMessage());
        }
    }
}
