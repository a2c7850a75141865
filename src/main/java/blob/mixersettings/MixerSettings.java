/*
 * Builds one settings node for a console. It creates integer parameters and a slot under fixed
 * numeric keys, registers each in the console's registry, and exposes them through typed keys. Two
 * pairs of parameters each become one value through equality bindings wrapped in toggle bindings,
 * under ParamKeys.ON and DISC_KEY, and CURRENT_KEY is bound to the bus name.
 */
package blob.mixersettings;

import blob.binding4.IntEqualityBinding;
import blob.routing9.SettingsCallback;
import blob.mixer10.MixerConsole;
import blob.model.DataModelNode;
import blob.model.TypedKey;
import blob.surface4.ValueDispatcher;
import blob.netheader.NetHeaderBase;
import blob.observable.ObservableList;
import blob.dynamics2.ParamKeys;
import blob.param2.IntParam;
import blob.dispatch2.Registry;
import blob.cq.SceneCommands;
import blob.binding7.Slot;
import blob.pref.StringValue;
import blob.pref.ValueHolder;

public final class MixerSettings extends DataModelNode {
    public static final TypedKey<MixerSettings> BL_KEY = new TypedKey<>(MixerSettings.class, "bl");
    public static final TypedKey<Boolean> DISC_KEY = TypedKey.booleanKey("disc");
    public static final TypedKey<String> CURRENT_KEY = new TypedKey<>(String.class, "current");
    public final IntParam muteEditor;
    public final ObservableList valueCache = new ObservableList<>();
    public final StringValue busName = ValueHolder.createString("");
    public final StringValue sceneName = ValueHolder.createString("");
    public final IntParam channelEditor;

    public MixerSettings(MixerConsole console, SceneCommands scs) {
        Registry registry = console.registry;

        // Only this key is built through formatQuad; the other parameters use the plain number as
        // their key.
        muteEditor = new IntParam(registry, NetHeaderBase.formatQuad(6933, 1, 0, 0), 0, 3, null);
        registry.put(muteEditor);
        channelEditor = new IntParam(registry, String.valueOf(6930), 0, 3, null);
        registry.put(channelEditor);
        // Changes to this parameter reach this node through a command callback tagged 3.
        channelEditor.addListener(new blob.binding.CommandCallback(3, this));

        Slot slot = console.dataSource.createSlot(0, String.valueOf(6936));
        registry.put(slot);
        // The slot comes from the console's data source, not from IntParam, and its changes reach
        // this node through a dispatcher tagged 1.
        slot.addListener(new ValueDispatcher(1, this));

        IntParam p1 = new IntParam(registry, String.valueOf(6938), 0, 3, null);
        registry.put(p1);
        IntParam p2 = new IntParam(registry, String.valueOf(6939), 0, 3, null);
        registry.put(p2);
        IntEqualityBinding bind1 = new IntEqualityBinding(p2, 1, 0);
        IntEqualityBinding bind2 = new IntEqualityBinding(p1, 1, 0);
        // The 6939 binding is first and the 6938 binding second, so a null value set through ON
        // reaches only the 6938 side.
        ChannelToggleBinding channelToggle = new ChannelToggleBinding(bind1, bind2);
        bindTyped(ParamKeys.ON, channelToggle);

        // Built with 0 and 0 where the parameters above use 0 and 3.
        IntParam p3 = new IntParam(registry, String.valueOf(6943), 0, 0, null);
        registry.put(p3);
        IntParam p4 = new IntParam(registry, String.valueOf(6944), 0, 0, null);
        registry.put(p4);
        IntEqualityBinding bind3 = new IntEqualityBinding(p4, 1, 0);
        IntEqualityBinding bind4 = new IntEqualityBinding(p3, 1, 0);
        // As above, a null value set through DISC_KEY reaches only the 6943 side.
        MuteToggleBinding muteToggle = new MuteToggleBinding(bind3, bind4);
        bindTyped(DISC_KEY, muteToggle);

        bindTyped(CURRENT_KEY, busName);
    }

    public static final class SettingsState {
        public int index;
        public String label;
        public boolean enabled;
    }
}
