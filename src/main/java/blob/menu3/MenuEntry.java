/*
 * Describes one menu node: id, label, icon key, display order, check state, an optional boolean
 * binding and child entries, which together form a menu tree. Every add method creates a child
 * through addEntry and appends it. Each returns the new child rather than this entry, so further
 * calls on the result nest deeper. createView turns an entry into a ToggleWidget with the
 * "menu-item" style.
 */
package blob.menu3;

import blob.binding7.Slot;
import blob.screen.ActivityNavigator;

import java.util.ArrayList;

/** Defines general structure of menu items. */
public class MenuEntry {

    public final int id;
    public final String label;

    /**
     * Icon key, set from the icon argument of the add methods; null for the first two
     * constructors.
     */
    public final String key;

    /**
     * No constructor sets this; the third constructor argument goes to order instead.
     */
    public int flags = 0;

    public boolean checked = false;
    /** Shows the label beside the icon as well; ToggleWidget shows it anyway when there is no icon. */
    public boolean captionVisible;
    public Slot<Boolean> binding;

    /**
     * Marker annotation with no elements, placed on int parameters that become an entry's order.
     */
    public @interface MenuFlag {

    }

    /**
     * Sort key used by ItemComparator, smaller first.
     */
    public final int order;

    public MenuEntry() {
        this.id = -1;
        this.label = null;
        this.order = 1;
        this.key = null;
    }

    public MenuEntry(String text) {
        this.id = 0;
        this.label = text;
        this.order = 1;
        this.key = null;
    }

    /**
     * The third argument is stored in order, not flags, and the fourth becomes key.
     */
    public MenuEntry(String text, int id, int flags, String key) {
        this.id = id;
        this.label = text;
        this.order = flags;
        this.key = key;
    }

    /**
     * Child entries in insertion order; ItemList also adds overflow buttons' configs here.
     */
    public final ArrayList<MenuEntry> children = new ArrayList<>();

    public ToggleWidget createView(ActivityNavigator nav) {
        return new ToggleWidget(nav, this, "menu-item");
    }

    /**
     * Builds a child from the arguments, appends it and returns the child; add, addItem and
     * addButton do the same.
     */
    public final MenuEntry addEntry(String subtext, int tag, @MenuFlag int gr, String icon) {
        MenuEntry mi = new MenuEntry(subtext, tag, gr, icon);
        this.children.add(mi);
        return mi;
    }

    public final MenuEntry add(String subtext, int tag, @MenuFlag int gr, String icon) {
        return addEntry(subtext, tag, gr, icon);
    }

    public final MenuEntry addItem(String subtext, int tag, @MenuFlag int gr, String icon) {
        return addEntry(subtext, tag, gr, icon);
    }

    public final MenuEntry addButton(String subtext, int tag, @MenuFlag int gr, String icon) {
        return addEntry(subtext, tag, gr, icon);
    }

    public final MenuEntry addGroup(@MenuFlag int group, String label, String icon) {
        return addLeaf(group, label, icon);
    }

    public final MenuEntry addSubmenu(@MenuFlag int group, String label, String icon) {
        return addLeaf(group, label, icon);
    }

    /**
     * Adds a child with id -1 whose group value becomes its order; addGroup and addSubmenu call
     * this.
     */
    public final MenuEntry addLeaf(@MenuFlag int group, String label, String icon) {
        return addEntry(label, -1, group, icon);
    }

    @Override
    public final String toString() {
        // Object identity string followed by the label, or "null" when there is no label.
        return super.toString() + " " + label;
    }
}
