/*
 * Menu item contract extended with access to one nested sub-item.
 */
package blob.menu2;

public interface ExpandableItem extends blob.menu2.MenuItem {
    blob.menu2.MenuItem getSubItem();
}
