/*
 * Contract for a numbered menu entry with an observable name slot.
 */
package blob.menu2;

public interface MenuItem {
    int getDisplayNumber();

    boolean hasValue();

    String getDisplayText();

    String getNumberText();

    int getIndex();

    blob.binding7.Slot<String> getName();
}
