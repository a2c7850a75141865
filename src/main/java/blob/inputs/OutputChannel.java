/*
 * Models one numbered output and keeps outputGate pointing at the signal source routed to it. Two
 * stored preferences drive it: a group picked by name from routingNames and a 1-based input
 * number. The constructor registers both slots, wraps the group slot in an IndexedChoice and
 * listens to the choice and the input slot. Any change reruns onValueChanged, which looks the
 * source up in sourceList.
 */
package blob.inputs;

import blob.bindings3.IndexedChoice;
import blob.dispatch2.Registry;
import blob.dynamics2.ParamKeys;
import blob.console5.ControlHelpers;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.param4.Parameter2;
import blob.routing13.GroupList;
import blob.routing13.LevelSource;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.send.ChannelSend;
import blob.format.SerialHelper;
import blob.session12.MixerSessionBase;
import blob.text.Strings;
import blob.pref.ValueHolder;

public final class OutputChannel extends LevelSource implements Callback<Integer> {
    /**
     * Labels offered by the group choice; the stored default "OFF" is the first of its 19 names.
     */
    public static final String[] routingNames = {"OFF", "LCL", "AUX", "AES", "A", "B", "C", "SC", "USB", "CRD", "MOD", "PLAY", "OSC", "BUS", "MAIN", "MTX", "USR", "SEND", "MON"};
    public final ValueHolder outputGate;
    public final GroupList<SignalSource> sourceList;

    public OutputChannel(MixerSessionBase mix_ref, GroupList srcList, String route_key, String name, int idx) {
        super(idx + 1);
        outputGate = new ValueHolder(null);

        sourceList = srcList;
        StringBuilder labelBuilder = Strings.builderOf(name, " ");
        labelBuilder.append(SerialHelper.pad2(idx + 1));
        label = labelBuilder.toString();
        routeRef = new ChannelSend();
        Registry reg = mix_ref.registry;
        StringBuilder keyBuilder = new StringBuilder();
        keyBuilder.append("io.out.");
        keyBuilder.append(route_key);
        keyBuilder.append('.');
        keyBuilder.append(idx + 1);
        // With idx 4 the prefix ends in ".5", so the two slots below use keys ending ".5.grp" and
        // ".5.in", giving each output its own pair of preferences.
        String prefix = keyBuilder.toString();
        keyBuilder = new StringBuilder();
        String suffix = ".grp";
        keyBuilder.append(prefix);
        keyBuilder.append(suffix);
        Slot<String> grpSlot = mix_ref.dataSource.stringPref(keyBuilder.toString(), "OFF");
        reg.put(grpSlot);
        keyBuilder = new StringBuilder();
        suffix = ".in";
        keyBuilder.append(prefix);
        keyBuilder.append(suffix);
        Slot inSlot = mix_ref.dataSource.resourcePref(1, keyBuilder.toString());
        reg.put(inSlot);
        // The input slot doubles as balance, which onValueChanged reads as the source number
        // within the chosen group.
        balance = inSlot;
        bindTyped(((ParamKeys.SourceKeys) null).SRC, inSlot);
        IndexedChoice choice = new IndexedChoice(grpSlot, routingNames, (Parameter2) null);
        setLevelControl(choice);
        choice.addListener(this);
        inSlot.addListener(this);
        // Runs once by hand so outputGate reflects the stored preferences before either listener
        // fires.
        onValueChanged(null, null);
    }

    @Override
    public final void onValueChanged(Integer changed, Object origin) {
        int grp = level.get().intValue();
        SignalGroup<SignalSource> group = sourceList.getGroup(grp);
        // The input number is 1-based: a stored 3 selects entries index 2, while 0 gives -1 and,
        // like any number past the group's size, falls through to clearing the gate.
        int srcIdx = balance.get().intValue() - 1;
        ValueHolder gate = outputGate;
        if (srcIdx >= 0 && srcIdx < group.entries.size()) {
            SignalSource src = group.entries.get(srcIdx);
            ControlHelpers.setIfChanged(src, origin, gate);
            return;
        }
        gate.transfer(null, origin, gate);
    }
}
