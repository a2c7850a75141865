/*
 * Matcher that can also report its label string.
 */
package blob.label2;

public interface LabelSource extends LabelMatcher {

    String getLabel();
}
