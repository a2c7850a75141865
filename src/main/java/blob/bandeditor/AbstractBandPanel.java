/*
 * Wraps an AbstractBandHolder as its delegate and becomes that holder's owner. Content swapped
 * into the holder is therefore sized to the holder's bounds and gets no active state from here.
 * Pointer events pass through tryPress, tryDrag and tryRelease, and the onPress, onDrag and
 * onRelease callbacks drive a DragController. The selection is kept in index and reported to the
 * OverviewModule given through setListener.
 */
package blob.bandeditor;

import blob.tabs.DelegatingWidget;
import blob.ey.DragController;
import blob.geom.Rect2;
import blob.listeners.IntListener;
import blob.listeners.SoloListener;
import blob.mixer25.OverviewModule;
import blob.screen.ActivityNavigator;
import blob.layout.RoutingListener;
import blob.ui3.Widget;

public abstract class AbstractBandPanel<T extends Widget & SoloListener>
    extends DelegatingWidget<AbstractBandHolder<T>>
    implements RoutingListener, IntListener, Updater<T>
{

    public int index;
    public OverviewModule model;
    public final DragController gestures;

    public abstract AbstractBandHolder<T> createHolder(int index);

    @Override
    public final boolean handlePress(int x, int y, int pick, int kind) {
        return this.tryPress(x, y, pick, kind);
    }

    @Override
    public final boolean handleDrag(int x, int y, int pick) {
        return this.tryDrag(x, y, pick);
    }

    @Override
    public final boolean handleRelease(int x, int y, int pick, int kind) {
        return this.tryRelease(x, y, pick, kind);
    }

    @Override
    public final void update(T widget) {
    }

    @Override
    public final void layout(Widget widget) {
        AbstractBandHolder<T> panel = this.delegate;
        widget.setBounds(panel.boundsX, panel.boundsY, panel.boundsWidth, panel.boundsHeight);
    }

    /**
     * The argument is ignored and the stored selection is forwarded. Example: after onSelect(3),
     * onIntChanged(7) calls model.onIntChanged(3).
     */
    @Override
    public final void onIntChanged(int index) {
        OverviewModule model = this.model;
        if(model != null) {
            model.onIntChanged(this.index);
        }
    }

    @Override
    public final Rect2 getBounds() {
        AbstractBandHolder<T> panel = this.delegate;
        return panel.getBounds();
    }

    @Override
    public final void setListener(IntListener listener) {
        model = (OverviewModule) listener;
    }

    @Override
    public final void onSelect(int i) {
        this.index = i;
    }

    @Override
    public final boolean onPress(float x, float y, int pick) {
        gestures.setMode(pick);
        return true;
    }

    @Override
    public final void onDrag(float x, float y) {
        gestures.drag(x, y);
    }

    @Override
    public final void onRelease(float x, float y, int pick) {
        gestures.finish();
    }

    /**
     * createHolder runs inside this constructor, before subclass field initializers, so
     * implementations must not rely on their own fields.
     */
    public AbstractBandPanel(ActivityNavigator navigator, int index) {
        super(navigator, null);
        this.gestures = new DragController(this, this, null);
        AbstractBandHolder<T> holder = createHolder(index);
        this.delegate = holder;
        holder.owner = this;
    }
}
