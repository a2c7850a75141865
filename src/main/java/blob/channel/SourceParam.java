package blob.channel;

import blob.notify.AppComponents;

/**
 * Channel at a fixed position of a fixed layer: source 3 of the selector, where offset picks the
 * layer and offset2 the item in it.
 */
public final class SourceParam extends DynamicChannel {

    public SourceParam(String name, AppComponents host) {
        super(name, host);
    }

    @Override
    public final void initState() {
        select.source = 3;
    }
}
