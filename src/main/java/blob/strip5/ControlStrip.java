/*
 * An invisible widget with no layout that only handles touch. Press, drag and release go through a
 * DragController; clicks arriving at onIntChanged pass to targetPanel, and those at onIntValue
 * pass to outputTarget. A null target drops the event.
 */
package blob.strip5;

import blob.mainmenu.ActionCallback;
import blob.ey.DragController;
import blob.menu3.ItemList;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;
import blob.listeners.IntListener;
import blob.listeners.IntValueListener;

public final class ControlStrip extends Widget implements IntListener, IntValueListener {
    /**
     * Receives alternate clicks
     */
    public ActionCallback outputTarget;
    /**
     * Receives clicks
     */
    public ItemList.ItemListRenderer targetPanel;
    /**
     * Built with this strip passed in all three places; isFocusable cancels its current gesture.
     */
    public final DragController touchHandler = new DragController(this, this, this);


    public ControlStrip(ActivityNavigator context) {
        super(context);
    }

    @Override
    public void getRoot() {
    }

    @Override
    public void updateLayout() {
    }

    @Override
    public void render(BatchRenderer g, float a) {
    }

    public boolean onPress(float x, float y, int i) {
        this.touchHandler.setMode(i);
        return true;
    }

    public boolean isFocusable() {
        this.touchHandler.cancel();
        return true;
    }

    public void onDrag(float dx, float dy) {
        this.touchHandler.drag(dx, dy);
    }

    public void onRelease(float x, float y, int i) {
        this.touchHandler.end();
    }

    @Override
    public void onIntChanged(int id) {
        if (this.targetPanel != null) {
            this.targetPanel.onIntChanged(id);
        }
    }

    @Override
    public void onIntValue(int id) {
        if (this.outputTarget != null) {
            this.outputTarget.onIntValue(id);
        }
    }
}
