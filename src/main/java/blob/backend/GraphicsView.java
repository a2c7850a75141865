package blob.backend;

/**
 * Lifecycle listener that the backend adds to its activity: it pauses, resumes and releases the
 * audio device together with the activity.
 */
public final class GraphicsView {
    public final AndroidAppBase app;

    public GraphicsView(AndroidAppBase app) {
        this.app = app;
    }

    public void resume() {
        app.inputHandler.onStart();
    }

    public void pause() {
        app.inputHandler.onStop();
    }

    public void dispose() {
        app.inputHandler.onDestroy();
    }
}
