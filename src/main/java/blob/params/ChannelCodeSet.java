package blob.params;

import blob.dungeon.state.DungeonState;

/**
 * A channel object's message codes: subscribe, unsubscribe, data, status, request and response.
 * Each console's table supplies its own values.
 */
public abstract class ChannelCodeSet extends DungeonState {

    public abstract int getSubscribeCode();

    public abstract int getUnsubscribeCode();

    public abstract int getDataCode();

    public abstract int getStatusCode();

    public abstract int getRequestCode();

    public abstract int getResponseCode();
}
