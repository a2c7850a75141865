package blob.params;

/**
 * Ids of a strip's cut filter node (the console's createEqNode): the optional id, its group and
 * its item. As BandParams the optional id is the filter type, -1 meaning the filter has none
 * (callers read only a positive type code), the group id the enable flag and the item id the
 * frequency.
 */
public abstract class NoneIdMap extends BandParams {
    public abstract int optionalId();
    public abstract int groupId();
    public abstract int itemId();

    @Override
    public final int enabledId() {
        return groupId();
    }

    @Override
    public final int gainId() {
        return itemId();
    }

    @Override
    public final int bandCount() {
        return optionalId();
    }
}
