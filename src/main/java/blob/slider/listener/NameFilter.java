/*
 * Predicate that decides whether a given text string is accepted.
 */
package blob.slider.listener;

public interface NameFilter {
    boolean accepts(String text);
}
