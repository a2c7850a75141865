/*
 * Groups field specs under a name and converts generic option lists into them. fromSpecs turns
 * each named option list into a FormGroup, and populateFrom chooses a field subclass for each
 * option from the runtime type of its binding's current value.
 */
package blob.form;

import blob.mainmenu.ActionCallback;
import blob.settings7.NamedList;
import blob.settings7.Option;
import blob.binding7.Slot;

import java.util.List;

public final class FormGroup extends NamedList<FieldSpec<?>> {
    public FormGroup(String groupName) {
        super(groupName);
    }

    /**
     * Keeps group order and names; groups with no convertible options are still added, just empty.
     */
    public static FormGroupList fromSpecs(List<NamedList<Option<?>>> specs) {
        FormGroupList formGroups = new FormGroupList();
        for (NamedList<Option<?>> group : specs) {
            FormGroup formGroup = new FormGroup(group.name);
            formGroup.populateFrom(group.items);
            formGroups.add(formGroup);
        }
        return formGroups;
    }

    /**
     * Casts to FieldSpec, so passing any other Option throws ClassCastException.
     */
    public final void add(Option item) {
        super.add((FieldSpec<?>) item);
    }

    public final void addField(FieldSpec<?> field) {
        super.add(field);
    }

    /**
     * For example, a binding holding 5 becomes an IntFieldSpec sharing that slot. A Boolean with a
     * title becomes a listener button that fires an ActionCallback. A null value, or any type not
     * checked here, is skipped.
     */
    public final void populateFrom(List<Option<?>> spec) {
        for (Option<?> setting : spec) {
            Object value = setting.binding.get();
            FieldSpec field = null;
            if (value instanceof Boolean) {
                String name = setting.title;
                String key = setting.key;
                if (name != null) {
                    field = FieldSpec.createWithListener(key, name, new ActionCallback(10, this, setting));
                } else {
                    Slot<?> binding = setting.binding;
                    field = FieldSpec.createToggle(key);
                    field.binding = binding;
                }
            } else if (value instanceof Integer) {
                field = FieldSpec.createIntFromSource(setting.key, (Slot<Integer>) setting.binding);
            } else if (value instanceof String) {
                field = FieldSpec.createString(setting.key);
                field.binding = setting.binding;
            } else if (value instanceof Float) {
                Slot<?> binding = setting.binding;
                field = new FieldSpec.PlainFloatFieldSpec();
                field.binding = binding;
            }
            if (field != null) {
                // visible is copied only when true, so a field's own visible default is never
                // cleared here.
                if (setting.visible) {
                    field.visible = true;
                }
                field.title = setting.title;
                field.hint = setting.hint;
                field.tooltip = setting.tooltip;
                // Appends to items directly rather than through add.
                items.add(field);
            }
        }
    }
}
