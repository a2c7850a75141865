/*
 * A button that reports a click to parentListener as its own tabIndex, not the incoming id, with
 * drag and release handled by a DragController. Only the text-and-index constructor sets a
 * non-zero tab index; the other two use an empty label and pass "input" or "tab" to the
 * superclass.
 */
package blob.strip5;

import blob.screen.ActivityNavigator;
import blob.tabs.TabBar;
import blob.ey.DragController;
import blob.listeners.IntListener;
import blob.annotation.RuntimeMethodOrParamTag;

public class InputView extends ContextMenuButton implements IntListener {
    public int tabIndex;
    public IntListener parentListener;
    /**
     * Created with no third collaborator; a press resumes it rather than setting a mode.
     */
    public final DragController touchHandler = new DragController(this, this, null);


    public InputView(ActivityNavigator context) {
        super(context, "", "input", null);
        this.tabIndex = 0;
    }

    public InputView(ActivityNavigator context, TabBar.TabViewFactory tabViewFactory) {
        super(context, "", "tab", tabViewFactory);
        this.tabIndex = 0;
    }

    public void onTextChanged(Object s, Object s2) {
        // The first argument must be a String or null; the second is ignored.
        setText((String) s);
    }

    @Override
    public void onIntChanged(int id) {
        if (this.parentListener != null) {
            this.parentListener.onIntChanged(this.tabIndex);
        }
    }

    @Override
    public final boolean isFocusable() {
        this.touchHandler.cancel();
        return true;
    }

    public boolean onPress(float x, float y, int i) {
        this.touchHandler.resume();
        return true;
    }

    public final void onDrag(float dx, float dy) {
        this.touchHandler.drag(dx, dy);
    }

    public final void onRelease(float x, float y, int i) {
        this.touchHandler.end();
    }

    public InputView(ActivityNavigator context, @RuntimeMethodOrParamTag String text, @RuntimeMethodOrParamTag int index) {
        super(context, text);
        this.tabIndex = index;
    }
}
