package blob.xa0;

import blob.events.StageView;
import blob.gainmix.ViewModelWrapper;
import blob.popup.MessageDialog;
import blob.remote2.RemoteConnectPage;
import blob.screen.ActivityNavigator;
import blob.timing2.BlockingTask;

/**
 * Shows short messages to the user. Severity 0 is a notice, 1 a warning. Messages posted before
 * the UI is up, or while no navigator can be reached, go to the log only.
 */
public final class EventPoster implements Runnable {
    /**
     * The UI that shows the messages; set by the launcher once the surface is started.
     */
    public static ViewModelWrapper bus;

    public final int kind;
    public final Object target;

    public EventPoster(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 1 cancels the remote connect page's pending request, as its back key does.
     */
    @Override
    public final void run() {
        if (this.kind == 1) {
            ((RemoteConnectPage) this.target).handleBack();
        }
    }

    public static void post(int severity, String text) {
        ActivityNavigator navigator = navigator();
        if (navigator == null) {
            System.err.println((severity == 0 ? "Notice: " : "Warning: ") + text);
            return;
        }
        // Posted, so that a message raised while a screen changes outlives the change
        new BlockingTask(() -> {
            MessageDialog dialog = severity == 0 ? new MessageDialog(navigator, text)
                    : MessageDialog.showWarning(navigator, "", text);
            if (severity == 0) {
                dialog.setOkButton("Ok", null);
            }
            dialog.removeFromParent();
        }).postToMainThread();
    }

    public static ActivityNavigator navigator() {
        ViewModelWrapper bus = EventPoster.bus;
        Object view = bus == null ? null : bus.delegate;
        if (view instanceof ActivityNavigator) {
            return (ActivityNavigator) view;
        }
        return view instanceof StageView ? ((StageView) view).getLoader() : null;
    }
}
