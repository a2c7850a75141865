/*
 * Holds one shared, mutable static map from string keys to string values.
 */
package blob.upgrade;

import java.util.HashMap;
import java.util.Map;

public final class LegacyKeyMap {
    public static Map<String, String> entries = new HashMap<String, String>();
}
