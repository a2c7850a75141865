/*
 * Acts as a Step whose work is a scheduled worker created with 500 and 500: update starts the
 * worker, stop stops it, and isFinished reads its active flag. The model-listener callbacks for
 * progress, error, completion and cancel do nothing.
 */
package blob.palette3;

import blob.theme2.ThemeRecord;
import blob.presets11.Message;
import blob.presets11.ModelListener;
import blob.filetree.FileNode;
import blob.presets4.ThemeSource;
import blob.scheduler.ScheduledWorker;

public final class PanelController implements ModelListener, Step {
    public final ScheduledWorker canvas = new ScheduledWorker(500, 500);
    public final FileNode<ThemeRecord> sceneRef;
    public final ThemeSource host;

    public PanelController(FileNode<ThemeRecord> sceneRef, ThemeSource host) {
        this.sceneRef = sceneRef;
        this.host = host;
    }

    @Override
    public final void onProgress(int i) {
    }

    @Override
    public final void onError(Message msg) {
    }

    @Override
    public final void update() {
        canvas.start();
    }

    @Override
    public final void stop() {
        canvas.stop();
    }

    @Override
    public final boolean isFinished() {
        // Returns the worker's active flag as it is, so the result follows whatever the worker
        // reports.
        return canvas.active;
    }

    @Override
    public final void onComplete(Message message) {
    }

    @Override
    public final void onCancel() {
    }
}
