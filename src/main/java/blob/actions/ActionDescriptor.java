/*
 * Holds one action set's identity, slot arrays and an ActionList, and turns the key and that list
 * into a DevsonObject config.
 */
package blob.actions;

import blob.devson.DevsonObject;
import blob.markers.MethodTag;

public final class ActionDescriptor {
    @MethodTag.FieldTag
    public int[] inputSlots;
    @MethodTag.FieldTag
    public int[] outputSlots;
    public final String key;
    public final String label;
    public int version;
    public final ActionList actions;
    public final boolean enabled;

    public ActionDescriptor(String key, String label, int version, int[] inputSlots, int[] outputSlots, boolean enabled) {
        this.actions = new ActionList();
        this.label = label;
        this.key = key;
        this.version = version;
        this.inputSlots = inputSlots;
        this.outputSlots = outputSlots;
        this.enabled = enabled;
    }

    /**
     * Only the key and the serialized actions are written; label, version, slots and enabled are
     * left out, and the list's own "actions" array ends up nested as config.actions.actions.
     */
    public final DevsonObject toConfig() {
        DevsonObject config = new DevsonObject();
        config.putString("key", this.key);
        DevsonObject serialized = actions.serialize();
        config.putObject(serialized, "actions");
        return config;
    }
}
