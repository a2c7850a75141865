package blob.commands;

import blob.action.ActionLayer;
import blob.action.ControllerRefAction;
import blob.action.MidiLabelRef;
import blob.channel.CurrentChannelAction;
import blob.channel.CurrentLayerAction;
import blob.channel.DynamicChannel;
import blob.channel.SelectChannelAction;
import blob.channel.SelectLayerAction;
import blob.console5.ByteArrayCodec;
import blob.dynamics2.ParamKeys;
import blob.items.ActionSource;
import blob.notify.AppComponents;
import blob.param3.AbstractParameter;

/**
 * Convenience class for creating commands
 */
public final class CommandFactory {
    /**
     * Source of every command built here. Each method asks it for a new action by name and casts
     * the result.
     */
    public final ActionSource factory;

    /**
     * Creates a new {@link CommandFactory}
     */
    public CommandFactory(AppComponents dest) {
        factory = dest.getActionSource();
    }


    /**
     * Creates a new selectCh command for the channel with the given {@code id}
     *
     * @param id The id of the channel to select
     * @return the configured command
     */
    public SelectChannelAction newSelectChannel(int id) {
        // The cast requires "selectCh" to produce a SelectChannelAction; any other type throws
        // ClassCastException. The same holds for every cast in this class.
        SelectChannelAction action = (SelectChannelAction) factory.createAction("selectCh");
        action.kind = 1;
        action.data = id;
        return action;
    }

    /**
     * Creates a new actionLayerChange command
     *
     * @param source  The action index
     * @param channel The mode
     * @return the configured command
     */
    public ActionLayer newActionLayerChange(int source, String channel) {
        ActionLayer cmd = (ActionLayer) factory.createAction("actionLayerChange");
        cmd.actionIndex = source;
        cmd.modeHelper.controllerName = channel;
        return cmd;
    }

    /**
     * Creates a new midiLabelRef command
     *
     * @param selectedId The text mode
     * @param refType    The device uid of the reference
     * @param ref        The controller uid of the reference
     * @return the configured command
     */
    public MidiLabelRef newMidiLabelRef(int selectedId, String refType, String ref) {
        MidiLabelRef cmd = (MidiLabelRef) factory.createAction("midiLabelRef");
        cmd.textMode = selectedId;
        // labelHelper belongs to the command, so setting its fields configures the returned
        // command.
        ControllerRefAction r = cmd.labelHelper;
        r.deviceUid = refType;
        r.controllerUid = ref;
        return cmd;
    }

    /**
     * Creates a channel command bound to the mix level path of the given
     * {@code id}
     *
     * @param id The layer index, or -1 for the current channel
     * @return the configured command
     */
    public DynamicChannel newMutedChannel(int id) {
        DynamicChannel ch = findChannelOrLayer(id);
        // Set for both the current-channel and the layer variant before the path is assigned.
        ch.sofEnabled = true;
        blob.model.TypedKey<Float> M = ParamKeys.MIX;
        // The path joins MIX with its LEVEL key. newLockedChannel joins MIX with ON instead.
        ch.setPath(ByteArrayCodec.join(M, ParamKeys.StereoKeys.LEVEL));
        return ch;
    }

    /**
     * Only -1 selects the current channel. Every other value, including other negatives, becomes a
     * layer index without a range check.
     */
    public DynamicChannel findChannelOrLayer(int selectedId) {
        ActionSource factory = this.factory;
        DynamicChannel ch;
        if (selectedId == -1) {
            ch = (DynamicChannel) factory.createAction("currentChannel");
        } else {
            CurrentLayerAction layer = (CurrentLayerAction) factory.createAction("currentLayer");
            layer.select.offset = selectedId;
            ch = layer;
        }
        return ch;
    }

    /**
     * Creates a channel command bound to the mix on path of the given
     * {@code id}
     *
     * @param id The layer index, or -1 for the current channel
     * @return the configured command
     */
    public DynamicChannel newLockedChannel(int id) {
        DynamicChannel ch = findChannelOrLayer(id);
        // Unlike newMutedChannel, this inverts the output and leaves sofEnabled unset.
        ch.invertOutput = true;
        ch.setPath(ByteArrayCodec.join(ParamKeys.MIX, ParamKeys.StereoKeys.ON));
        return ch;
    }

    public AbstractParameter newNamedChannel(int selectedId, String path) {
        // A null path yields a dummy action instead of a channel command, which is why the return
        // type is AbstractParameter.
        if (path == null)
            return newDummy();
        // This always builds a current-channel action. selectedId goes into column, not into a
        // layer index as in findChannelOrLayer.
        CurrentChannelAction cmd = (CurrentChannelAction) factory.createAction("currentChannel");
        cmd.setPath(path);
        cmd.column = selectedId;
        return cmd;
    }

    public AbstractParameter newDummy() {
        return factory.createAction("dummy");
    }

    /**
     * Creates a new currentLayer command for the layer {@code index} with the
     * given path
     *
     * @param index The layer index
     * @param path  The parameter path
     * @return the configured command
     */
    public CurrentLayerAction newNamedLayer(int index, String path) {
        CurrentLayerAction ch = (CurrentLayerAction) factory.createAction("currentLayer");
        ch.select.offset = index;
        // This is the same flag newMutedChannel sets. Unlike newNamedChannel, a null path is not
        // replaced by a dummy.
        ch.sofEnabled = true;
        ch.setPath(path);
        return ch;
    }

    public SelectLayerAction newSelectLayer(int index) {
        SelectLayerAction cmd = (SelectLayerAction) factory.createAction("selectLayer");
        // The index goes into kind. newSelectChannel instead sets kind to 1 and puts the id in
        // data.
        cmd.layerId = index;
        return cmd;
    }
}
