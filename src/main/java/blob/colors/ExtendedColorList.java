package blob.colors;

import java.util.ArrayList;

/**
 * Color list with the inverted colors placed before the default ones.
 */

public final class ExtendedColorList extends ColorList {

    @Override
    public ArrayList getItems(int mixType) {
        ArrayList items = new ArrayList();

        // The inverted colors come first here, so they take indices 0 through 7.
        addInvertedColors(items);
        addDefaultChannels(items);

        return items;
    }

    public ExtendedColorList(int mixType) {
        super(mixType);
    }
}
