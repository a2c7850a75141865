/*
 * Combines slots in one of two ways, chosen by the constructor. With a list (mode 0) it listens to
 * every child, reads as true only when all children are true, and passes each update or set to
 * every child in list order. With a single slot (mode 1) it keeps that slot's parameter options,
 * maps an integer order number to the matching option's value, and registers through the
 * superclass.
 */
package blob.binding4;

import blob.d5.Option;
import blob.binding7.Slot;
import blob.wing.ForwardingSource;
import java.util.List;

public class CompositeProperty extends ForwardingSource {
    /**
     * Holds the List of child slots in mode 0 and the Option[] of the source parameter in mode 1,
     * and each method casts it according to mode.
     */
    public final Object children;
    public final int mode;

    public CompositeProperty(List children) {
        // The first child becomes the superclass source, so the list must not be empty.
        super((Slot) children.get(0));
        this.mode = 0;
        this.children = children;
    }

    @SuppressWarnings("unchecked")
    public CompositeProperty(Slot source) {
        super(source);
        this.mode = 1;
        // The source must already have a parameter when this constructor runs.
        this.children = source.getParameter().getOptions();
    }

    @Override
    public void register() {
        switch (this.mode) {
            case 0: {
                List list = (List) children;

                // Subscribes to every child, not only the superclass source, so a change in any
                // child reaches this property.
                for (int index = 0; index < list.size(); ++index) {
                    Slot child = (Slot) list.get(index);
                    child.addListener(this);
                }

                return;
            }
            default: {
                super.register();
            }
        }
    }

    @Override
    public Object fromSource(Object value) {
        switch (this.mode) {
            case 0: {
                // The incoming value is ignored and the result is recomputed from all children,
                // because one child's value alone does not decide it.
                return this.computeValue();
            }
            default: {
                int order = ((Integer) value);
                Option[] options = (Option[]) this.children;

                int index = 0;

                // Linear search by order. E.g. with options whose orders are 0 and 1, the value 1
                // returns the second option's value, while 7 matches nothing and falls through to
                // the empty string.
                while (index < options.length) {
                    Option option = options[index];
                    if (option.order != order) {
                        ++index;
                        continue;
                    }

                    return option.value;
                }

                return "";
            }
        }
    }

    @Override
    public final Object toSource(Object value) {
        switch (this.mode) {
            case 0: {
                return (Boolean) value;
            }
            default: {
                return null;
            }
        }
    }

    @Override
    public void unregister() {
        switch (this.mode) {
            case 0:
                List list = (List) this.children;

                // Mirrors register, so each child subscribed there is released here.
                for (int index = 0; index < list.size(); ++index) {
                    Slot child = (Slot) list.get(index);
                    child.removeListener(this);
                }

                break;
            default:
                super.unregister();
        }
    }

    @Override
    public void update(Object value, Object origin) {
        switch (this.mode) {
            case 0:
                this.forwardUpdate((Boolean) value, origin);
                break;
            default:
                String text = ((String) value);
                break;
        }
    }

    @Override
    public void set(Object value, Object origin) {
        switch (this.mode) {
            case 0:
                this.forwardSet((Boolean) value, origin);
                break;
            default:
                String text = ((String) value);
        }
    }

    public Boolean computeValue() {
        List list = (List) this.children;
        int index = 0;

        // Stops at the first false child; an empty list would give true.
        while (index < list.size()) {
            Slot child = (Slot) list.get(index);
            if ((Boolean) child.get()) {
                ++index;
                continue;
            }

            return false;
        }

        return true;
    }

    public void forwardUpdate(Boolean value, Object origin) {
        List list = (List) this.children;

        // Each child gets the same value and origin, in list order.
        for (int index = 0; index < list.size(); ++index) {
            Slot child = (Slot) list.get(index);
            child.update(value, origin);
        }

    }

    public void forwardSet(Boolean value, Object origin) {
        List list = (List) this.children;

        for (int index = 0; index < list.size(); ++index) {
            Slot child = (Slot) list.get(index);
            child.set(value, origin);
        }

    }
}
