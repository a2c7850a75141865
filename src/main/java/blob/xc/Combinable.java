package blob.xc;

/**
 * Keeps a list of indexed entries: empty gives a blank entry to pad the list with, and merge folds
 * a received entry into the one held at its index. T names the entries that the list holds.
 */
public interface Combinable<T extends Indexed> {
    Indexed empty();

    Indexed merge(Indexed item);
}
