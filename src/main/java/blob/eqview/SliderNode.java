/*
 * An EQ graph view that follows routing changes by binding a band selection from the old processor
 * module to the new mixer's routing. It stores the index passed to onSelect and sends it to its
 * OverviewModule listener on each onIntChanged. Press, drag and release are forwarded to a drag
 * controller.
 */
package blob.eqview;

import blob.ey.DragController;
import blob.equalizer3.BandSet;
import blob.listeners.IntListener;
import blob.mixer25.OverviewModule;
import blob.module.ProcessorModule;
import blob.layout.RoutingListener;
import blob.screen.ActivityNavigator;
import blob.mixsession.MixerBase;
import blob.rta3.FrequencyGrid;

/**
 * EQ graph view whose touch gestures are handed to a drag controller.
 */
final public class SliderNode extends EqGraphView implements IntListener, RoutingListener {

    public final DragController dragHandler3 = new DragController(this, this, null);

    public OverviewModule listener;
    public int value;

    public SliderNode(ActivityNavigator c, FrequencyGrid dep, MixerBase<?> ver) {
        // The graph gets 30 as its size argument and the strip names from the mixer's model.
        super(c, dep, false, 30, ver.model.stripNames);
    }

    @Override
    public final void onRouteChanged(ProcessorModule old, MixerBase<?> newEnv) {
        BandSet fx = old.createSelection();
        setModel(fx, newEnv.routing);
    }

    @Override
    public final void onIntChanged(int deltaTime) {
        // The deltaTime argument is unused. The listener gets the stored index, which is 0 until
        // onSelect runs.
        if(listener != null) listener.onIntChanged(value);
    }

    @Override
    public final void setListener(IntListener listener) {
        // A listener of any other type throws ClassCastException here.
        this.listener = (OverviewModule) listener;
    }

    @Override
    public final void onSelect(int i) {
        this.value = i;
    }

    @Override
    public final boolean onPress(float x, float y, int eventType) {
        dragHandler3.resume();
        return true;
    }

    @Override
    public final void onDrag(float x, float y) {
        dragHandler3.drag(x, y);
    }

    @Override
    public final void onRelease(float x, float y, int eventType) {
        dragHandler3.finish();
    }
}
