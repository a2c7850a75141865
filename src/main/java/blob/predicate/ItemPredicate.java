package blob.predicate;

import blob.observable.FilteredList;

import org.dranevik.mixingstation.core.data.console.impl.allenheath.sq.show.CmnetCueList;

/**
 * Keeps list items by kind. Kind 1 keeps the cue slots that are linked to a scene.
 */
public final class ItemPredicate implements FilteredList.Filter {
    public final int kind;

    public ItemPredicate(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean matches(Object obj) {
        switch (kind) {
            case 1:
                return ((CmnetCueList.CueItem) obj).cue != null;
            default:
                throw new IllegalStateException("Unknown kind " + kind);
        }
    }
}
