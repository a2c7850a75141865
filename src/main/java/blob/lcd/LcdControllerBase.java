package blob.lcd;

import blob.binding.Task;
import blob.mapping2.ControlBinding;
import blob.config.ConfigNode;
import blob.controlsurface.ControlSurface;
import blob.controller.StandardController;
import blob.device.DeviceContext;
import blob.device.DeviceLink;
import blob.midi.MidiPort;
import blob.shared.BindingAppender;
import blob.tasks.ControllerTask;

import java.util.ArrayList;

public final class LcdControllerBase extends StandardController {

    public final BindingAppender colorSlots = new BindingAppender();

    public LcdControllerBase(DeviceContext context) {
        super(context);
    }

    @Override
    public final Task<Void> connect(DeviceLink<?> link) {
        Task observe = connectBase(link);
        observe.addCallback(new ControllerTask(7, this));
        return observe;
    }

    @Override
    public final ControlBinding createBinding(MidiPort notifier) {
        // Wraps the base binding in an LcdColorBinding. The cast requires the base binding to be a
        // ControlSurface.SurfaceState.
        return new LcdColorController.LcdColorBinding(deviceContext, notifier, ((ControlSurface.SurfaceState) super.createBinding(notifier)));
    }

    @Override
    public final ArrayList createInputs(MidiPort notifier) {
        ArrayList bindings = super.createInputs(notifier);
        byte channel = midiChannel;
        ArrayList context = extraInputs;
        // Color slot bindings are appended after the base inputs, into the same list that is
        // returned.
        colorSlots.append(deviceContext, channel, bindings, notifier, context);
        return bindings;
    }

    @Override
    public final int getLayoutType() {
        return 4;
    }

    @Override
    public final boolean migrate(ConfigNode config) {
        // The non-short-circuit | always runs super.migrate, even after splitLcdColors has changed
        // the config. The result is true if either step changed something.
        return LcdColorController.splitLcdColors(config) | super.migrate(config);
    }
}
