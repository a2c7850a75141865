/*
 * Builds one rack holding eight FX units followed by visibleGeqs graphic EQ units, and registers
 * every preference slot they own under a formatTriple address. FX units use address groups 136,
 * 135 and 133, indexed by their slot. EQ units use groups 134 and 132, indexed by their EQ number.
 * After filling modules, the constructor splits the inherited effects list into a view of its
 * first eight entries and a view of the rest. getSecondaryList names the two sections, and
 * getEffectList picks a view by section code.
 */
package blob.channelstrip5;

import blob.binding.Effect;
import blob.binding.EffectRack;
import blob.param.curve.ParamCurveSet;
import blob.param.curve.TextLabel;
import blob.wing.ForwardingSource;
import blob.effects.EffectBank;
import blob.effects.ValueBinding;
import blob.geq.GeqBuilder;
import blob.geq.GeqLayout;
import blob.geq.GeqNode;
import blob.d5.Holder;
import blob.binding7.Slot;
import blob.pitch.EffectBase;
import blob.pitch.ReverbParamFactory;
import blob.pref.PrefFactory;
import blob.dispatch2.Registry;
import blob.routing15.RoutingModel;
import blob.netheader.NetHeaderBase;

import java.util.ArrayList;
import java.util.List;

public final class ChannelStripGroup extends EffectRack<EffectBase> {
    /**
     * Both lists are subList views backed by effects, so a structural change to effects after
     * construction makes them throw ConcurrentModificationException on use.
     */
    public final List<Effect<?>> fxList;
    public final List<Effect<?>> eqList;

    /**
     * totalEffects sizes the module array and the split point, so visibleGeqs 4 gives 12 modules
     * with EQs in slots 8 to 11, and 0 leaves eqList empty.
     */
    public ChannelStripGroup(RoutingModel sink, int visibleGeqs) {
        // The first 8 modules are FX units, the remaining ones graphic EQs.
        int totalEffects = 8 + visibleGeqs;
        initEffects(totalEffects);

        this.modules = new EffectBase[totalEffects];
        for (int i = 0; i < 8; i++) {
            EffectBase[] modules = this.modules;
            ParamCurveSet curves = sink.routing;
            Registry registry = sink.registry;
            PrefFactory prefs = sink.prefs;
            int slotIndex = i;

            // Each FX unit keeps its controls under group 136, with the slot as the third
            // component: mix at 9, bypass at 6 and a scoped int at 10.
            EffectBank base = new EffectBank(this, i, slotIndex, sink);
            Slot<Float> mixLevel = prefs.floatPref(
                    NetHeaderBase.formatTriple(136, 9, slotIndex),
                    new TextLabel(0.0F, 100.0F, 1.0F, " %", "Mix", 1.0F));
            registry.put(mixLevel);
            base.mixBalance = mixLevel;

            Slot<Boolean> mute = prefs.booleanPref(NetHeaderBase.formatTriple(136, 6, slotIndex), false);
            registry.put(mute);
            base.bypass = mute;

            base.bank = new ReverbParamFactory[32];
            // The 32 parameters take second components 11 through 42, just after the scoped int at
            // 10.
            for (int pIndex = 0; pIndex < base.bank.length; pIndex++) {
                ReverbParamFactory param = new ReverbParamFactory(registry, NetHeaderBase.formatTriple(136, 11 + pIndex, slotIndex), 0f);
                registry.put(param);
                base.bank[pIndex] = param;
            }

            base.slots = new EffectBank.SlotGroup[2];
            for (int sIndex = 0; sIndex < base.slots.length; sIndex++) {
                final EffectBank.SlotGroup slot = base.slots[sIndex] = new EffectBank.SlotGroup();
                Slot<Boolean> enabled = prefs.booleanPref(
                        NetHeaderBase.formatTriple(135, 3 + sIndex, slotIndex),
                        true);
                registry.put(enabled);
                slot.enabled = enabled;
                // Each band group holds 31 bands at 9 + 31 * sIndex + bIndex, so group 0 uses 9 to
                // 39 and group 1 uses 40 to 70, with its enable flag at 3 or 4.
                for (int bIndex = 0; bIndex < 31; bIndex++) {
                    Slot<Float> b = prefs.floatPref(
                            NetHeaderBase.formatTriple(135, 9 + 31 * sIndex + bIndex, slotIndex),
                            curves.offsetCurve);
                    registry.put(b);
                    slot.items.add(b);
                }
            }

            base.processors = new GeqNode[2];
            for (int pIndex = 0; pIndex < base.processors.length; pIndex++) {
                // FX slot 0 gets processors 38 and 39, and slot 7 gets 52 and 53. The EQ units use
                // 2 * i + j, so the two ranges stay apart only while visibleGeqs is at most 19.
                base.processors[pIndex] = new GeqBuilder(sink, 38 + 2 * slotIndex + pIndex).build();
            }

            Slot<Integer> sm1 = prefs.scopedIntPref(
                    NetHeaderBase.formatTriple(133, 0, slotIndex),
                    0, null);
            registry.put(sm1);
            Slot<Integer> sm2 = prefs.scopedIntPref(
                    NetHeaderBase.formatTriple(136, 10, slotIndex),
                    0, null);
            registry.put(sm2);

            // Both scoped ints feed one combined source, and the unit listens to it. The direct
            // onValueChanged call applies the current value once, so the unit starts in step with
            // its preferences without waiting for a change.
            ForwardingSource slot = new ValueBinding(sm2, sm1, 0);
            base.modSource = slot;
            slot.addListener(base);
            base.onValueChanged(base.modSource.get(), null);

            modules[slotIndex] = base;
        }

        for (int i = 0; i < visibleGeqs; i++) {
            // The module sits at slot 8 + i, but its preference addresses use the EQ number i, so
            // the first EQ reads 134 and 132 entries with index 0.
            final int slotIndex = 8 + i;
            EffectBase[] modules = this.modules;
            Registry registry = sink.registry;
            PrefFactory prefs = sink.prefs;
            GeqLayout layout = new GeqLayout(this, slotIndex, i, sink);
            layout.selected = 1;
            layout.slots = new EffectBank.SlotGroup[2];
            for (int j = 0; j < layout.slots.length; j++) {
                final EffectBank.SlotGroup slot = layout.slots[j] = new EffectBank.SlotGroup();
                // This follows the same enable-and-band layout as the FX units, but under group
                // 134: enable flags at 3 and 4, and bands from 9 to 70.
                Slot<Boolean> enabled = prefs.booleanPref(
                        NetHeaderBase.formatTriple(134, 3 + j, i),
                        true);
                registry.put(enabled);
                slot.enabled = enabled;
                for (int bIndex = 0; bIndex < 31; bIndex++) {
                    final Slot<Float> b = prefs.floatPref(
                            NetHeaderBase.formatTriple(134, 9 + 31 * j + bIndex, i),
                            sink.routing.offsetCurve);
                    registry.put(b);
                    slot.items.add(b);
                }
            }

            layout.processors = new GeqNode[2];
            for (int j = 0; j < layout.processors.length; j++) {
                layout.processors[j] = new GeqBuilder(sink, 2 * i + j).build();
            }

            // A single scoped int drives each EQ layout directly, with no combined source.
            Slot<Integer> source = prefs.scopedIntPref(
                    NetHeaderBase.formatTriple(132, 0, i),
                    0, null);
            registry.put(source);
            layout.modSource = source;
            source.addListener(layout);
            layout.onValueChanged(layout.modSource.get(), null);

            modules[slotIndex] = layout;
        }

        ArrayList effects = this.effects;
        this.fxList = effects.subList(0, 8);
        this.eqList = effects.subList(8, totalEffects);
    }

    @Override
    public final ArrayList getSecondaryList() {
        // A new list is built on every call; code 0 is FX and code 1 is EQ, matching
        // getEffectList.
        ArrayList list = new ArrayList<>();
        list.add(Holder.withCode(0, "FX"));
        list.add(Holder.withCode(1, "EQ"));
        return list;
    }

    @Override
    public final List<Effect<?>> getEffectList(int section) {
        // Only section 1 selects the EQ view; 0 and any other value fall back to the FX view.
        return section == 1 ? eqList : fxList;
    }
}
