/*
 * Manages a console effects rack of 56 module slots: slots 0–23 are effect banks and slots 24–55
 * are multiband compressors, bands 0–31. The constructor first registers a tap-tempo float
 * preference and builds every module, then registers a ListParameter that mirrors which effect
 * each bank has selected. getSecondaryList and getEffectList both pick a section by the same
 * codes: 0 is FX, 1 is Multiband Comp and 2 is DynEQ. ListParameter and its SlotListener share one
 * array of selected effect names. Incoming console lists write that array and change bank
 * selections, while local selection changes rebuild the whole list from it and send it out.
 */
package blob.effects7;

import com.google.protobuf.GeneratedMessageLite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import blob.binding.Effect;
import blob.binding.EffectModule;
import blob.binding.EffectRack;
import blob.rack3.ChannelState;
import blob.channellink.ConsoleValueHolder;
import blob.console.ConsoleModel;
import blob.dispatch2.Registry;
import blob.binding7.Callback;
import blob.d5.Holder;
import blob.paths.PathMapper;
import blob.pref.PrefFactory;
import serialisation.ConsoleValueOuterClass$ConsoleValue;
import serialisation.ConsoleValueOuterClass$ConsoleValueList;

/*
 * Effects rack: 24 effect banks followed by 32 multiband compressor modules.
 */
public final class FxRack extends EffectRack<BankBase> {
    /**
     * These three lists are subList views over the inherited effects list sized by
     * initEffects(56), so they are not separate copies.
     */
    public final List<Effect<?>> fxSlots;
    public final List<Effect<?>> multibandSlots;
    /**
     * The range 56 to 56 is empty, so this list is always empty and getSecondaryList never adds
     * the DynEQ entry.
     */
    public final List<Effect<?>> dynEqSlots;
    public FxRack(ConsoleModel model) {
        final PathMapper addresser = model.paramAddresser;
        Registry r = model.registry;
        PrefFactory p = model.prefs;
        String nameModel = PathMapper.buildPath("enFloat", "enGlobals/0", "TapTempoPeriod/0");
        // Registers the global tap-tempo period preference with a default of 0.5 and keeps it in
        // the inherited bound field.
        r.put(bound = p.scopedFloatPref(nameModel, 0.5f, model.curves.getCurve("tt")));
        initEffects(56);
        // Slot numbers index both modules and effects, so the banks must fill slots 0–23 before
        // the compressors take 24–55.
        modules = new BankBase[56];
        int slot = 0;
        final ArrayList<EffectBank> effectBanks = new ArrayList<EffectBank>();
        for (int i = 0; i < 24; i++) {
            final EffectBank eb2 = new EffectBank(this, slot, addresser, model);
            effectBanks.add(eb2);
            modules[slot] = eb2;
            slot++;
        }
        for (int band = 0; band < 32; band++) {
            // The compressor gets its rack slot and its own band number as separate values; for
            // example, band 0 sits in slot 24 and band 31 in slot 55.
            final UltimaMultiBandCompressor fx = new UltimaMultiBandCompressor(this, slot, band, addresser, model);
            modules[slot++] = fx;
        }
        // Only the 24 effect banks go into the shared list parameter, so list position i matches
        // bank slot i.
        r.put(new ListParameter(PathMapper.buildIndexedPath("SharedParameter", "enGlobals", 0, "FxRack"), r, effectBanks));
        fxSlots = effects.subList(0, 24);
        multibandSlots = effects.subList(24, 56);
        dynEqSlots = effects.subList(56, 56);
    }
    @Override
    public final ArrayList getSecondaryList() {
        // Builds the section entries in the order FX, DynEQ, Multiband Comp, leaving out any
        // section whose slot list is empty; with the lists as built this returns FX(0) and
        // Multiband Comp(1).
        final ArrayList<Holder> secondaries = new ArrayList<Holder>(3);
        secondaries.add(Holder.withCode(0, "FX"));
        if (!dynEqSlots.isEmpty()) {
            secondaries.add(Holder.withCode(2, "DynEQ"));
        }
        if (!multibandSlots.isEmpty()) {
            secondaries.add(Holder.withCode(1, "Multiband Comp"));
        }
        return secondaries;
    }
    @Override
    public final ChannelState getSlotInfo(final int module, final int pair) {
        // Reads a pair of adjacent parameters from module slot module, which must be below 56;
        // pair p uses indices 2p and 2p+1 (pair 1 reads params[2] and params[3], plus defaults[2]
        // and defaults[3]).
        final EffectModule source = modules[module];
        final ChannelState state = new ChannelState(module);
        final int first = pair * 2;
        state.slotA = source.params[first];
        state.slotB = source.params[first + 1];
        state.slotC = source.defaults[first];
        state.slotD = source.defaults[first + 1];
        return state;
    }
    @Override
    public final List<Effect<?>> getEffectList(int sec) {
        // Any code other than 0, 1 or 2 gets a new empty list on every call rather than a shared
        // one.
        if (sec == 2) {
            return dynEqSlots;
        } else if (sec == 1) {
            return multibandSlots;
        } else if (sec == 0) {
            return fxSlots;
        } else {
            return new ArrayList<Effect<?>>(0);
        }
    }
    /*
     * Shared parameter holding, per effect bank, the name of the selected effect.
     * A local selection change is sent as the full list of names; a received list
     * selects the matching effect in each bank, or the first one when no name matches.
     */
    public static final class ListParameter extends ConsoleValueHolder {
        public final ArrayList<EffectBank> slots;
        /**
         * This array is shared with every SlotListener: applyValue overwrites it from incoming
         * lists, and a listener updates one entry before sending the whole array.
         */
        public final String[] values;
        public ListParameter(String listPath, Registry r, ArrayList<EffectBank> slots) {
            super(listPath, r);
            this.slots = slots;
            values = new String[slots.size()];
            for (int i = 0; i < slots.size(); i++) {
                // Each listener keeps its bank's position, so a change in bank i updates
                // values[i].
                slots.get(i).modSource.addListener(new SlotListener(i));
            }
        }
        @Override
        public final void applyValue(ConsoleValueOuterClass$ConsoleValue value) {
            if (value.hasList()) {
                List<ConsoleValueOuterClass$ConsoleValue> contents = value.getList().getContentsList();
                String[] names = values;
                // Names are cleared first, so banks past the end of a shorter incoming list, or
                // entries that are not strings, end up with an empty name.
                Arrays.fill(names, "");
                for (int i = 0; i < contents.size() && i < names.length; i++) {
                    ConsoleValueOuterClass$ConsoleValue value2 = contents.get(i);
                    if (value2.hasString()) {
                        names[i] = value2.getString();
                    }
                }
                // select the effect matching each received name
                for (int bankIndex = 0; bankIndex < names.length; bankIndex++) {
                    EffectBank bank = slots.get(bankIndex);
                    String searchString = names[bankIndex];
                    // Index 0 is the fallback: a name that matches no entry in effectNames,
                    // including an empty name, selects the bank's first effect.
                    int index = 0;
                    for (int nameIndex = 0; nameIndex < bank.effectNames.length; nameIndex++) {
                        String effectName = bank.effectNames[nameIndex];
                        if (effectName.equals(searchString)) {
                            index = nameIndex;
                            break;
                        }
                    }
                    if (index != bank.modSource.get()) {
                        // The selection is written only when it differs. It is set with a null
                        // second argument, which the listener below treats as a change it does not
                        // send back.
                        bank.modSource.set(index, null);
                    }
                }
            }
        }
        public final class SlotListener implements Callback {
            public final int index;
            public SlotListener(int i) {
                index = i;
            }
            @Override
            public final void onValueChanged(Object t, Object sourceValue) {
                Integer oldIndex = (Integer) t;
                final ListParameter listParam = ListParameter.this;
                String[] values = listParam.values;
                // changes without a source are not sent on
                if (sourceValue == null) {
                    return;
                }
                ConsoleValueOuterClass$ConsoleValueList.ConsoleValueListBuilder valueListBuilder = ConsoleValueOuterClass$ConsoleValueList.newBuilder();
                final String[] names = values;
                EffectBank slot = listParam.slots.get(index);
                int newIndex = slot.modSource.get();
                // Reads the bank's newly selected index and stores that effect's name before
                // building the list, so the outgoing list already contains this change.
                values[index] = slot.effectNames[newIndex];
                for (final String effectName : names) {
                    // Entries that have never been set are still null and go out as empty strings,
                    // so every bank has an entry in the list.
                    String val = effectName != null ? effectName : "";
                    ConsoleValueOuterClass$ConsoleValue.Builder item = ConsoleValueOuterClass$ConsoleValue.newBuilder();
                    // The typed setters copy on write, so a message already built from the same
                    // builder is left unchanged.
                    item.setString(val);
                    valueListBuilder
                            .addContents(item.build());
                }
                ConsoleValueOuterClass$ConsoleValue.Builder value = ConsoleValueOuterClass$ConsoleValue.newBuilder();
                value
                        .setList(valueListBuilder.build());
                listParam.message = value.build();
                // The full list built from all banks is stored in message and then transferred, so
                // the other side always gets every bank's name, not just the one that changed.
                listParam.transfer(listParam.value, listParam, listParam);
            }
        }
    }
}
