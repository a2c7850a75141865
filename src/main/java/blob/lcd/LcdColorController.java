/*
 * Wraps a five-item button layer so that its MIDI bindings include eight LCD color slots.
 * emptyResult hands the init Deferred to colorSlots, and buildItems passes the base layer's
 * bindings, host, deviceId and items to colorSlots.append. createAction wraps the base binding in
 * an LcdColorBinding, which registers eight "lcd-color-N" callbacks. Each callback attaches to its
 * control a label reference built from the label "knb-N". canHandle first rewrites the config with
 * splitLcdColors and then still runs the base check on the rewritten config.
 */
package blob.lcd;

import blob.queue.Deferred;
import blob.mapping2.ControlBinding;
import blob.devson.DevsonValue;
import blob.devson.DevsonObject;
import blob.d4.SettingsCodec;
import blob.controlsurface.ControlSurface;
import blob.controlsurface.ButtonLayer;
import blob.device5.Device;
import blob.device5.MidiOutPort;
import blob.control3.Control;
import blob.notify.AppComponents;
import blob.shared.BindingAppender;
import blob.handlers.DataFactory;

import java.util.ArrayList;
import java.util.List;

public final class LcdColorController extends ButtonLayer {

    public final BindingAppender colorSlots = new BindingAppender();

    public LcdColorController(Device context) {
        super(context);
    }

    @Override
    public final Deferred<Void> emptyResult(MidiOutPort<?> link) {
        // colorSlots is registered on the Deferred from requestInit, and that same Deferred is
        // returned to the caller.
        Deferred observe = requestInit(link);
        observe.addListener(colorSlots);
        return observe;
    }

    @Override
    public final ControlBinding createAction(AppComponents notifier) {
        // The cast throws ClassCastException if the base layer's binding is not a
        // ControlSurface.ChannelBinder.
        return new LcdColorBinding(host, notifier, ((ControlSurface.ChannelBinder) super.createAction(notifier)));
    }

    @Override
    public final ArrayList buildItems(AppComponents notifier) {
        ArrayList bindings = super.buildItems(notifier);
        byte channel = deviceId;
        ArrayList context = items;
        // Runs after super.buildItems, so colorSlots receives the bindings the base layer has
        // already built; the same list is then returned.
        colorSlots.append(host, channel, bindings, notifier, context);
        return bindings;
    }

    @Override
    public final int itemCount() {
        // The fader-based LcdControllerBase returns four here.
        return 5;
    }

    @Override
    public final boolean canHandle(DevsonObject config) {
        // The single | evaluates both sides, so the base check always sees the config after
        // splitLcdColors has rewritten it.
        return splitLcdColors(config) | super.canHandle(config);
    }

    public static final class LcdColorBinding extends ControlSurface.ProxyAction {

        public LcdColorBinding(Device context, AppComponents notifier, ControlSurface.ChannelBinder channel) {
            super(context, notifier, channel);
        }

        @Override
        public final void rebuild() {
            for (int i = 0; i < 8; i++) {
                // Slot i gets the key built from "lcd-color-" and i, matching the node names
                // splitLcdColors writes.
                String name = DataFactory.concatWithNumber(i, "lcd-color-");

                ControlBinding.IndexedCallback callback = new ControlBinding.IndexedCallback(i) {

                    @Override
                    public final void apply(Control buffer) {
                        ControlBinding binding = LcdColorBinding.this;
                        // index is the i passed to the IndexedCallback constructor, so the control
                        // under slot 3 is tied to the label found by the name "knb-3".
                        buffer.addListener(binding.stateHelper.newMidiLabelRef(3, binding.name, binding.valueSource.findLabelByName("knb-" + index)));
                    }
                };
                bindings.put(name, callback);
            }
        }
    }

    // Splits the combined "lcd-colors" action list into eight "lcd-color-N" nodes, taking every eighth action.
    public static boolean splitLcdColors(DevsonObject nodes) {
        final DevsonValue property = nodes.getValues("controllers");
        final DevsonObject colorsConfig = SettingsCodec.findByUid(property, "lcd-colors");

        // Without an "lcd-colors" node nothing is written and false is returned.
        if (colorsConfig == null) {
            return false;
        }

        DevsonObject[] slots = colorsConfig.getObjects("actionSlots", null);
        // Only the first action slot is read. A missing or empty actionSlots array gives null, but
        // a first slot with no "actions" gives an empty array, which still writes eight empty
        // slots.
        DevsonObject[] actions = slots == null || slots.length == 0 ? null : slots[0].getObjectOrEmpty("actions").getObjects("actions", new DevsonObject[0]);

        if (actions == null) {
            return false;
        }

        for (int i = 0; i < 8; i++) {
            // Existing "lcd-color-N" nodes are reused, so running the split again overwrites their
            // action slots.
            final DevsonObject slot = SettingsCodec.findOrCreateByUid(property, "lcd-color-" + i);
            final ArrayList slotActions = new ArrayList();

            // Action j goes to slot j mod 8. With 20 actions, slot 0 gets 0, 8 and 16, slot 3 gets
            // 3, 11 and 19, and slot 5 gets 5 and 13.
            for (int j = i; j < actions.length; j += 8) {
                slotActions.add(actions[j]);
            }
            // All eight slots are written, including empty ones when there are fewer than eight
            // actions.
            SettingsCodec.writeActionSlots(slot, slotActions);
        }
        return true;
    }
}
