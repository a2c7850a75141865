package blob.outputs;

import blob.routes.RouteInfo;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.binding7.Slot;

/**
 * Base class for builders that create predefined source choices for output routing.
 */
public abstract class OutputChoices extends SignalGroup<SignalSource> {
    public final Slot<Integer> indexSource;
    
    public OutputChoices(String label, int index, Slot<Integer> indexSource) {
        super(label, index, null);
        this.indexSource = indexSource;
        // Called from the constructor, so getItems runs before subclass fields are set and must
        // not depend on them.
        populate();
    }
    
    /**
     * Returns the predefined routing items for this builder configuration.
     * Subclasses must implement this to provide their specific items.
     */
    public abstract RouteInfo[] getItems();
    
    /**
     * Populates the group with predefined source choices.
     * Creates SignalSource instances from the items defined by the subclass.
     */
    public void populate() {
        RouteInfo[] items = getItems();
        int index = 0;
        
        // Ids start at 0 in item order. This count is separate from any other id counter.
        for (RouteInfo item : items) {
            SignalSource source = new SignalSource(index, item.label);
            members.add(source);
            index++;
        }
    }
}
