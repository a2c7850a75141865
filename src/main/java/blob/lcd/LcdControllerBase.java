package blob.lcd;

import blob.queue.Deferred;
import blob.mapping2.ControlBinding;
import blob.devson.DevsonObject;
import blob.controlsurface.ControlSurface;
import blob.controlsurface.FaderLayer;
import blob.device5.Device;
import blob.device5.MidiOutPort;
import blob.notify.AppComponents;
import blob.shared.BindingAppender;

import java.util.ArrayList;

public final class LcdControllerBase extends FaderLayer {

    public final BindingAppender colorSlots = new BindingAppender();

    public LcdControllerBase(Device context) {
        super(context);
    }

    @Override
    public final Deferred<Void> emptyResult(MidiOutPort<?> link) {
        Deferred observe = requestInit(link);
        observe.addListener(colorSlots);
        return observe;
    }

    @Override
    public final ControlBinding createAction(AppComponents notifier) {
        // Wraps the base binding in an LcdColorBinding. The cast requires the base binding to be a
        // ControlSurface.ChannelBinder.
        return new LcdColorController.LcdColorBinding(host, notifier, ((ControlSurface.ChannelBinder) super.createAction(notifier)));
    }

    @Override
    public final ArrayList buildItems(AppComponents notifier) {
        ArrayList bindings = super.buildItems(notifier);
        byte channel = deviceId;
        ArrayList context = items;
        // Color slot bindings are appended after the base inputs, into the same list that is
        // returned.
        colorSlots.append(host, channel, bindings, notifier, context);
        return bindings;
    }

    @Override
    public final int itemCount() {
        return 4;
    }

    @Override
    public final boolean canHandle(DevsonObject config) {
        // The non-short-circuit | always runs super.canHandle, even after splitLcdColors has
        // changed the config. The result is true if either step changed something.
        return LcdColorController.splitLcdColors(config) | super.canHandle(config);
    }
}
