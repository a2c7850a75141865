package blob.netheader;

import java.util.ArrayList;

/**
 * Combines the inputs of several works into one androidx.work.Data.
 */
public abstract class InputMerger {

    public abstract androidx.work.Data merge(ArrayList inputs);

}
