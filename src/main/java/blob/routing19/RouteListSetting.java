/*
 * Mirrors a list-valued console parameter, whose entries are path-type sub-keys naming channels,
 * onto one boolean slot per channel. Each slot is taken from that channel's mute group slots at
 * position index. assign reads an incoming list and sets the slots of listed channels true and all
 * others false. A user change to a slot (non-null origin) inserts or removes that channel's entry
 * and publishes the rebuilt list under key. The other Slot methods do nothing or return fixed
 * values.
 */
package blob.routing19;

import java.util.HashMap;

import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.dynamics2.MuteGroups;
import blob.console.ConsoleModel;
import blob.model.ModelContext;
import blob.model.ModelEntry;
import blob.module.ProcessorModule;
import blob.paths.PathMapper;
import blob.hd96.ParameterPublisher;
import blob.route.Routes.CountedRoute;
import blob.param4.Parameter2;
import blob.util.Mappers.Mapper;
import blob.validate.Validator;
import blob.value.TypedValue;
import serialisation.ConsoleValueOuterClass$ConsoleValue;
import serialisation.ConsoleValueOuterClass$ConsoleValueList;
import serialisation.KeyOuterClass$SubKey;
import serialisation.ParameterOuterClass$Parameter;

public final class RouteListSetting implements Slot<Object> {

    public final String key;
    public final PathMapper mapper;
    public final ConsoleModel model;
    /**
     * This stays null until assign receives a list value, and the listeners do nothing while it is
     * null. Each edit replaces it with a rebuilt copy.
     */
    public ConsoleValueOuterClass$ConsoleValueList list;
    public final int index;
    public final Mapper<Slot<Boolean> [], MuteGroups> slotMapper;

    public RouteListSetting( String key, PathMapper mapper, ConsoleModel model, int pathType, Mapper<Slot<Boolean> [], MuteGroups> slotMapper ) {
        this.key = key;
        this.slotMapper = slotMapper;
        this.model = model;
        this.mapper= mapper;
        this.index = pathType;
        // Channels without mute groups, or whose slot array is shorter than index, get no
        // listener.
        for (ProcessorModule t : model.channels) {
            Slot<Boolean> source = findBinding(t);
            if (source != null)
                source.addListener(new RouteEntryListener(t));
        }
    }

    public final class RouteEntryListener implements Callback<Boolean> {
        public final ProcessorModule module;
        public RouteEntryListener( ProcessorModule module ) {
            this.module = module;
        }

        @Override
        public void onValueChanged( Boolean setting, Object origin ) {

            // assign writes slots with a null origin. Skipping those changes keeps an incoming
            // list from being edited and republished.
            if (origin != null) {
                if (list != null) {
                    HashMap<ProcessorModule, Integer> presentIndices = buildIndexMap();
                    // Acts only when the flag and the list disagree. Setting true on a channel
                    // already listed, or false on one not listed, leaves the list untouched.
                    if (setting ^ presentIndices.containsKey(module)) {

                        var result = list.toBuilder();

                        if (setting) {
                            //insert after the last entry that maps to a route
                            int pos;
                            // Scans backwards for the last entry the mapper resolves and inserts
                            // just after it, or at 0 if none resolves. For contents [A, B, X]
                            // where only A and B map, pos ends at 2 and the new entry goes before
                            // X.
                            for (pos = result.getContentsCount(); pos > 0; )
                                if (mapper.fromSubKey(result.getContents(--pos).getPathType()) != null) {
                                    ++pos;
                                    break;
                                }
                            result.addContents(pos, ConsoleValueOuterClass$ConsoleValue.newBuilder().setPathType((KeyOuterClass$SubKey) PathMapper.toSubKey(module).build()).build());
                            //drop trailing entries of type -1
                            for (pos = result.getContentsCount(); pos > 0 && result.getContents(pos -1).getPathType().getType() == -1; pos = result.getContentsCount())
                                result.removeContents(pos -1);
                        } else {
                            var off = presentIndices.get(module);
                            if (off == null) {
                                return;
                            } else {
                                // The stored offset is the raw position in contents, counting
                                // unmapped entries, so it can be removed directly.
                                result.removeContents((int) off);
                            }
                        }
                        list = result.build();

                        var registerBuilder = ParameterOuterClass$Parameter.newBuilder().setKey(key).setValue(ConsoleValueOuterClass$ConsoleValue.newBuilder().setList(list).build());
                        // The rebuilt list is kept locally either way but is sent only when the
                        // scheduler is a ParameterPublisher.
                        if (model.scheduler instanceof ParameterPublisher publisher)
                            publisher.encoder.write(registerBuilder.build(), key);

                    }
                }
            }
        }
    }

    /**
     * Maps each listed module that has mute groups to its position in the list.
     */
    public HashMap<ProcessorModule, Integer> buildIndexMap() {

        HashMap<ProcessorModule, Integer> result = new HashMap<>();

        int index = 0;
        // index advances for every entry, mapped or not, so the stored values are positions in the
        // contents list. A module listed twice keeps its later position.
        for (ConsoleValueOuterClass$ConsoleValue contents : list.getContentsList()) {
            CountedRoute res = mapper.fromSubKey(contents.getPathType());
            if (res != null) {
                // The channel is found by adding the route's index to its group's offset. For
                // example, offset 16 and index 3 give channel 19.
                ProcessorModule t = model.channels[res.group.getOffset() + res.index];
                if (t.modulation != null)
                    result.put(t, index);
            }
            ++index;
        }
        return result;
    }

    @Override
    public void set(Object value, Object origin) {
    }

    @Override
    public void addListener( Callback<Object> listener ) {

    }

    public Slot<Boolean> findBinding( ProcessorModule task ) {
        MuteGroups modulation = task.modulation;
        if (modulation != null) {
            // index picks which slot of the module's mute group slot array this setting controls.
            // A position beyond the array yields null.
            Slot<Boolean> [] slots = slotMapper.get(modulation);
            if (index < slots.length)
                return slots[index];
        }
        return null;
    }

    @Override
    public void reset( Object origin ) {

    }

    @Override
    public Object get() {
        return null;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public byte[] toBytes() {
        return new byte[0];
    }

    @Override
    public void attach( ModelContext context ) {

    }

    @Override
    public void transfer( Object value, Object origin, Slot<Object> peer ) {

    }

    @Override
    public Validator[] getValidators() {
        return new Validator[0];
    }

    @Override
    public void removeListener( Callback<Object> listener ) {

    }

    @Override
    public void update( Object value, Object origin ) {

    }

    @Override
    public Parameter2 getParameter() {
        return null;
    }

    @Override
    public String getLabel() {
        return key;
    }

    @Override
    public ModelEntry getKeyed() {
        return null;
    }

    @Override
    public void notifyChanged( Object value ) {

    }

    @Override
    public void assign( TypedValue binding ) {
        var list = (ConsoleValueOuterClass$ConsoleValue) binding.value;
        // A value without a list is ignored, and the previous list and slots stay as they are.
        if (list.hasList()) {
            this.list = list.getList();
            HashMap<ProcessorModule, Integer> set = buildIndexMap();
            //set the flag of listed modules
            for (ProcessorModule t : set.keySet()) {
                Slot<Boolean> source = findBinding(t);
                if (source != null) {
                    // Slots already true are left alone, so no change is fired for them. Writes
                    // use a null origin, so RouteEntryListener ignores them.
                    if (source.get())
                        continue;
                    source.set(true, null);
                }
            }
            //clear the flag of the others
            for (var t : model.channels) {
                if (t.modulation != null && set.containsKey(t) == false) {
                    Slot<Boolean> source = findBinding(t);
                    if (source != null && source.get())
                        source.set(false, null);
                }
            }
        }
    }
}
