/*
 * Gives one item's full label and its short label.
 */
package blob.cq;

public interface LabelSource {

    String getLabel();

    String getShortLabel();
}
