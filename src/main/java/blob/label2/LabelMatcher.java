/*
 * Contract for testing a string against a label and for normalizing strings.
 */
package blob.label2;

public interface LabelMatcher {

    boolean matches(String value);

    String normalize(String value);
}
