/*
 * Keeps the insert level and balance values of each channel in step with the effect chain named in
 * that channel's name-list slot. The constructor listens on every sink of every effect bank, and
 * puts a ChannelBinding on the name slot of each channel that has inserts. A sink change reapplies
 * all bindings; a name-slot change reapplies only its own. applyValues follows route names one
 * step per insert, turns each step into a pair, and writes only the pairs that differ.
 */
package blob.console.surface;

import blob.binding.Effect;
import blob.binding.EffectModule;
import blob.console.ConsoleModel;
import blob.effects7.BankBase;
import blob.effects7.ModuleBase;
import blob.dynamics2.InsertEffect;
import blob.mesh.VertexArray;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.routing13.LevelSource;
import blob.routing19.MixerSourceList;
import blob.util2.StringUtils;
import blob.e4.Pair2;
import blob.binding7.Callback;
import blob.binding7.Slot;

import java.util.ArrayList;

public final class SurfaceValueBinder implements Callback {

    public SurfaceValueBinder(ConsoleModel console) {
        EffectModule[] modules = console.effects.modules;
        int length = modules.length;
        for (int i = 0; i < length; i++) {
            // Every effect module must be a BankBase, or the cast fails.
            BankBase bank = (BankBase) modules[i];
            for (int j = 0; j < bank.sinks.size(); j++) {
                ((Slot) bank.sinks.get(j)).addListener(this);
            }
        }

        ProcessorModule[] channels = console.channels;
        for (ProcessorModule channel : channels) {
            InsertEffect[] inserts = channel.inserts;
            // Channels without inserts get no binding, so later changes never touch them.
            if (inserts.length > 0) {
                Slot nameSlot = channel.settings.getTyped(MixerSourceList.NAME_LIST);
                SurfaceValueBinder.ChannelBinding binding = new SurfaceValueBinder.ChannelBinding(console, inserts);
                // applyValues reads this slot, so it is set before the listener is attached.
                binding.valueBinding = nameSlot;
                nameSlot.addListener(binding);
                this.slotBindings.add(binding);
            }
        }
    }

    @Override
    public final void onValueChanged(Object name, Object sender) {
        ArrayList bindings = this.slotBindings;
        int size = bindings.size();
        for (int i = 0; i < size; i++) {
            ((ChannelBinding) bindings.get(i)).applyValues(sender);
        }

    }

    public final ArrayList slotBindings = new ArrayList<>();

    public static final class ChannelBinding implements Callback {
        @Override
        public final void onValueChanged(Object name, Object sender) {
            this.applyValues(sender);
        }

        public final void applyValues(Object sender) {
            VertexArray route = new VertexArray(this.valueBinding.get());
            ArrayList routes = new ArrayList<>();
            int entry = 0;
            Integer zero = 0;
            int step = 0;
            InsertEffect[] inserts;
            // Follow the chain of routes named by the slot value, one step per insert.
            while (true) {
                // The route name is read from floatBuffer. The loop stops once there is one step
                // per insert, or when the name matches none of the three prefixes, so routes never
                // holds more pairs than there are inserts.
                String routeName = route.floatBuffer;
                inserts = this.units;
                if (step >= inserts.length) {
                    break;
                }
                // Yields the pair (10, trailing number) and continues from sink 0 of that unit in
                // effect group 1; a name ending in 2 gives (10, 2).
                if (routeName.startsWith("enVirtualUltimaMultiBandComp")) {
                    int unit = StringUtils.parseTrailingInt(routeName);
                    routes.add(new Pair2(Integer.valueOf(10), Integer.valueOf(unit)));
                    route = this.resolveRoute(1, unit, 0);
                } else if (routeName.startsWith("enVirtualInternalFX")) {
                    int unit = StringUtils.parseTrailingInt(routeName);
                    int location = VertexArray.getLocation(route.buffer);
                    Effect effect = (Effect) this.owner.effects.effects.get(unit);
                    int portCount = 1;
                    if (effect instanceof ModuleBase) {
                        portCount = ((ModuleBase) effect).getPortCount();
                    }
                    // The port count is 1 unless the effect is a ModuleBase. For unit 3, location
                    // 5 and 2 ports, the sink is 2 and the pair is (9, 3*4+2 = 14).
                    int sink = location / portCount;
                    routes.add(new Pair2(Integer.valueOf(9), Integer.valueOf(unit * 4 + sink)));
                    route = this.resolveRoute(0, unit, sink);
                } else if (!routeName.startsWith("enVirtualUltimaDynamicEQ")) {
                    break;
                }
                step++;
            }

            // Pad from the front so every insert has an entry.
            while (routes.size() < inserts.length) {
                routes.add(0, new Pair2(zero, zero));
            }

            // Pairs are taken from the front while inserts are walked from last to first. With 3
            // inserts and steps s1 and s2, the list is (0,0), s1, s2, so insert 2 gets (0,0),
            // insert 1 gets s1 and insert 0 gets s2.
            for (int i = inserts.length - 1; i >= 0; i--) {
                LevelSource source = inserts[i].insertNode;
                int level = (Integer) ((Pair2) routes.get(entry)).first;
                int balance = (Integer) ((Pair2) routes.get(entry)).second;
                // Writes only when either value differs, passing sender along with each set.
                if (source.level.get().intValue() != level || source.balance.get().intValue() != balance) {
                    source.level.set((Integer) ((Pair2) routes.get(entry)).first, sender);
                    source.balance.set((Integer) ((Pair2) routes.get(entry)).second, sender);
                }
                entry++;
            }

        }

        public final VertexArray resolveRoute(int group, int unit, int sinkIndex) {
            MixerBase mixer = this.owner;
            // The effect's getCount value serves as the index of its bank in modules.
            int bankIndex = ((Effect) mixer.effects.getEffectList(group).get(unit)).getCount();
            BankBase bank = (BankBase) mixer.effects.modules[bankIndex];
            // A sink index past the end of the bank's sinks falls back to sink 0.
            int index = sinkIndex >= bank.sinks.size() ? 0 : sinkIndex;
            Slot sink = (Slot) bank.sinks.get(index);
            // Each sink must hold a String, since its value is cast before parsing.
            return new VertexArray((String) sink.get());
        }

        public ChannelBinding(ConsoleModel owner, InsertEffect[] units) {
            this.owner = owner;
            this.units = units;
        }

        public ChannelBinding() {
            throw null;
        }

        /**
         * Assigned by the outer constructor right after creation.
         */
        public Slot<String> valueBinding;
        public final ConsoleModel owner;
        public final InsertEffect[] units;
    }
}
