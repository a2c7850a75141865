/*
 * A compact EQ curve view with a small fixed frequency grid. When routing changes, it takes a band
 * selection from the old processor module and binds it to the new mixer's routing. It rebuilds its
 * curve mesh while holding its own lock, and it draws that curve plus a flat bar at the base
 * ratio. Touches go to one drag controller in press, drag, release order. onSelect stores an
 * index, and each onIntChanged call passes that index to the OverviewModule listener.
 */
package blob.eqview;

import blob.binding7.Slot;
import blob.ey.DragController;
import blob.equalizer3.BandSet;
import blob.layer.Mesh;
import blob.listeners.IntListener;
import blob.mixer25.OverviewModule;
import blob.module.ProcessorModule;
import blob.render2.BatchRenderer;
import blob.f0.Dimens;
import blob.layout.RoutingListener;
import blob.screen.ActivityNavigator;
import blob.mixsession.MixerBase;
import blob.rta3.FrequencyGrid;
import blob.chart2.ColorScheme;
import blob.ui3.Widget;

/** Compact EQ curve view with a fixed frequency grid. */
public class ButtonNode extends EqGraphView implements IntListener, RoutingListener {

    /**
     * The view is passed as both of the first two arguments. onPress calls resume before any drag,
     * so each gesture starts the controller before it moves.
     */
    public final DragController dragHandler = new DragController(this, this, null);
    public OverviewModule listener;
    public int value;

    public ButtonNode(ActivityNavigator c) {
        super(c, new FrequencyGrid(c, false, false), false, 33, null);
        // Set after the superclass constructor has run, so this value overrides whatever that
        // constructor left in the viewport.
        viewport.compact = true;
    }

    @Override
    public void onRouteChanged(ProcessorModule oldFx, MixerBase<?> newEnv) {
        BandSet fx = oldFx.createSelection();
        setModel(fx, newEnv.routing);
    }

    @Override
    public final void rebuildMeshes() {
        // Locks on the view instance, so the mesh swap cannot interleave with other code that
        // synchronizes on this view. render reads curveMesh once into a local, so one frame never
        // mixes two meshes.
        synchronized(this) {
            curveMesh = buildCurveMesh(curveValues, false, 0, Dimens.padding);
        }
    }

    @Override
    public void onIntChanged(int deltaTime) {
        // The deltaTime argument is ignored. The listener receives the last index given to
        // onSelect, or 0 if onSelect was never called.
        if(listener != null) listener.onIntChanged(value);
    }

    @Override
    public final void setListener(IntListener listener) {
        // Any listener that is not an OverviewModule fails here with a ClassCastException. A null
        // listener is stored as null, and onIntChanged then does nothing.
        this.listener = (OverviewModule) listener;
    }

    @Override
    public final void onSelect(int i) {
        this.value = i;
    }

    @Override
    public final boolean onPress(float x, float y, int eventType) {
        dragHandler.resume();
        return true;
    }

    @Override
    public final void onDrag(float x, float y) {
        dragHandler.drag(x, y);
    }

    @Override
    public final void onRelease(float x, float y, int eventType) {
        dragHandler.finish();
    }

    @Override
    public final void render(BatchRenderer batch, float alpha) {
        // Read once, so a concurrent rebuildMeshes cannot swap the mesh between the null check and
        // the draw.
        final Mesh curve = curveMesh;
        if(curve == null || !visible) return;

        final ColorScheme style = colorHolder;

        batch.batch.colorBits = style.gainLineColor;
        batch.draw(curve, 0, 0);

        // The bar's y comes from the base ratio inside the plot area. For example, originY 10,
        // baseRatio 0.5 and scaleY 100 give 60. The bar spans scaleX and is Dimens.padding tall.
        final float gy = originY + baseRatio * scaleY;

        batch.batch.colorBits = style.disabledBandColor;
        batch.drawRegion(Widget.renderer, originX, gy, scaleX, Dimens.padding);
    }

    @Override
    public final void setSelectionSource(Slot<Integer> param) {
        throw null;
    }
}
