package blob.screen;

/**
 * Lays a screen view's widget tree out in the given bounds, on the thread that runs it.
 */
public final class LayoutRunnable implements Runnable {
    public final ScreenView view;
    public final int x;
    public final int y;
    public final int width;
    public final int height;

    public LayoutRunnable(ScreenView view, int x, int y, int width, int height) {
        this.view = view;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        view.stateHolder.setBounds(x, y, width, height);
    }
}
