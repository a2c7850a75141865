/*
 * Base model for one placed layout element: label, geometry, margin, visibility mode, value range,
 * lock flag and an ordered list of ActionDescriptor slots that subclasses fill. load reads the
 * "ui" object through readProperties plus the coordinates, then loads actions either into the
 * first slot or slot by slot by key. saveState writes "ui" from writeProperties and one
 * "actionSlots" entry per slot, always at version 2, so a saved element reloads through the keyed
 * path. createView asks the subclass for its widget, applies the margin and then loads it.
 * resolveLabel expands the label template using the first active action it finds.
 */
package blob.mixer9;

import blob.actions.ActionDescriptor;
import blob.actions.ActionList;
import blob.channel.ChannelSelect;
import blob.config.Config2;
import blob.devson.DevsonObject;
import blob.devson.DevsonValue;
import blob.form.FieldSpec;
import blob.form.FormGroup;
import blob.form.FormGroupList;
import blob.format.SerialHelper;
import blob.geom.IntPoint;
import blob.geom.Vec2;
import blob.items.ActionSource;
import blob.labels2.ItemLabels;
import blob.f0.Dimens;
import blob.catalog.ChannelInfo;
import blob.notify.AppComponents;
import blob.e4.ObservingInfo;
import blob.d5.Holder;
import blob.param3.AbstractParameter;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;
import blob.util2.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class Element implements ChannelInfo {
    public final ItemLabels descriptor;
    /**
     * Raw list holding ActionDescriptor entries, cast at each use; its order matters because
     * applyToFirstSlot and addDynamicSelect use index 0, and resolveLabel scans from the front.
     */
    public final ArrayList slots = new ArrayList();
    public String uuid;
    public AppComponents host;
    /**
     * When set, resolveLabel and findFirstAvailableSlot look only at the slot with this key; it is
     * read from "psk" during load.
     */
    public String activeSlotKey = null;
    public boolean locked = false;
    public String label = "[label]";
    /**
     * Stored under "vsc"; the editor offers 0 "Always", 1 "Only SoF" and 2 "Not SoF".
     */
    public int visibilityMode = 0;
    @Deprecated
    public int legacyVisibility = 0;
    public final Vec2 position = new Vec2(0f, 0f), size = new Vec2(0f, 0f);
    @Deprecated
    public final Vec2 relativePosition = new Vec2(0f, 0f), labelRelativePosition = new Vec2(0f, 0f), relativeSize = new Vec2(0f, 0f), labelRelativeSize = new Vec2(0f, 0f);
    @Deprecated
    public final IntPoint labelPosition = new IntPoint(0, 0), pixelPosition = new IntPoint(0, 0), labelSize = new IntPoint(0, 0), pixelSize = new IntPoint(0, 0);
    public int margin = 1;
    /**
     * Both values are clamped into 0..1 by readProperties when the version is 2 or higher.
     */
    public float minValue = 0f, maxValue = 1f;

    public Element(ItemLabels descriptor) {
        this.descriptor = descriptor;
    }

    /**
     * Fields bind to the keys "label", "margin" and "vsc", the same keys readProperties reads, and
     * the label field is added only when showLabel is true.
     */
    public static void addEditorFields(FormGroup form, DevsonObject object, boolean showLabel) {
        if (showLabel) {
            FieldSpec.TextFieldSpec gui = FieldSpec.createString("Label");
            gui.singleLine = true;
            gui.bindSource(object, "label");
            gui.sizeConstraint = new Vec2(Dimens.unitX * 2.5f, Dimens.unitY);
            form.addField(gui);
        }

        FieldSpec.IntFieldSpec gui = FieldSpec.createInt("Margin");
        // Offers margins 0 to 10, although readProperties accepts stored values up to 20.
        gui.options = new Holder[]{Holder.of("0"), Holder.of("1"), Holder.of("2"), Holder.of("3"), Holder.of("4"), Holder.of("5"), Holder.of("6"), Holder.of("7"), Holder.of("8"), Holder.of("9"), Holder.of("10")};
        gui.bindSource(object, "margin");
        form.addField(gui);

        FieldSpec.IntFieldSpec spec = FieldSpec.createInt("Visibility");
        spec.options = new Holder[]{Holder.withCode(0, "Always"), Holder.withCode(1, "Only SoF"), Holder.withCode(2, "Not SoF")};
        spec.bindSource(object, "vsc");
        form.addField(spec);
    }


    /**
     * The margin is applied before loadAll so the widget loads with its final spacing.
     */
    public Widget createView(ActivityNavigator context, boolean editMode, Config2 config) {
        PanelControl<?, ?> gui = createWidget(context, editMode, config);
        gui.setSpacing(margin);
        gui.loadAll();
        return gui;
    }

    public abstract PanelControl<?, ?> createWidget(ActivityNavigator context, boolean editMode, Object config);

    /**
     * Offsets the position first and then scales it, while the size is only scaled; for example,
     * position (1, 2) with x=1, y=0, w=2, h=3 becomes (4, 6).
     */
    public final void scaleBy(float x, float y, float w, float h) {
        var pos = this.position;
        pos.x = (pos.x + x) * w;
        pos.y = (pos.y + y) * h;
        var size = this.size;
        size.x *= w;
        size.y *= h;
    }

    /**
     * With no active key, the first slot in list order that has an active action supplies the
     * expansion; with a key, only that slot is tried. In every other case, including an unknown
     * key, the raw label is returned unchanged.
     */
    public final String resolveLabel() {
        String key = activeSlotKey, base = label;
        if (key == null) {
            final ArrayList actions = this.slots;
            for (int i = 0, len = actions.size(); i < len; i++) {
                ActionList bank = ((ActionDescriptor) actions.get(i)).actions;
                AbstractParameter action = bank.firstActive();
                if (action != null) return action.expandTemplate(base);
            }
        } else {
            ActionDescriptor slot = findAction(key);
            if (slot != null) {
                AbstractParameter action = slot.actions.firstActive();
                if (action != null) return action.expandTemplate(base);
            }
        }
        return base;
    }


    public void setHost(AppComponents instance) {
        this.host = instance;
    }

    @Override
    public final AppComponents getHost() {
        return host;
    }

    @Override
    public final String getName() {
        return descriptor.label;
    }

    @Override
    public final List<ActionDescriptor> getActions() {
        return slots;
    }

    /**
     * Generates the id on first request and stores it, so later calls return the same value.
     */
    @Override
    public final String getUuid() {
        String uuid = this.uuid;
        if (uuid == null) return this.uuid = StringUtils.randomUuid();
        return uuid;
    }

    public List<String> getAllowedActions() {
        return Collections.EMPTY_LIST;
    }

    /**
     * Default per-type cap that ElementList.insertItem compares against before adding an element.
     */
    public int getMaxCount() {
        return 10000;
    }

    public Vec2 getMaxSize() {
        return new Vec2(20000.0f, 20000.0f);
    }

    /**
     * Minimum is ten units on each axis, so it scales with Dimens.unit.
     */
    public Vec2 getMinSize() {
        float unit = Dimens.unit;
        return new Vec2(unit * 10.0f, unit * 10.0f);
    }

    /**
     * Each read passes the current field value as its fallback, so a missing key leaves that value
     * unchanged; a missing "ui" object leaves all defaults in place.
     */
    public void load(DevsonObject cfg, ActionSource host) {
        DevsonObject configUi = cfg.getObject("ui");
        if (configUi != null) {
            // A missing "v" reads as 0, so geometry is only restored from configs that store
            // version 2 or higher.
            int version = configUi.getInt(0, "v");
            readProperties(version, configUi);
            if (version >= 2) {
                final Vec2 size = this.size;
                size.x = configUi.getFloat(size.x, "width");
                size.y = configUi.getFloat(size.y, "height");

                final Vec2 pos = this.position;
                pos.x = configUi.getFloat(pos.x, "posX");
                pos.y = configUi.getFloat(pos.y, "posY");

                final Vec2 relPosition = this.relativePosition;
                relPosition.x = configUi.getFloat(relPosition.x, "pxP");
                relPosition.y = configUi.getFloat(relPosition.y, "pyP");

                final Vec2 prelSize = this.relativeSize;
                prelSize.x = configUi.getFloat(prelSize.x, "pwidthP");
                prelSize.y = configUi.getFloat(prelSize.y, "pheightP");

                final IntPoint ppos = this.pixelPosition;
                ppos.x = configUi.getInt(ppos.x, "px");
                ppos.y = configUi.getInt(ppos.y, "py");

                final IntPoint psize = this.pixelSize;
                psize.x = configUi.getInt(psize.x, "pwidth");
                psize.y = configUi.getInt(psize.y, "pheight");

                {
                    final IntPoint posRel = this.labelPosition;
                    posRel.x = configUi.getInt(posRel.x, "lx");
                    posRel.y = configUi.getInt(posRel.y, "ly");

                    final IntPoint sizeRel = this.labelSize;
                    sizeRel.x = configUi.getInt(sizeRel.x, "lwidth");
                    sizeRel.y = configUi.getInt(sizeRel.y, "lheight");

                    final Vec2 pos2Rel = this.labelRelativePosition;
                    pos2Rel.x = configUi.getFloat(pos2Rel.x, "lxP");
                    pos2Rel.y = configUi.getFloat(pos2Rel.y, "lyP");

                    final Vec2 size2Rel = this.labelRelativeSize;
                    size2Rel.x = configUi.getFloat(size2Rel.x, "lwidthP");
                    size2Rel.y = configUi.getFloat(size2Rel.y, "lheightP");
                }
            }
        }

        DevsonObject configActions = cfg.getObject("actions");
        // A top-level "actions" object goes entirely into the first slot and is skipped when there
        // are no slots; in that branch "psk" is not read.
        if (configActions != null) {
            if (!slots.isEmpty()) {
                applyToFirstSlot(configActions, host);
            }
        } else {
            activeSlotKey = cfg.getString("psk", null);
            final ArrayList actions = this.slots;
            // Entries with no key, or a key that no slot has, are skipped; a matching entry loads
            // only into the first slot with that key.
            for (DevsonObject slotCfg : cfg.getObjects("actionSlots", new DevsonObject[0])) {
                String key = slotCfg.getString("key", null);
                if (key != null) {
                    for (int i = 0, len = actions.size(); i < len; i++) {
                        ActionDescriptor slot = (ActionDescriptor) actions.get(i);
                        if (slot.key.equals(key)) {
                            slot.actions.loadActions(slotCfg.getObject("actions"), host);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Assumes at least one slot exists; load checks this before calling.
     */
    public void applyToFirstSlot(DevsonObject cfg, ActionSource host) {
        ((ActionDescriptor) this.slots.get(0)).actions.loadActions(cfg, host);
    }

    /**
     * A missing uuid gets a freshly generated one. Configs older than version 2 supply only the
     * visibility, read from "vs"; newer ones read "vsc" and the remaining properties.
     */
    public void readProperties(final int version, DevsonObject cfg) {
        if ((uuid = cfg.getString("uuid", null)) == null) {
            uuid = StringUtils.randomUuid();
        }
        this.label = cfg.getString("label", label);
        int previous = this.visibilityMode;
        if (version < 2) {
            this.visibilityMode = cfg.getInt(previous, "vs");
        } else {
            this.visibilityMode = cfg.getInt(previous, "vsc");
            this.legacyVisibility = cfg.getInt(legacyVisibility, "vs");
            // Clamps the margin to 0..20, so a stored 25 becomes 20 and -3 becomes 0.
            this.margin = Math.min(20, Math.max(0, cfg.getInt(this.margin, "margin")));
            // Unlike the margin, the fallbacks here are the constants 0 and 1, not the current
            // field values.
            this.minValue = SerialHelper.clamp01(cfg.getFloat(0f, "minValue"));
            this.maxValue = SerialHelper.clamp01(cfg.getFloat(1f, "maxValue"));
            this.locked = cfg.getBoolean("locked", false);
        }
    }

    /**
     * Gives the element a new identity and calls finishAll on the actions of every slot.
     */
    public void reset() {
        this.uuid = StringUtils.randomUuid();
        final ArrayList actions = this.slots;
        for (int i = 0, len = actions.size(); i < len; i++) {
            ActionDescriptor bank = (ActionDescriptor) actions.get(i);
            bank.actions.finishAll();
        }
    }

    public ArrayList getSlots() {
        return slots;
    }

    public FormGroupList createSettingsPanel(ObservingInfo context) {
        return new FormGroupList();
    }

    /**
     * Writes "actionSlots" and never "actions", so reloading this output always takes load's keyed
     * per-slot branch.
     */
    public final DevsonObject saveState() {
        DevsonObject object = new DevsonObject();
        object.putObject(writeProperties(), "ui");
        DevsonValue values = new DevsonValue();
        final ArrayList actions = this.slots;
        for (int i = 0, len = actions.size(); i < len; i++) {
            ActionDescriptor bank = (ActionDescriptor) actions.get(i);
            values.addValue(bank.toConfig());
        }
        object.putValues(values, "actionSlots");
        return object;
    }

    public abstract Vec2[] getHandlePositions();

    @Override
    public final ActionDescriptor findAction(String key) {
        final ArrayList actions = this.slots;
        for (int i = 0, len = actions.size(); i < len; i++) {
            ActionDescriptor slot = (ActionDescriptor) actions.get(i);
            if (slot.key.equals(key)) return slot;
        }
        return null;
    }

    /**
     * Works only on the first slot and only when its first output slot value is 1; host must
     * already be set through setHost, because host is dereferenced here.
     */
    public void addDynamicSelect() {
        final ArrayList actions = this.slots;
        if (actions.isEmpty()) return;
        ActionDescriptor slot = (ActionDescriptor) actions.get(0);
        if (slot.outputSlots[0] == 1) {
            ChannelSelect select = (ChannelSelect) host.getActionSource().createAction("dynChSelect");
            select.source = 0;
            slot.actions.add(select);
        }
    }

    /**
     * With an active key, that slot is returned (or null if unknown) whatever its state. Otherwise
     * the result is the first slot that has actions and whose enabled flag is false, or null if
     * there is none.
     */
    public final ActionDescriptor findFirstAvailableSlot() {
        ArrayList slots = this.slots;
        if (slots.isEmpty()) return null;
        String key = this.activeSlotKey;
        if (key != null) return findAction(key);

        for (int i = 0, len = slots.size(); i < len; i++) {
            ActionDescriptor descriptor = (ActionDescriptor) slots.get(i);
            if (descriptor.actions.isEmpty()) continue;

            if (!descriptor.enabled)
                return descriptor;
        }
        return null;
    }

    public DevsonObject writeProperties() {
        DevsonObject cfg = new DevsonObject();

        // Always writes version 2, which makes load restore the geometry fields written below.
        cfg.putInt(2, "v");
        cfg.putString("uuid", uuid);
        cfg.putString("type", descriptor.key);
        cfg.putString("label", label);

        cfg.putInt(visibilityMode, "vsc");

        {
            final Vec2 size = this.size;
            cfg.putFloat(size.x, "width");
            cfg.putFloat(size.y, "height");

            final Vec2 pos = this.position;
            cfg.putFloat(pos.x, "posX");
            cfg.putFloat(pos.y, "posY");
        }

        {
            final Vec2 pos = this.relativePosition;
            cfg.putFloat(pos.x, "pxP");
            cfg.putFloat(pos.y, "pyP");

            final Vec2 size = this.relativeSize;
            cfg.putFloat(size.x, "pwidthP");
            cfg.putFloat(size.y, "pheightP");

            {
                final Vec2 labelPosVec2 = this.labelRelativePosition;
                cfg.putFloat(labelPosVec2.x, "lxP");
                cfg.putFloat(labelPosVec2.y, "lyP");

                final Vec2 labelSizeVec2 = this.labelRelativeSize;
                cfg.putFloat(labelSizeVec2.x, "lwidthP");
                cfg.putFloat(labelSizeVec2.y, "lheightP");

                final IntPoint posInt = this.pixelPosition;
                cfg.putInt(posInt.x, "px");
                cfg.putInt(posInt.y, "py");

                final IntPoint sizeInt = this.pixelSize;
                cfg.putInt(sizeInt.x, "pwidth");
                cfg.putInt(sizeInt.y, "pheight");


                final IntPoint posLabel = this.labelPosition;
                cfg.putInt(posLabel.x, "lx");
                cfg.putInt(posLabel.y, "ly");

                final IntPoint sizeLabel = this.labelSize;
                cfg.putInt(sizeLabel.x, "lwidth");
                cfg.putInt(sizeLabel.y, "lheight");
            }
        }

        cfg.putInt(margin, "margin");
        cfg.putFloat(minValue, "minValue");
        cfg.putFloat(maxValue, "maxValue");
        cfg.putBoolean("locked", locked);
        return cfg;
    }
}
