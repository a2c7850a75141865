/*
 * Behavior depends on the fixed kind. Kind 1 keeps a setting in data and hands value reads and
 * writes, display text, mode and output checks to it as a NetHeaderBase. Kind 0 keeps an ArrayList
 * of ActionDescriptor, starting its actions on start, finishing them on uuid reset, and saving and
 * loading the first descriptor. Several overrides cast data to NetHeaderBase or to the list
 * without checking kind, so each call needs data to hold the matching type or it throws
 * ClassCastException.
 */
package blob.channel;

import blob.actions.ActionDescriptor;
import blob.param4.Parameter2;
import blob.devson.DevsonObject;
import blob.items.ActionSource;
import blob.netheader.NetHeaderBase;
import blob.notify.AppComponents;
import blob.param3.AbstractParameter;
import blob.setting.AbstractSetting;
import blob.setting.BooleanSetting;
import blob.setting.FloatSetting;
import blob.setting.IntSetting;
import blob.setting.NullSetting;
import blob.setting.StringSetting;
import blob.binding7.Slot;
import java.util.ArrayList;
import java.util.List;

public abstract class ChannelBase extends AbstractParameter {

    // kind 0 holds a list of action slots, kind 1 wraps a single setting
    public final int kind;
    /**
     * Holds a NetHeaderBase-style setting for kind 1 and the action descriptor list otherwise;
     * deactivate on kind 1 puts NullSetting.EMPTY back.
     */
    public Object data;

    public ChannelBase(int kind, AppComponents a, String name) {
        super(name, a);
        this.kind = kind;
        // Only kind 1 starts with the setting placeholder; every other kind value gets an empty
        // list.
        switch (kind) {
            case 1 -> data = NullSetting.EMPTY;
            default -> data = new ArrayList<>();
        }
    }

    @Override
    public Parameter2 getEditor() {
        switch (kind) {
            case 1 -> {
                // Kind 1 edits through the source of the wrapped header instead of the inherited
                // editor.
                return ((NetHeaderBase) data).getSource();
            }
            default -> {
                return super.getEditor();
            }
        }
    }

    @Override
    public float readFloat() {
        return ((NetHeaderBase) data).readFloat();
    }

    @Override
    public String getVariableName() {
        switch (kind) {
            case 1 -> {
                Parameter2 p = ((NetHeaderBase) data).getSource();
                // A header without a source gives an empty name rather than null.
                return p == null ? "" : p.getUnit();
            }
            default -> {
                return super.getVariableName();
            }
        }
    }

    @Override
    public String getValueText() {
        return ((NetHeaderBase) data).getDisplayName2();
    }

    @Override
    public void onStart() {
        switch (kind) {
            case 0 -> {
                // Unchecked cast, so every element must be an ActionDescriptor or iteration
                // throws.
                for (var x : ((ArrayList<ActionDescriptor>) data)) {
                    x.actions.startAll();
                }
            }
            default -> {
            }
        }
    }

    @Override
    public void loadSettings(DevsonObject ob, boolean snapshot) {
        // Only snapshot loads restore actions; a plain load leaves the current actions as they
        // are.
        if (snapshot) {
            var slot = ob.getObject("slot");
            if (slot != null) {
                // Only the first descriptor is restored, and get(0) throws
                // IndexOutOfBoundsException on an empty list; clearing first makes the loaded
                // actions replace the old ones instead of adding to them.
                var act = ((ArrayList<ActionDescriptor>) data).get(0);
                act.actions.clear();
                ActionSource host = this.host.getActionSource();
                act.actions.loadActions(slot.getObject("actions"), host);
            }
        }
    }

    @Override
    public void setObjectValue(Object data) {
        ((NetHeaderBase) this.data).setObjectValue(data);
    }

    @Override
    public void resetUuid() {
        switch (kind) {
            case 0 -> {
                // Kind 0 resets the uuid before finishing its actions.
                super.resetUuid();
                for (var x : ((ArrayList<ActionDescriptor>) data)) {
                    x.actions.finishAll();
                }
            }
            default -> super.resetUuid();
        }
    }

    @Override
    public void saveSettings(DevsonObject ob) {
        // Mirrors loadSettings: only the first descriptor is written, under the "slot" key, and an
        // empty list throws.
        DevsonObject slot = ((ArrayList<ActionDescriptor>) data).get(0).toConfig();
        ob.putObject(slot, "slot");
    }

    @Override
    public boolean computeOutput(Object item, boolean isUi) {
        // The result of shouldOutput is returned to the caller.
        return ((NetHeaderBase) data).shouldOutput(item, isUi);
    }

    @Override
    public void deactivate() {
        switch (kind) {
            case 1 -> {
                // Order matters: the header is refreshed while it is still held, and only then
                // replaced, so the refresh reaches the real setting and not the placeholder.
                this.setActive(false);
                ((NetHeaderBase) data).refresh();
                data = NullSetting.EMPTY;
            }
            default -> super.deactivate();
        }
    }

    /**
     * Chooses the setting type from the runtime class of the slot's value, e.g. an Integer 5 gives
     * an IntSetting; null or any other class, such as Double, returns null.
     */
    public AbstractSetting createParam(Slot item) {
        Object data = item.get();
        if (data instanceof Boolean) {
            return new BooleanSetting(this);
        }
        if (data instanceof Float) {
            return new FloatSetting(this);
        }
        if (data instanceof Integer) {
            return new IntSetting(this);
        }
        if (data instanceof String) {
            return new StringSetting(this);
        }
        return null;
    }

    @Override
    public List getActions() {
        switch (kind) {
            case 0 -> {
                // Returns the stored list itself, so callers see and change the same instance.
                return (ArrayList<ActionDescriptor>) data;
            }
            default -> {
                return super.getActions();
            }
        }
    }

    @Override
    public void setValue(float value, Object item) {
        switch (kind) {
            case 1 -> ((NetHeaderBase) data).setValue(value, item);
            default -> super.setValue(value, item);
        }
    }

    @Override
    public float getFloatValue() {
        switch (kind) {
            case 1 -> {
                return ((NetHeaderBase) data).getFloatValue();
            }
            default -> {
                return super.getFloatValue();
            }
        }
    }

    @Override
    public String expandTemplate(String s) {
        switch (kind) {
            case 1 -> {
                // Kind 1 first applies the inherited expansion, then passes the result through the
                // header's name normalization.
                s = super.expandTemplate(s);
                return ((NetHeaderBase) data).normalizeName(s);
            }
            default -> {
                return super.expandTemplate(s);
            }
        }
    }

    @Override
    public void setMode(int mode) {
        ((NetHeaderBase) data).setMode(mode);
    }

    @Override
    public String getName2() {
        return this.getShortLabel();
    }

    @Override
    public boolean hasValue() {
        return ((NetHeaderBase) data).hasValue();
    }

    @Override
    public void notifyValue(float value, Object item) {
        ((NetHeaderBase) data).notifyValue(value, item);
    }

}
