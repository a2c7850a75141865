/*
 * Creates the source and tap slots for one numbered output under a prefix, binds them as locked,
 * and routes each to the sink at deckIndex. When the "outInv" setting is on, it also creates an
 * invert slot. For deckIndex 1, it puts a ConfigStore with this port as listener into the sink.
 * onIndexedValue then turns incoming messages into writes on the bound slots.
 */
package blob.outputs;

import blob.x322.BaseMixerSession;
import blob.dispatch2.Sink;
import blob.dynamics2.ParamKeys;
import blob.format.SerialHelper;
import blob.layer.Log2;
import blob.model.DataModelNode;
import blob.effects16.EffectTypeAdapter;
import blob.config.ConfigStore;
import blob.config.Listener;
import blob.binding7.Slot;

public class OutputPort extends DataModelNode implements Listener {
    public OutputPort(String prefix, int number, BaseMixerSession parent,
        Sink sink, int deckIndex) {
        // The number is zero-based; the path uses number + 1, so port 0 is stored under the padded
        // form of 1.
        final String path = SerialHelper.pad2(number + 1);

        Slot<Integer> sourceValue = parent.dataSource.resourcePref(0, prefix + path + "/src");
        bindTyped(ParamKeys.SourceKeys.SRC, sourceValue).setLocked();
        sink.route(deckIndex, sourceValue);

        Slot<Integer> tapPref = parent.dataSource.resourcePref(0, prefix + path + "/pos");
        bindTyped(ParamKeys.SourceKeys.TAP, tapPref).setLocked();
        sink.route(deckIndex, tapPref);

        if (parent.context.settings.getBoolean("outInv", false)) {
            Slot<Boolean> invertPref = parent.dataSource
                .booleanPref(prefix + path + "/invert", false);
            bindTyped(ParamKeys.PolarityKeys.INVERT, invertPref);
            // The invert slot is routed at index 1, whatever deckIndex is.
            sink.route(1, invertPref);
        }

        // Only ports built with deckIndex 1 register a ConfigStore with this port as listener.
        if (deckIndex == 1)
            sink.put(new ConfigStore(Log2.combinePath(prefix,
                path),
                this));
    }

    /**
     * Applies a remote message: 1 sets the source, 2 the tap point by its
     * label, 3 the polarity if this port has one.
     */
    @Override
    public final void onIndexedValue(int messageType, final String message) {
        switch (messageType) {
        case 1:
            // A message that is not an integer makes parseInt throw NumberFormatException.
            getTyped(ParamKeys.SourceKeys.SRC).set(Integer.parseInt(message), null);
            break;
        case 2:
            // Tap labels map to 0 through 8 in the same order as the nine metered pin labels; for
            // example "PRE+M" sets 7, and an unknown label leaves the tap unchanged.
            if (message.equals("IN/LC"))
                getTyped(ParamKeys.SourceKeys.TAP).set(0, null);
            else if (message.equals("IN/LC+M"))
                getTyped(ParamKeys.SourceKeys.TAP).set(1, null);
            else if (message.equals("<-EQ"))
                getTyped(ParamKeys.SourceKeys.TAP).set(2, null);
            else if (message.equals("<-EQ+M"))
                getTyped(ParamKeys.SourceKeys.TAP).set(3, null);
            else if (message.equals("EQ->"))
                getTyped(ParamKeys.SourceKeys.TAP).set(4, null);
            else if (message.equals("EQ->+M"))
                getTyped(ParamKeys.SourceKeys.TAP).set(5, null);
            else if (message.equals("PRE"))
                getTyped(ParamKeys.SourceKeys.TAP).set(6, null);
            else if (message.equals("PRE+M"))
                getTyped(ParamKeys.SourceKeys.TAP).set(7, null);
            else if (message.equals("POST"))
                getTyped(ParamKeys.SourceKeys.TAP).set(8, null);
            break;
        case 3:
            final Slot<Boolean> bpref = getTyped(ParamKeys.PolarityKeys.INVERT);
            // The null check skips polarity messages when no invert slot is found, such as when
            // "outInv" was off at construction.
            if (bpref != null)
                EffectTypeAdapter.putByKey(message, bpref, null);
        default:
            break;
        }
    }
}
