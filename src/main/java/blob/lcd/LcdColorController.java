package blob.lcd;

import blob.binding.Task;
import blob.mapping2.ControlBinding;
import blob.config.ConfigArray;
import blob.config.ConfigNode;
import blob.configutil.ConfigUtil;
import blob.controlsurface.ControlSurface;
import blob.controller.ExtendedController;
import blob.device.DeviceContext;
import blob.device.DeviceLink;
import blob.jobs.ControllerJob;
import blob.listeners.ListenerGroup;
import blob.midi.MidiPort;
import blob.shared.BindingAppender;
import blob.handlers.DataFactory;

import java.util.ArrayList;
import java.util.List;

public final class LcdColorController extends ExtendedController {

    public final BindingAppender colorSlots = new BindingAppender();

    public LcdColorController(DeviceContext context) {
        super(context);
    }

    @Override
    public final Task<Void> connect(DeviceLink<?> link) {
        Task observe = connectBase(link);
        observe.addCallback(new ControllerJob(5, this));
        return observe;
    }

    @Override
    public final ControlBinding createBinding(MidiPort notifier) {
        return new LcdColorBinding(deviceContext, notifier, ((ControlSurface.SurfaceState) super.createBinding(notifier)));
    }

    @Override
    public final ArrayList createInputs(MidiPort notifier) {
        ArrayList bindings = super.createInputs(notifier);
        byte channel = midiChannel;
        ArrayList context = extraInputs;
        colorSlots.append(deviceContext, channel, bindings, notifier, context);
        return bindings;
    }

    @Override
    public final int getLayoutType() {
        return 5;
    }

    @Override
    public final boolean migrate(ConfigNode config) {
        // The non-short-circuit | makes the base migration run even when the split has already
        // changed the config.
        return splitLcdColors(config) | super.migrate(config);
    }

    public static final class LcdColorBinding extends ControlSurface.SurfaceBinding {

        public LcdColorBinding(DeviceContext context, MidiPort notifier, ControlSurface.SurfaceState channel) {
            super(context, notifier, channel);
        }

        @Override
        public final void registerCallbacks() {
            // Registers one callback for each of the eight LCD colors, indexes 0 to 7.
            for (int i = 0; i < 8; i++) {
                String name = DataFactory.concatWithNumber(i, "lcd-color-");

                ControlBinding.IndexedCallback callback = new ControlBinding.IndexedCallback(i) {

                    @Override
                    public final void apply(ListenerGroup buffer) {
                        ControlBinding binding = LcdColorBinding.this;
                        // Color callback i listens to the "knb-" value for its own index, so each
                        // color follows the knob with the same number.
                        buffer.addListener(binding.stateHelper.create(3, binding.port, binding.valueSource.get("knb-" + index)));
                    }
                };
                callbacks.put(name, callback);
            }
        }
    }

    // Splits the combined "lcd-colors" action list into eight "lcd-color-N" nodes, taking every eighth action.
    public static boolean splitLcdColors(ConfigNode nodes) {
        final ConfigArray property = nodes.getArray("controllers");
        final ConfigNode colorsConfig = ConfigUtil.find(property, "lcd-colors");

        if (colorsConfig == null) {
            return false;
        }

        ConfigNode[] slots = colorsConfig.getNodes("actionSlots", null);
        // Only the first action slot is read. A missing or empty "actionSlots" returns false and
        // leaves the config unchanged.
        ConfigNode[] actions = slots == null || slots.length == 0 ? null : slots[0].getNode("actions").getNodes("actions", new ConfigNode[0]);

        if (actions == null) {
            return false;
        }

        for (int i = 0; i < 8; i++) {
            // Existing "lcd-color-N" nodes are reused and their actions replaced. All eight are
            // written even when there are fewer than eight actions, so the extra slots get empty
            // lists.
            final ConfigNode slot = ConfigUtil.findOrCreate(property, "lcd-color-" + i);
            final List slotActions = new ArrayList();

            // Action j goes to slot j mod 8. With 20 actions, slot 0 gets 0, 8 and 16, slot 3 gets
            // 3, 11 and 19, and slots 4 to 7 get two each.
            for (int j = i; j < actions.length; j += 8) {
                slotActions.add(actions[j]);
            }
            ConfigUtil.setActions(slot, slotActions);
        }
        // "lcd-colors" stays in place, so each call rebuilds the eight slots from it again.
        return true;
    }
}
