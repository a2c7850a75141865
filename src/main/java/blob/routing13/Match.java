package blob.routing13;

/**
 * Pairs a found item with the group it was found in.
 */
public final class Match<T extends SignalSource> {
    public final SignalGroup<T> group;
    public final T item;

    public Match(SignalGroup<T> signalGroup, T signalSource) {
        group = signalGroup;
        item = signalSource;
    }


}
