package blob.util;

import java.util.LinkedHashMap;

/**
 * A keyed group of a raw document: each key holds a nested group or a StringHolder of values.
 * Devson.fromRaw turns it into a DevsonObject; keys keep the order they were read in.
 */
public class MapHolder implements ValueHolder {

    public final LinkedHashMap<String, ValueHolder> entries = new LinkedHashMap<String, ValueHolder>();
}
