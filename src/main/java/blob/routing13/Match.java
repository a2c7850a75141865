package blob.routing13;

/**
 * Pairs a found item with the group it was found in.
 */
public final class Match<T extends SignalSource> {
    public final SignalGroup<T> group;
    public final T item;
    /** The same group and item under the names that other callers read. */
    public final SignalGroup<T> groupName;
    public final T source;

    public Match(SignalGroup<T> signalGroup, T signalSource) {
        group = signalGroup;
        item = signalSource;
        groupName = signalGroup;
        source = signalSource;
    }


}
