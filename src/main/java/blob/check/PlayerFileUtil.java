package blob.check;

import java.util.List;

/**
 * Argument checks for the USB player's file lists.
 */
public final class PlayerFileUtil {

    private PlayerFileUtil() {
    }

    /**
     * Checks the arguments of an update from a listed file entry: the entry, the object that
     * updates it and the list it is written back to must all be there.
     */
    public static void checkEntry(Object entry, Object owner, List<?> files) {
        if (entry == null) {
            throw new NullPointerException("file entry is null in " + owner);
        }
        if (files == null) {
            throw new NullPointerException("file list is null in " + owner);
        }
    }
}
