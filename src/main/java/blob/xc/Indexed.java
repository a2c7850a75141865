package blob.xc;

/**
 * An entry that knows its position in a list; a negative index marks an entry with no place.
 */
public interface Indexed {
    int getIndex();
}
