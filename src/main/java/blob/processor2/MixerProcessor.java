/*
 * Indexed, titled processor that holds MixerOption items, finds items for a connection and loads
 * values from a string and an int array.
 */
package blob.processor2;

import blob.ju.MixerConnection;

import java.util.ArrayList;
import java.util.List;

public interface MixerProcessor {
    int getIndex();

    ArrayList findItems(MixerConnection fx);

    List<MixerOption> getItems();

    String getTitle();

    boolean loadValues(String value, int[] fx);

    String getDescription();

    boolean addItem(String text, MixerOption fx);
}
