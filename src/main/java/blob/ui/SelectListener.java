/*
 * Callback interface that receives the integer index of a selection.
 */
package blob.ui;

public interface SelectListener {
    void onSelect(int index);
}
