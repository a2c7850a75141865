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
            blob.strips.ChannelStrip.ChannelSession channelSession = (blob.strips.ChannelStrip.ChannelSession) this.first;
            blob.screens.Screen nextScreen = (blob.screens.Screen) this.second;
            blob.functions.Callbacks.Callback loadCallback = (blob.functions.Callbacks.Callback) this.third;
            blob.screens.Screen currentScreen = channelSession.current;
            // On an orientation change the host shows the screen instead of transitioning in
            // place.
            if (currentScreen != null && nextScreen.getDefaultOrientation() != currentScreen.getDefaultOrientation()) {
                channelSession.stripWidget.host.show(nextScreen);
                return;
            }

            nextScreen.controller = channelSession;
            blob.stripnav.LoadCallback callback = new blob.stripnav.LoadCallback(channelSession, currentScreen, nextScreen, loadCallback);
            // The transition always runs on the main thread.
            new blob.timing2.BlockingTask(new blob.ui.ScreenTransition(channelSession, nextScreen, callback)).runOnMainThread();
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
