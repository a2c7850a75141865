/*
 * Keeps the preset list and turns user actions into console messages. Apply, delete and move each
 * build a key with the ParamLabels object and dispatch it on the scheduler's "dsp" channel. Rename
 * instead sends a scene-name packet through the relay connection, and does nothing on the default
 * engine. Entries are bound to this manager through setOwner whenever they are added or set, and
 * getDisplayName depends on that. attachToConsole registers a parameter with a listener that holds
 * this manager, and buildGroups assembles the per-type toggle groups.
 */
package blob.presets7;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import blob.observable.ObservableList;
import blob.consumer.RackParamConsumer;
import blob.singleton.Singleton;
import blob.items.ThemeSupport;
import blob.console3.ParamLabels;
import blob.mixsession.MixerBase;
import blob.scene3.Record;
import blob.scene3.SceneName;
import blob.scene3.TypedPacket;
import blob.param2.IntParam;
import blob.relay.RelayClient;
import blob.validate.BooleanField;
import blob.validate.MaxLengthValidator;
import blob.validate.Validator;
import blob.pref.ValueHolder;

import org.dranevik.mixingstation.core.data.console.impl.musictribe.wing.network.actions.KeyDto;

@Singleton("presets")
public class PresetManager extends PresetCollection implements PresetStore, PresetNamer {

    /**
     * Every field except the owning manager is final.
     */
    public static final class Preset implements PresetEntry {
        public final int id;
        public final boolean quick;
        public final byte type;
        public final byte group;
        public final String name;
        /**
         * Stays null until setOwner runs; calling getDisplayName before then throws a
         * NullPointerException.
         */
        public PresetManager manager;

        public Preset(int id, boolean quick, byte type, byte group, String name) {
            this.id = id;
            this.quick = quick;
            this.type = type;
            this.group = group;
            this.name = name;
        }

        @Override
        public final int getType() {
            return type;
        }

        @Override
        public final boolean isQuick() {
            return quick;
        }

        @Override
        public final String getDisplayName() {
            // The label comes from type and bank, not from name, so two presets of the same type
            // show the same text.
            return manager.getLabel(this);
        }

        @Override
        public final void setOwner(PresetManager manager) {
            this.manager = manager;
        }

        @Override
        public final int getBank() {
            return (int) group;
        }

        @Override
        public final int getId() {
            return id;
        }

        @Override
        public final String getName() {
            return name;
        }
    }

    private static final String TAG = "PresetManager";

    /**
     * May be null; buildGroups then skips adding toggles.
     */
    public final PresetSlots slots;

    protected final ParamLabels console;

    /**
     * Static bridge to the private onRemove. obj is ignored, and the id selects a quick preset to
     * drop.
     */
    public static void dispatchRemove(PresetManager presetManager, Integer id, Object obj) {
        presetManager.onRemove(id, obj);
    }

    private void onRemove(Integer id, Object obj) {
        // Unboxes the id, so a null Integer throws here.
        removeById(id);
    }

    @Override
    public void applyPreset(PresetEntry slotState, int slotIndex) {
        sendPreset(slotState, (byte) slotIndex);
    }

    @Override
    public final void renamePreset(int type, int bank, String name) {
        if (context.isDefaultEngine()) {
            return;
        }
        // The engine handler must be a RelayClient, and the created packet's payload must be a
        // SceneName, or the casts below throw.
        RelayClient connection = (RelayClient) context.engine.handler;
        TypedPacket packet = connection.codec.parser.create(21);
        Record payload = packet.payload;
        ((SceneName) payload).flagA = (byte) type;
        ((SceneName) payload).flagB = (byte) bank;
        ((SceneName) payload).sceneName = name;
        connection.sendRequest(packet);
    }

    @Override
    public final Iterable<? extends PresetEntry> listPresets(int slotIndex) {
        // slotIndex is ignored; every preset is returned whatever bank is asked for.
        return this.items;
    }

    @Override
    public final void deletePreset(PresetEntry entry) {
        // Only a message is sent; the local list stays unchanged until something calls removeById.
        KeyDto paramDispatch = new KeyDto();
        paramDispatch.key = this.console.getOutputLabel(entry);
        this.context.scheduler.dispatch(paramDispatch, "dsp");
    }

    @Override
    public final ObservableList<PresetEntry> getPresets() {
        return this.items;
    }

    @Override
    public final void movePreset(PresetEntry preset, final int targetSlot) {
        KeyDto paramDispatch = new KeyDto();
        paramDispatch.key = this.console.formatPresetValue(preset, targetSlot);
        this.context.scheduler.dispatch(paramDispatch, "dsp");
    }

    @Override
    public final String getLabel(PresetEntry entry) {
        // typeName ignores the bank argument, so only the type decides the label.
        return typeName(entry.getType(), entry.getBank());
    }

    public PresetManager(MixerBase<?> context, ParamLabels queries, PresetSlots hpf) {
        super(context);
        this.console = queries;
        this.slots = hpf;
    }

    @Override
    public void addItem(PresetEntry entry) {
        // The owner is set before the add, so any list listener that reads the display name
        // already has a manager to ask.
        entry.setOwner(this);
        this.items.add(entry);
    }

    @Override
    public int getMaxPresets() {
        return 8;
    }

    @Override
    public final void setItem(int i, PresetEntry item) {
        item.setOwner(this);
        this.items.set(i, item);
    }

    public void clearPresets() {
        this.items.clear();
    }

    public ObservableList<PresetEntry> getItems() {
        return this.items;
    }

    public final Validator[] getProperties() {
        return new Validator[] {
                new BooleanField(false),
                new MaxLengthValidator(16)
        };
    }

    public String typeName(int type, int bank) {
        // Type 13 is handled before the switch and reads "Quick".
        if (type == 13) {
            return "Quick";
        }
        switch (type) {
            case 1:
                return "Channel";
            // Type 2 and every type not listed map to "N/A".
            case 2:
            default:
                return "N/A";
            case 3:
                return "Preamp";
            case 4:
                return "Gate";
            case 5:
                return "EQ";
            case 6:
                return "GEQ";
            case 7:
                return "Comp";
            case 8:
                return "FX";
        }
    }

    public PresetGroup[] buildGroups() {
        // Six groups whose order numbers equal their type codes; type 2 and FX (8) have no group.
        // Index 0 is Channel and index 3 is EQ.
        PresetGroup[] groups = new PresetGroup[] {
        new PresetGroup(typeName(1, 0), 1),
        new PresetGroup(typeName(3, 0), 3),
        new PresetGroup(typeName(4, 0), 4),
        new PresetGroup(typeName(5, 0), 5),
        new PresetGroup(typeName(6, 0), 6),
        new PresetGroup(typeName(7, 0), 7) };

        PresetSlots slots = this.slots;
        // Without slots, every group comes back empty. With slots, Channel gets three toggles and
        // the HPF toggle goes into the EQ group at index 3.
        if (slots != null) {
            groups[0].entries.add(new PresetGroup.Entry("Preamp", slots.preampSlot));
            groups[0].entries.add(new PresetGroup.Entry("Name", slots.nameSlot));
            groups[0].entries.add(new PresetGroup.Entry("Color", slots.colorSlot));
            groups[3].entries.add(new PresetGroup.Entry("HPF", slots.hpfSlot));
        }
        return groups;
    }

    public void sendPreset(PresetEntry entry, final byte slotId) {
        // Quick presets use formatZone and others use formatParam; both go out on "dsp".
        if (entry.isQuick()) {
            KeyDto paramDispatch = new KeyDto();
            paramDispatch.key = console.formatZone(entry, slotId);
            context.scheduler.dispatch(paramDispatch, "dsp");
        } else {
            KeyDto paramDispatch = new KeyDto();
            paramDispatch.key = console.formatParam(entry, slotId);
            context.scheduler.dispatch(paramDispatch, "dsp");
        }
    }

    public byte[] serialize(blob.preset5.PresetEntry step) throws IOException {
        return ThemeSupport.readFileBytes(step);
    }

    public void parse(String uri, String arg1, int arg2, List items) throws IOException {
        ThemeSupport.loadIndex(uri, arg1, arg2, items);
    }

    public void attachToConsole(MixerBase<?> context, ParamLabels console) {
        // Registers a new int parameter named by the console's title name, then attaches a
        // RackParamConsumer that holds this manager.
        ValueHolder deleteParam = new IntParam(context.scheduler, console.getTitleName(), 0, 0, null);
        context.scheduler.put(deleteParam);
        deleteParam.addListener(new RackParamConsumer(1, this));
    }

    public final void removeById(int id) {
        ArrayList<PresetEntry> entries = this.items;
        //noinspection ForLoopReplaceableByForEach
        for (int i = 0, entriesSize = entries.size(); i < entriesSize; i++) {
            PresetEntry entry = entries.get(i);
            // Only quick entries match. The first match is removed and the loop stops, so a
            // duplicate id leaves the later entries in place, and nothing is iterated after the
            // list changes.
            if (entry.isQuick() && entry.getId() == id) {
                this.items.remove(entry);
                return;
            }
        }
    }

}
