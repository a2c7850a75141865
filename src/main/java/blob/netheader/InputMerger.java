package blob.netheader;

import java.util.ArrayList;

/**
 * Combines the inputs of several works into one androidx.work.c.
 */
public abstract class InputMerger {

    public abstract androidx.work.c merge(ArrayList inputs);

}
