/*
 * Holds a parameter tree as plain objects and converts it to and from DevsonObject and DevsonValue
 * structures. Reading starts at readChildren, which turns each array element into an ItemEntry. An
 * ItemEntry looks at its object's first key to create a parameter, node or command item, and these
 * recurse through readChildren for their own children. Writing runs the other way: each build puts
 * its fields under the same keys, and writeChildren builds every child in list order. Optional
 * fields are written only when set, so missing keys read back as defaults.
 */
package blob.paramtree;

import blob.devson.DevsonObject;
import blob.devson.DevsonValue;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ParameterTree implements Buildable {
    /**
     * This is a raw list, and writeChildren casts every element to Buildable, so adding anything
     * else makes build throw ClassCastException.
     */
    public final ArrayList children = new ArrayList();

    /**
     * A null input leaves the output unchanged. Every element is cast to DevsonObject and read as
     * a plain ItemEntry, never a QualifiedItem, so a child whose first key is qualifiedNode or
     * qualifiedParameter becomes an entry with all fields null.
     */
    public static void readChildren(DevsonValue input, List<ItemEntry> output) {
        if (input != null) {
            for (Object element : input.values) {
                ItemEntry entry = new ItemEntry();
                entry.readFrom((DevsonObject) element);
                output.add(entry);
            }
        }
    }

    /**
     * An empty list gives an empty DevsonValue, and order is kept, so child 0 is written first.
     */
    public static DevsonValue writeChildren(ArrayList children) {
        DevsonValue values = new DevsonValue();
        for (Object child : children)
            values.addValue(((Buildable) child).build());
        return values;
    }

    @Override
    public DevsonObject build() {
        DevsonObject object = new DevsonObject();
        DevsonValue values = writeChildren(this.children);
        object.putValues(values, "elements");
        return object;
    }

    /**
     * Subclasses override build; calling this base version executes throw null, which throws a
     * NullPointerException.
     */
    public static class DescribedItem implements Buildable {
        public String identifier;
        public String description;

        @Override
        public DevsonObject build() {
            throw null;
        }
    }

    public static final class NodeDescriptor extends DescribedItem {
        public boolean isRoot;
        public boolean isOnline = true;
        public String schemaIdentifiers;
        public int[] templateReference;

        /**
         * When a key is missing, identifier and description become null. isRoot, isOnline and
         * schemaIdentifiers keep their current values, so a fresh descriptor stays online.
         * templateReference becomes an empty array.
         */
        public final void readFrom(DevsonObject object) {
            this.identifier = object.getString("identifier", null);
            this.description = object.getString("description", null);
            this.isRoot = object.getBoolean("isRoot", this.isRoot);
            this.isOnline = object.getBoolean("isOnline", this.isOnline);
            this.schemaIdentifiers = object.getString("schemaIdentifiers", this.schemaIdentifiers);
            this.templateReference = object.getInts("templateReference", new int[0]);
        }

        /**
         * Null strings and a null template reference are skipped, while both booleans are written
         * every time. A template reference read as missing comes back as an empty array and is
         * then written as an empty list.
         */
        @Override
        public final DevsonObject build() {
            DevsonObject object = new DevsonObject();
            if (this.identifier != null)
                object.putString("identifier", this.identifier);
            if (this.description != null)
                object.putString("description", this.description);
            object.putBoolean("isRoot", this.isRoot);
            object.putBoolean("isOnline", this.isOnline);
            if (this.schemaIdentifiers != null)
                object.putString("schemaIdentifiers", this.schemaIdentifiers);
            if (this.templateReference != null)
                object.putInts("templateReference", this.templateReference);
            return object;
        }
    }

    public static final class ParameterDescriptor extends DescribedItem {
        public ValueHolder value;

        /**
         * The value holder is created only when a value object is present. If it holds none of the
         * three keys, the holder exists with a null value.
         */
        public final void readFrom(DevsonObject object) {
            this.identifier = object.getString("identifier", null);
            this.description = object.getString("description", null);
            DevsonObject options = object.getObject("value");
            if (options != null) {
                this.value = new ValueHolder();
                // The first present key of "integer", "boolean" and "string" gives the value
                DevsonValue integerValue = options.getValues("integer");
                if (integerValue != null) {
                    this.value.value = integerValue.getInt(0);
                } else {
                    DevsonValue booleanValue = options.getValues("boolean");
                    if (booleanValue != null) {
                        // The boolean is boxed again when stored, so the Object field holds a
                        // Boolean; for example, {"boolean":[true]} stores Boolean.TRUE.
                        Boolean property = booleanValue.getValue(0, false, Boolean.class);
                        this.value.value = (boolean) property;
                    } else {
                        DevsonValue stringValue = options.getValues("string");
                        if (stringValue != null)
                            this.value.value = stringValue.getString(0, null);
                    } 
                } 
            } 
        }

        @Override
        public final DevsonObject build() {
            DevsonObject object = new DevsonObject();
            if (this.identifier != null)
                object.putString("identifier", this.identifier);
            if (this.description != null)
                object.putString("description", this.description);
            // A holder whose value is null, or of a type ValueHolder does not handle, is written
            // as an empty object.
            if (this.value != null)
                object.putObject(this.value.build(), "value");
            return object;
        }
    }

    /**
     * Used for items addressed by a full path instead of a single number. The path is written on
     * every build, contents only when set, and children only when the list is non-empty, so an
     * empty child list produces no key.
     */
    public static abstract class QualifiedSpec<T extends DescribedItem> implements Buildable {
        public int[] path;

        public T contents;

        /**
         * Created up front so that QualifiedItem.readFrom can append read children directly.
         */
        public final ArrayList children = new ArrayList();

        @Override
        public final DevsonObject build() {
            DevsonObject object = new DevsonObject();
            object.putInts("path", this.path);
            if (this.contents != null)
                object.putObject(this.contents.build(), "contents");
            if (!this.children.isEmpty()) {
                DevsonValue values = ParameterTree.writeChildren(this.children);
                object.putValues(values, "children");
            }
            return object;
        }
    }

    public static final class QualifiedNodeSpec extends QualifiedSpec<NodeDescriptor> {
    }

    public static final class QualifiedParameterSpec extends QualifiedSpec<ParameterDescriptor> {
    }

    public static final class ValueHolder implements Buildable {
        /**
         * Integer, Long, Float, Boolean and String values are written. Any other type gives an
         * empty object.
         */
        public Object value;

        @Override
        public final DevsonObject build() {
            DevsonObject object = new DevsonObject();
            // Floats are written truncated under the integer key
            if (this.value instanceof Float)
                object.putInt((int) ((Float) this.value).floatValue(), "integer");
            // A Float fails every later check, so its truncated int is the only entry. For
            // example, 2.9f is written as integer 2 and reads back through
            // ParameterDescriptor.readFrom as Integer 2. A Long shares the integer key.
            if (this.value instanceof Integer) {
                object.putInt((Integer) this.value, "integer");
            } else if (this.value instanceof Long) {
                object.putLong("integer", (Long) this.value);
            } else if (this.value instanceof Boolean) {
                object.putBoolean("boolean", (Boolean) this.value);
            } else if (this.value instanceof String) {
                object.putString("string", (String) this.value);
            }
            return object;
        }
    }

    public static final class ParameterNode implements Buildable {
        public int number;
        public ParameterDescriptor contents;
        /**
         * Must be non-null before build, because build calls isEmpty on it. ItemEntry.readFrom
         * sets it, but a node created by hand needs it assigned first.
         */
        public ArrayList children;

        @Override
        public final DevsonObject build() {
            DevsonObject object = new DevsonObject();
            // Written in order: number, then children only when there are some, then contents only
            // when set.
            object.putInt(this.number, "number");
            if (!this.children.isEmpty()) {
                DevsonValue values = ParameterTree.writeChildren(this.children);
                object.putValues(values, "children");
            }
            if (this.contents != null)
                object.putObject(this.contents.build(), "contents");
            return object;
        }
    }

    public static final class NodeItem implements Buildable {
        public int number;
        public NodeDescriptor contents;
        /**
         * As with ParameterNode, this list must be assigned before build, which calls isEmpty on
         * it.
         */
        public ArrayList children;

        @Override
        public final DevsonObject build() {
            DevsonObject object = new DevsonObject();
            object.putInt(this.number, "number");
            if (!this.children.isEmpty()) {
                DevsonValue values = ParameterTree.writeChildren(this.children);
                object.putValues(values, "children");
            }
            if (this.contents != null)
                object.putObject(this.contents.build(), "contents");
            return object;
        }
    }

    public static final class CommandItem implements Buildable {
        public int number;
        /**
         * Read and written only when the number is 32; for any other command it stays 0 after
         * readFrom.
         */
        public int dirFieldMask;

        @Override
        public final DevsonObject build() {
            DevsonObject object = new DevsonObject();
            object.putInt(this.number, "number");
            // Only command 32 carries a field mask
            if (this.number == 32)
                object.putInt(this.dirFieldMask, "dirFieldMask");
            return object;
        }
    }

    public static class ItemEntry implements Buildable {
        public ParameterNode parameter;
        public NodeItem node;
        public CommandItem command;

        // Only the first key of the object decides the kind of item
        public void readFrom(DevsonObject object) {
            // An empty object, or one whose first key is not parameter, node or command, leaves
            // all three fields null, and build then returns an empty object. Each value is a
            // DevsonValue whose first element holds the item body.
            Iterator iterator = object.iterator();
            if (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String key = (String) entry.getKey();
                if (key.equals("parameter")) {
                    this.parameter = new ParameterNode();
                    // The list is created before reading so that readChildren has a target, and so
                    // that a later build can call isEmpty.
                    this.parameter.children = new ArrayList();
                    DevsonObject element = ((DevsonValue) entry.getValue()).getObject(0);
                    this.parameter.number = element.getInt(0, "number");
                    DevsonObject contents = element.getObject("contents");
                    if (contents != null) {
                        this.parameter.contents = new ParameterDescriptor();
                        this.parameter.contents.readFrom(contents);
                    }
                    ParameterTree.readChildren(element.getValues("children"), this.parameter.children);
                } else if (key.equals("node")) {
                    this.node = new NodeItem();
                    this.node.children = new ArrayList();
                    DevsonObject element = ((DevsonValue) entry.getValue()).getObject(0);
                    this.node.number = element.getInt(0, "number");
                    ParameterTree.readChildren(element.getValues("children"), this.node.children);
                    DevsonObject contents = element.getObject("contents");
                    if (contents != null) {
                        this.node.contents = new NodeDescriptor();
                        this.node.contents.readFrom(contents);
                    }
                } else if (key.equals("command")) {
                    this.command = new CommandItem();
                    DevsonObject element = ((DevsonValue) entry.getValue()).getObject(0);
                    this.command.number = element.getInt(0, "number");
                    if (this.command.number == 32)
                        this.command.dirFieldMask = element.getInt(0, "dirFieldMask");
                }
            }
        }

        /**
         * At most one key is written, in the order parameter, node, command, so an entry with more
         * than one field set keeps only the first.
         */
        @Override
        public DevsonObject build() {
            DevsonObject object = new DevsonObject();
            if (this.parameter != null) {
                object.putObject(this.parameter.build(), "parameter");
            } else if (this.node != null) {
                object.putObject(this.node.build(), "node");
            } else if (this.command != null) {
                object.putObject(this.command.build(), "command");
            }
            return object;
        }
    }

    /**
     * Adds the two path-addressed kinds to ItemEntry. readFrom checks the same first key twice,
     * once in the base class for parameter, node or command and once here for the qualified kinds,
     * so after reading at most one of the five fields is set.
     */
    public static final class QualifiedItem extends ItemEntry {
        public QualifiedNodeSpec qualifiedNode;
        public QualifiedParameterSpec qualifiedParameter;

        @Override
        public final void readFrom(DevsonObject object) {
            super.readFrom(object);
            // A new iterator starts again at the first key. Later keys are never examined by
            // either pass.
            Iterator<Map.Entry<String, DevsonValue>> iterator = object.iterator();
            if (iterator.hasNext()) {
                Map.Entry<String, DevsonValue> entry = iterator.next();
                String key = entry.getKey();
                if (key.equals("qualifiedNode")) {
                    this.qualifiedNode = new QualifiedNodeSpec();
                    DevsonObject element = entry.getValue().getObject(0);
                    // A missing path becomes an empty array, which build then writes as an empty
                    // list.
                    this.qualifiedNode.path = element.getInts("path", new int[0]);
                    DevsonObject contents = element.getObject("contents");
                    if (contents != null) {
                        this.qualifiedNode.contents = new NodeDescriptor();
                        this.qualifiedNode.contents.readFrom(contents);
                    }
                    // Children go into the spec's ready-made list as plain ItemEntry objects.
                    ParameterTree.readChildren(element.getValues("children"), this.qualifiedNode.children);
                } else if (key.equals("qualifiedParameter")) {
                    this.qualifiedParameter = new QualifiedParameterSpec();
                    DevsonObject element = entry.getValue().getObject(0);
                    this.qualifiedParameter.path = element.getInts("path", new int[0]);
                    DevsonObject contents = element.getObject("contents");
                    if (contents != null) {
                        this.qualifiedParameter.contents = new ParameterDescriptor();
                        this.qualifiedParameter.contents.readFrom(contents);
                    }
                    ParameterTree.readChildren(element.getValues("children"), this.qualifiedParameter.children);
                }
            }
        }

        @Override
        public final DevsonObject build() {
            // The qualified key is added to the object the base build returns. When only a
            // qualified field is set, the base part is empty and the result is, for example, just
            // {"qualifiedNode": {...}}.
            DevsonObject object = super.build();
            if (this.qualifiedNode != null) {
                object.putObject(this.qualifiedNode.build(), "qualifiedNode");
            } else if (this.qualifiedParameter != null) {
                object.putObject(this.qualifiedParameter.build(), "qualifiedParameter");
            }
            return object;
        }
    }
}
